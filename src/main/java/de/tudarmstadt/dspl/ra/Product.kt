/*
 * Holds a TA, a map from each Node to a list of Nodes, and each TALocation's Configuration.
 */
package de.tudarmstadt.dspl.ra

import de.tudarmstadt.fm.Configuration
import de.tudarmstadt.ta.Node
import de.tudarmstadt.ta.TA
import de.tudarmstadt.ta.TALocation

data class Product(val ta: TA, val locMap: Map<Node, List<Node>>, val locationToConfig: Map<TALocation, Configuration>)
