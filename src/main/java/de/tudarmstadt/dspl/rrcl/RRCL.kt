/*
 * Parses reconfiguration constraints from text lines. Each non-blank line is split at its first
 * '[', first '>>' and last ']' into a source and a target feature constraint and a trailing
 * requirement. The requirement is a time bound (setup, reside, progress), a distribution with a
 * fixed number of parameters, or the word false. Any other shape fails a require and throws
 * IllegalArgumentException.
 */
package de.tudarmstadt.dspl.rrcl

import de.imotep.parser.ConstraintParser
import java.io.File

/**
 * Parser of `.rrcl` files: one constraint `[src >> target] requirement` a line, blank lines are
 * skipped.
 */
class RRCL {

    private val parser = ConstraintParser()

    fun parse(file: File): List<ReconfigurationConstraint> = parse(file.readLines())

    fun parse(lines: List<String>): List<ReconfigurationConstraint> = lines.filter { it.isNotBlank() }.map { parse(it) }

    fun parse(line: String): ReconfigurationConstraint {
        val close = line.lastIndexOf(']')
        val arrow = line.indexOf(">>")
        // The arrow must lie before the last ']': in "[a >> b] reside <= 3" the arrow is at 3 and
        // close at 7.
        require(line.trimStart().startsWith("[") && arrow in 0 until close) { "Malformed RRCL constraint: $line" }
        val src = parser.parseFeatureConstraint(line.substring(line.indexOf('[') + 1, arrow))
        val target = parser.parseFeatureConstraint(line.substring(arrow + 2, close))
        return ReconfigurationConstraint(src, target, requirement(line.substring(close + 1).trim(), line))
    }

    private fun requirement(text: String, line: String): Requirement {
        BOUND.matchEntire(text)?.let { m ->
            val (keyword, op, n) = m.destructured
            val type = Requirement.Type.valueOf(keyword.uppercase())
            // Setup takes lower bounds, while reside and progress take upper bounds.
            val allowed = if (type == Requirement.Type.SETUP) listOf(">=", ">") else listOf("<=", "<")
            require(op in allowed) { "Malformed RRCL requirement: $line" }
            // A one-character operator such as '<' marks the bound strict, while '<=' does not.
            return Requirement(type, n.toInt(), op.length == 1)
        }
        DISTRIBUTION.matchEntire(text)?.let { m ->
            val (keyword, args) = m.destructured
            val type = Requirement.Type.valueOf(keyword.uppercase())
            val parameters = args.split(',').map { it.trim().toDouble() }
            require(parameters.size == ARITY[type]) { "Wrong number of parameters: $line" }
            return Requirement(type, parameters = parameters)
        }
        // Keywords match in lower case only, and uppercase() then maps them to the enum names.
        require(text == "false") { "Malformed RRCL requirement: $line" }
        return Requirement.FALSE
    }

    private companion object {
        val BOUND = Regex("(setup|reside|progress)\\s*(>=|>|<=|<)\\s*(\\d+)")
        val DISTRIBUTION = Regex("(normal|uniform|triangular|poisson)\\s*\\(([^)]*)\\)")
        val ARITY = mapOf(Requirement.Type.NORMAL to 2, Requirement.Type.UNIFORM to 2,
                Requirement.Type.TRIANGULAR to 3, Requirement.Type.POISSON to 1)
    }
}
