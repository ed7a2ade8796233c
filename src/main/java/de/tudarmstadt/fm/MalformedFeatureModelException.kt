/*
 * Unchecked exception built on IllegalArgumentException; both message and cause default to null.
 */
package de.tudarmstadt.fm

class MalformedFeatureModelException(message: String? = null, cause: Throwable? = null)
    : IllegalArgumentException(message, cause)
