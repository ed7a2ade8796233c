// Stand-in for the unserved constraint-parser library de.imotep.parser: base of clock constraints (guards and invariants).
package de.imotep.parser.pcc;

/**
 * toString() gives the guard or invariant text, e.g. "x >= 100 && y <= T"; the empty
 * constraint gives "".
 */
public abstract class ParametricClockConstraint {

    public abstract <T> T accept(PCCVisitor<T> visitor);
}
