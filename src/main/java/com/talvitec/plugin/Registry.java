package com.talvitec.plugin;

/** The project's hub of {@link Repository repositories}, as handed to a plug-in's constructor. */
public interface Registry {
}
