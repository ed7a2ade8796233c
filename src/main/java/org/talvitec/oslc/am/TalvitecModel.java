/*
 * Publishes one OSLC link property, the model's source, through the Lyo annotations, while
 * everything else comes from the authored, versioned base resource.
 */
package org.talvitec.oslc.am;

import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.talvitec.oslc.AuthoredVersionedResource;

/** A model held by an OSLC server; its source is the model file. */
@OslcNamespace(TalvitecModel.AM)
@OslcResourceShape(title = "Talvitec Model", describes = TalvitecModel.AM + "TalvitecModel")
public class TalvitecModel extends AuthoredVersionedResource {

    private Link source;

    /**
     * The property URI joins the AM prefix and "source".
     */
    @OslcPropertyDefinition(AM + "source")
    public Link getSource() {
        return source;
    }

    public void setSource(Link source) {
        this.source = source;
    }
}
