package com.talvitec.model.core2;

/**
 * Its prototype is its template's "#location".
 */
public class Location extends AbstractLocation {
    Location() {
        super("location");
    }

    @Override
    public void accept(Visitor v) throws Exception {
        v.visitLocation(this);
    }
}
