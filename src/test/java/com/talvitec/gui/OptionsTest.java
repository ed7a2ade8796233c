package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OptionsTest {

    private static final String NAME = "test-options";

    @AfterEach
    void removeNode() throws Exception {
        Preferences.userRoot().node("/com/talvitec/gui/options/" + NAME).removeNode();
    }

    @Test
    void optionsSavedByOneInstanceAreReadByTheNext() {
        OSLCOptions first = new OSLCOptions(NAME);
        assertNull(first.registryURI);
        first.registryURI = "http://localhost:8080/registry";
        first.save();
        assertEquals("http://localhost:8080/registry", new OSLCOptions(NAME).registryURI);

        ViewOptions view = new ViewOptions(NAME);
        assertFalse(view.showGrid);
        view.showGrid = true;
        view.save();
        assertTrue(new ViewOptions(NAME).showGrid);
    }

}
