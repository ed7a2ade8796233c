/*
 * Publishes one OSLC link property, the test script's source, through the Lyo annotations, with
 * the rest inherited from the authored, versioned base resource.
 */
package org.talvitec.oslc.qm;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;

/** A test script; its source is the uploaded test-case file. */
@OslcNamespace(TalvitecTestScript.QM)
@OslcResourceShape(title = "Talvitec Test Script", describes = TalvitecTestScript.QM + "TalvitecTestScript")
public class TalvitecTestScript extends AuthoredVersionedResource {

    private Link source;

    /**
     * The property URI joins the QM prefix and "source", the same local name the model and suite
     * classes use under their own prefixes.
     */
    @OslcPropertyDefinition(QM + "source")
    public Link getSource() {
        return source;
    }

    public void setSource(Link source) {
        this.source = source;
    }
}
