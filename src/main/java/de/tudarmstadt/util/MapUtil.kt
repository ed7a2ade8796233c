package de.tudarmstadt.util

/** Swaps keys and values; of several keys with one value the last one wins. */
fun <K, V> Map<K, V>.reverse(): Map<V, K> = entries.associate { it.value to it.key }
