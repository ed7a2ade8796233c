/*
 * Checks how the rrcl parser reads one line of the form [from >> to] requirement: a bound with its
 * type, number and strictness, a normal distribution with its two parameters, and false, which
 * yields the shared Requirement.FALSE. Malformed lines are refused with IllegalArgumentException.
 */
package de.tudarmstadt.dspl.rrcl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

class RRCLTest {

    private final RRCL parser = new RRCL();

    @Test
    void parsesBoundsDistributionsAndFalseAndRefusesMalformedLines() {
        Requirement setup = parser.parse("[A >> B] setup > 5").getRequirement();
        // > gives a strict bound and <= a non-strict one, as the next check shows with 400.
        assertEquals(List.of(Requirement.Type.SETUP, 5, true), List.of(setup.type, setup.n, setup.getStrict()));
        Requirement reside = parser.parse("[A && C >> B] reside <= 400").getRequirement();
        assertEquals(List.of(Requirement.Type.RESIDE, 400, false), List.of(reside.type, reside.n, reside.getStrict()));
        Requirement normal = parser.parse("[A >> !A] normal(30.0, 5.0)").getRequirement();
        assertEquals(Requirement.Type.NORMAL, normal.type);
        assertEquals(List.of(30.0, 5.0), normal.getParameters());
        assertSame(Requirement.FALSE, parser.parse("[A >> B] false").getRequirement());

        // Without square brackets around the two feature constraints, the line is refused.
        assertThrows(IllegalArgumentException.class, () -> parser.parse("A >> B setup >= 1"));
        // setup takes no <= bound, while reside does accept one above.
        assertThrows(IllegalArgumentException.class, () -> parser.parse("[A >> B] setup <= 1"));
        // normal needs both parameters; one alone is refused.
        assertThrows(IllegalArgumentException.class, () -> parser.parse("[A >> B] normal(1.0)"));
        // An unbalanced parenthesis inside the brackets is refused too.
        assertThrows(IllegalArgumentException.class, () -> parser.parse("[A >> (B] false"));
    }
}
