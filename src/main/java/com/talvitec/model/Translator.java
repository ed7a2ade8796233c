package com.talvitec.model;

/** Turns the label text of a template into the text shown for one process made from it. */
public interface Translator {
    /**
     * Called per process, so each can show its own text.
     */
    String translate(String text);
}
