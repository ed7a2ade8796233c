package org.talvitec.oslc.qm;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;

/** A query suite: the models it is about and the file of its queries. */
@OslcNamespace(TalvitecSuite.QM)
@OslcResourceShape(title = "Talvitec Suite", describes = TalvitecSuite.QM + "TalvitecSuite")
public class TalvitecSuite extends AuthoredVersionedResource {

    /**
     * Empty by default, so a suite without models gives an empty array rather than null.
     */
    private Link[] subjectComponent = {};
    private Link source;

    /** The models, in the order they are opened. */
    @OslcPropertyDefinition(QM + "subjectComponent")
    public Link[] getSubjectComponent() {
        // Returns the array itself; changing its entries changes the suite.
        return subjectComponent;
    }

    public void setSubjectComponent(Link[] subjectComponent) {
        // Stored as given, including null.
        this.subjectComponent = subjectComponent;
    }

    /** The query file. */
    @OslcPropertyDefinition(QM + "source")
    public Link getSource() {
        // Null until set.
        return source;
    }

    public void setSource(Link source) {
        this.source = source;
    }
}
