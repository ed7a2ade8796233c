/*
 * Records a generated test case as an OSLC resource with one context link to its suite and an
 * ordered list of script links. The getter hands out a fresh array from List.toArray. Callers
 * therefore change the list only through the setter, which replaces all of it, or the adder, which
 * appends one link.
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

/** A generated test case: the test suite it belongs to and the scripts it runs. */
@OslcNamespace(TalvitecTestCase.QM)
@OslcResourceShape(title = "Talvitec Test Case", describes = TalvitecTestCase.QM + "TalvitecTestCase")
public class TalvitecTestCase extends AuthoredVersionedResource {

    private Link context;
    /**
     * Final and created here, so it is never null. It keeps insertion order and allows duplicates.
     */
    private final List<Link> usesTestScript = new ArrayList<>();

    /** The test suite. */
    @OslcPropertyDefinition(QM + "context")
    public Link getContext() {
        return context;
    }

    public void setContext(Link context) {
        this.context = context;
    }

    @OslcPropertyDefinition(OSLC_QM + "usesTestScript")
    public Link[] getUsesTestScript() {
        return usesTestScript.toArray(new Link[0]);
    }

    /**
     * Clears first and then copies the array's links into the list, so later changes to the array
     * do not show here.
     */
    public void setUsesTestScript(Link[] links) {
        usesTestScript.clear();
        usesTestScript.addAll(Arrays.asList(links));
    }

    public void addUsesTestScript(Link link) {
        usesTestScript.add(link);
    }
}
