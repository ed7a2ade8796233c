// Stand-in for the unserved constraint-parser library de.imotep.parser: visitor over the feature-constraint tree.
package de.imotep.parser.fc;

public interface FCVisitor<T> {
    T visit(ImplyFC imply);

    T visit(OrFC or);

    T visit(AndFC and);

    T visit(AtomarFC atom);

    T visit(EmptyFC empty);

    T visit(NegatedFC neg);
}
