// Stand-in for the unserved constraint-parser library de.imotep.parser: visitor over clock constraints.
package de.imotep.parser.pcc;

public interface PCCVisitor<T> {
    T visit(AndPCC and);

    T visit(AtomarPCC atom);

    T visit(EmptyPCC empty);
}
