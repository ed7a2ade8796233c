/*
 * Gives branch points the "branchpoint" tag and their own visitor method.
 */
package com.talvitec.model.core2;

public class BranchPoint extends AbstractLocation {
    BranchPoint() {
        super("branchpoint");
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitBranchPoint(this);
    }
}
