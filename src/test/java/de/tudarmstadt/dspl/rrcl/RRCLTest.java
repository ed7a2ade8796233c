package de.tudarmstadt.dspl.rrcl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class RRCLTest {

    private final RRCL parser = new RRCL();

    @Test
    void roundTripsEachRequirement() {
        for (String line : List.of(
                "[ServiceStation1 && RC1 >> ServiceStation1 && PC1] setup >= 100",
                "[RivR1 && Idle1 >> RivR1 && (Wait1 || Exec1)] reside < 400",
                "[Idle1 >> !Idle1] normal(30.0,5.0)",
                "[!(RC1 && Right1) >> RC1 && Right1] progress <= 7",
                "[Idle1 && Idle2 >> !Idle1 && !Idle2] false")) {
            assertEquals(line, parser.parse(line).toString());
        }
        ReconfigurationConstraint rc = parser.parse("[A >> B] setup > 5");
        assertEquals(Requirement.Type.SETUP, rc.getRequirement().type);
        assertEquals(5, rc.getRequirement().n);
        assertEquals(true, rc.getRequirement().getStrict());
    }

    @Test
    void refusesMalformedLines() {
        assertThrows(IllegalArgumentException.class, () -> parser.parse("A >> B setup >= 1"));
        assertThrows(IllegalArgumentException.class, () -> parser.parse("[A >> B] setup <= 1"));
        assertThrows(IllegalArgumentException.class, () -> parser.parse("[A >> B] normal(1.0)"));
        assertThrows(IllegalArgumentException.class, () -> parser.parse("[A >> (B] false"));
    }

    @Test
    void substitutesProgressByReside() {
        ReconfigurationConstraint setup = parser.parse("[A >> B] setup >= 3");
        List<ReconfigurationConstraint> result = List.copyOf(ProgressSubstitution.apply(
                List.of(setup, parser.parse("[A >> B] progress < 9"))));
        assertEquals(setup, result.get(0));
        assertEquals("[!(A && !B) >> A && !B] reside < 9", result.get(1).toString());
    }
}
