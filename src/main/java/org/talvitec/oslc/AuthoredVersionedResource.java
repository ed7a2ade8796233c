/*
 * Base for OSLC resources. It keeps Dublin Core authoring properties (title, description, creation
 * and modification dates, creator), an OSLC core short title, and link arrays to replaced and
 * replacing versions. Each getter's annotation binds it to its RDF property, built by joining a
 * namespace constant and a local name. getRdfTypes reads the resource shape annotation of the
 * runtime subclass.
 */
package org.talvitec.oslc;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;

import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.eclipse.lyo.oslc4j.core.model.OslcConstants;

/**
 * An OSLC resource with its authoring data and its links to earlier and later versions. Each
 * subclass names its RDF type in {@link OslcResourceShape#describes()}.
 */
public abstract class AuthoredVersionedResource extends AbstractResource {

    /**
     * Namespace prefixes for the RDF types that subclasses can name.
     */
    public static final String AM = "http://www.talvitec.org/ns/am#";
    public static final String QM = "http://www.talvitec.org/ns/qm#";
    public static final String OSLC_QM = "http://open-services.net/ns/qm#";
    /**
     * The Dublin Core terms namespace, so DC + "title" names the title property.
     */
    private static final String DC = OslcConstants.DCTERMS_NAMESPACE;

    private String title, shortTitle, description;
    private Date created, modified;
    private URI creator;
    /**
     * Both arrays start empty, so an unset resource reports no versions instead of null.
     */
    private Link[] prevVersions = {}, nextVersions = {};

    /** The RDF types of this kind of resource, its own first. */
    public URI[] getRdfTypes() {
        // Requires the concrete class to carry OslcResourceShape; URI.create throws
        // IllegalArgumentException on a malformed type string.
        return Arrays.stream(getClass().getAnnotation(OslcResourceShape.class).describes())
                .map(URI::create).toArray(URI[]::new);
    }

    @OslcPropertyDefinition(DC + "title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses the OSLC core namespace, unlike the Dublin Core properties.
     */
    @OslcPropertyDefinition(OslcConstants.OSLC_CORE_NAMESPACE + "shortTitle")
    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    @OslcPropertyDefinition(DC + "description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @OslcPropertyDefinition(DC + "created")
    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @OslcPropertyDefinition(DC + "modified")
    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    @OslcPropertyDefinition(DC + "creator")
    public URI getCreator() {
        return creator;
    }

    public void setCreator(URI creator) {
        this.creator = creator;
    }

    /** The versions this one replaces. */
    @OslcName("replaces")
    @OslcPropertyDefinition(DC + "replaces")
    public Link[] getPrevVersions() {
        return prevVersions;
    }

    /**
     * Stores the given array itself without copying it.
     */
    public void setPrevVersions(Link[] prevVersions) {
        this.prevVersions = prevVersions;
    }

    /** The versions that replace this one. */
    @OslcName("isReplacedBy")
    @OslcPropertyDefinition(DC + "isReplacedBy")
    public Link[] getNextVersions() {
        return nextVersions;
    }

    public void setNextVersions(Link[] nextVersions) {
        this.nextVersions = nextVersions;
    }
}
