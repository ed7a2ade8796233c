/*
 * An IllegalArgumentException subtype whose message defaults to empty when none is given.
 */
package de.tudarmstadt.dspl.rrcl

class DisjointnessException(message: String = ""): IllegalArgumentException(message)
