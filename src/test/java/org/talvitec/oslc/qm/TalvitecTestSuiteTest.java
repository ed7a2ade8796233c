package org.talvitec.oslc.qm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.eclipse.lyo.oslc4j.core.model.Link;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;
import org.junit.jupiter.api.Test;

class TalvitecTestSuiteTest {

    @Test
    void aTestSuiteSurvivesRdfXmlWithItsLinks() throws Exception {
        TalvitecTestSuite suite = new TalvitecTestSuite();
        suite.setAbout(URI.create("http://localhost/suites/1"));
        suite.setShortTitle("Test Suite");
        suite.addUsesTestCase(new Link(URI.create("http://localhost/cases/1"), "testcase1"));
        suite.addUsesTestCase(new Link(URI.create("http://localhost/cases/2"), "testcase2"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JenaModelHelper.createJenaModel(new Object[] {suite}).write(out, "RDF/XML");
        Model model = ModelFactory.createDefaultModel();
        model.read(new ByteArrayInputStream(out.toByteArray()), null, "RDF/XML");
        TalvitecTestSuite read = JenaModelHelper.unmarshalSingle(model, TalvitecTestSuite.class);

        assertEquals(suite.getAbout(), read.getAbout());
        assertEquals("Test Suite", read.getShortTitle());
        assertEquals(suite.getRdfTypes()[0], URI.create("http://www.talvitec.org/ns/qm#TalvitecTestSuite"));
        assertArrayEquals(suite.getUsesTestCase(), read.getUsesTestCase());
    }
}
