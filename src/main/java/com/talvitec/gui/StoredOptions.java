package com.talvitec.gui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The public fields of an options object, each kept under its own name in the user's preferences
 * node /com/talvitec/gui/options/NAME. A field without a stored value takes the default that the
 * resource Main.DEFAULT_OPTIONS gives under the key NAME.FIELD, or stays unset.
 */
abstract class StoredOptions {

    /** The same resource as Main.DEFAULT_OPTIONS. */
    private static final String DEFAULTS = "com/talvitec/resource/options.xml";

    private final String name;
    private final Preferences node;

    StoredOptions(String name) {
        this.name = name;
        // An absolute path, so every options object shares one tree.
        this.node = Preferences.userRoot().node("/com/talvitec/gui/options/" + name);
    }

    /** Sets the fields from the stored values and the defaults. */
    final void load() {
        Properties defaults = new Properties();
        try (InputStream in = StoredOptions.class.getClassLoader().getResourceAsStream(DEFAULTS)) {
            defaults.loadFromXML(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Every public field, inherited ones too, is an option.
        for (Field f : getClass().getFields()) {
            // A stored value wins over the default, which is looked up as "main.theme" for the
            // field theme of "main".
            String s = node.get(f.getName(), defaults.getProperty(name + "." + f.getName()));
            if (s == null) {
                // No stored value and no default: the field keeps what it had.
                continue;
            }
            Class<?> t = f.getType();
            set(f, t == boolean.class ? Boolean.valueOf(s) : t == float.class ? Float.valueOf(s)
                    : t == File.class ? new File(s) : s);
        }
    }

    /** Stores every field; a field set to null loses its stored value. */
    public void save() {
        for (Field f : getClass().getFields()) {
            Object v = get(f);
            if (v == null) {
                // Removed rather than stored, so the default applies at the next load.
                node.remove(f.getName());
            } else {
                // Stored as toString, which load must be able to read back.
                node.put(f.getName(), v.toString());
            }
        }
        try {
            // Writes the node to the backing store now.
            node.sync();
        } catch (BackingStoreException e) {
            // A failed sync is only printed; the values stay in the node.
            e.printStackTrace();
        }
    }

    private Object get(Field f) {
        try {
            return f.get(this);
        } catch (IllegalAccessException e) {
            // getFields returns only public fields, so access is not expected to fail.
            throw new IllegalStateException(e);
        }
    }

    private void set(Field f, Object v) {
        try {
            f.set(this, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
