package unnamed;

/**
 * Enumerates the kinds of nodes in a variable hierarchy.
 */
public enum NodeKind {

    Section,

    Process,

    /**
     * Kind given to an ExplorerNode built without an explicit kind.
     */
    Variable,

    Constraint
}
