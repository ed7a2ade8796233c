package com.talvitec.model.system;

import com.talvitec.model.Translator;

/** Leaves the text as it is: for templates seen outside any process. */
public class EmptyTranslator implements Translator {
    @Override
    public String translate(String text) {
        // Null in gives null out, as the translators of TalvitecSystem do.
        return text;
    }
}
