// Stand-in for the unserved constraint-parser library de.imotep.parser: parses feature-constraint text into a FeatureConstraint tree.
package de.imotep.parser;

import de.imotep.parser.fc.AndFC;
import de.imotep.parser.fc.AtomarFC;
import de.imotep.parser.fc.EmptyFC;
import de.imotep.parser.fc.FeatureConstraint;
import de.imotep.parser.fc.ImplyFC;
import de.imotep.parser.fc.NegatedFC;
import de.imotep.parser.fc.OrFC;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads names (letters, digits, underscores), true, false, parentheses and the operators
 * !, &&, || and -> (loosest, right-associative), each binding tighter than the next. Blank text
 * gives EmptyFC, which stands for true; false becomes !true. Malformed text throws
 * IllegalArgumentException.
 */
public class ConstraintParser {
    private static final Pattern TOKEN = Pattern.compile("\\s*(->|&&|\\|\\||[!()]|\\w+)");
    private String text;
    private List<String> tokens;
    private int pos;

    public FeatureConstraint parseFeatureConstraint(String text) {
        this.text = text;
        tokens = new ArrayList<>();
        pos = 0;
        Matcher m = TOKEN.matcher(text);
        while (m.lookingAt()) {
            tokens.add(m.group(1));
            m.region(m.end(), text.length());
        }
        String rest = text.substring(m.regionStart()).trim();
        if (!rest.isEmpty()) {
            throw error("unexpected character '" + rest.charAt(0) + "'");
        }
        if (tokens.isEmpty()) {
            return new EmptyFC();
        }
        FeatureConstraint fc = imply();
        if (pos < tokens.size()) {
            throw error("unexpected '" + tokens.get(pos) + "'");
        }
        return fc;
    }

    private FeatureConstraint imply() {
        FeatureConstraint left = or();
        return accept("->") ? new ImplyFC(left, imply()) : left;
    }

    private FeatureConstraint or() {
        List<FeatureConstraint> list = new ArrayList<>();
        do {
            list.add(and());
        } while (accept("||"));
        return list.size() == 1 ? list.get(0) : new OrFC(list);
    }

    private FeatureConstraint and() {
        List<FeatureConstraint> list = new ArrayList<>();
        do {
            list.add(unary());
        } while (accept("&&"));
        return list.size() == 1 ? list.get(0) : new AndFC(list);
    }

    private FeatureConstraint unary() {
        if (pos == tokens.size()) {
            throw error("unexpected end");
        }
        String t = tokens.get(pos++);
        if (t.equals("!")) {
            return new NegatedFC(unary());
        } else if (t.equals("(")) {
            FeatureConstraint fc = imply();
            if (!accept(")")) {
                throw error("missing ')'");
            }
            return fc;
        } else if (t.equals("true")) {
            return new EmptyFC();
        } else if (t.equals("false")) {
            return new NegatedFC(new EmptyFC());
        } else if (Character.isLetterOrDigit(t.charAt(0)) || t.charAt(0) == '_') {
            return new AtomarFC(t);
        }
        throw error("unexpected '" + t + "'");
    }

    private boolean accept(String token) {
        if (pos < tokens.size() && tokens.get(pos).equals(token)) {
            pos++;
            return true;
        }
        return false;
    }

    private IllegalArgumentException error(String reason) {
        return new IllegalArgumentException("Cannot parse feature constraint \"" + text + "\": " + reason);
    }
}
