/*
 * Holds a test suite's links to its test cases as a published OSLC property. The getter copies the
 * list into a new array, so readers cannot alter it. Writers replace the whole list or append one
 * link.
 */
package org.talvitec.oslc.qm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;

/** A suite of generated test cases. */
@OslcNamespace(TalvitecTestSuite.QM)
@OslcResourceShape(title = "Talvitec Test Suite", describes = TalvitecTestSuite.QM + "TalvitecTestSuite")
public class TalvitecTestSuite extends AuthoredVersionedResource {

    /**
     * Final and created here, so it is never null. Order is insertion order and duplicates are
     * kept.
     */
    private final List<Link> usesTestCase = new ArrayList<>();

    @OslcPropertyDefinition(OSLC_QM + "usesTestCase")
    public Link[] getUsesTestCase() {
        return usesTestCase.toArray(new Link[0]);
    }

    /**
     * Empties the list and then copies every link of the array into it in order.
     */
    public void setUsesTestCase(Link[] links) {
        usesTestCase.clear();
        usesTestCase.addAll(Arrays.asList(links));
    }

    public void addUsesTestCase(Link link) {
        usesTestCase.add(link);
    }
}
