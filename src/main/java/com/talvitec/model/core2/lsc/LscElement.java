package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Node;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An element of a live sequence chart. Its anchors are the instance lines it is attached to: the
 * two ends of a message, the lines a condition spans or a prechart covers, the line of an update.
 */
public abstract class LscElement extends Node {
    /**
     * Package-private, so the commands of this package change the list directly.
     */
    ArrayList<InstanceLine> anchors = new ArrayList<>();

    protected LscElement(String tag) {
        super(tag);
    }

    /** The width of the text in the font, measured on the graphics if there is one. */
    public static int getWidth(String text, Font font, Graphics2D g) {
        // Without graphics an antialiased, fractional-metrics context with no transform is used,
        // so text can be measured before painting.
        FontRenderContext frc = g != null ? g.getFontRenderContext() : new FontRenderContext(null, true, true);
        // Rounded up so the text never overflows the width.
        return (int) Math.ceil(font.getStringBounds(text, frc).getWidth());
    }

    public ArrayList<InstanceLine> getAnchors() {
        // The live list: changes made through it skip touch.
        return anchors;
    }

    void setAnchors(List<InstanceLine> lines) {
        anchors = new ArrayList<>(lines);
        touch();
    }

    /** Adds or removes the anchor; false if it was already so. */
    boolean setAnchored(InstanceLine line, boolean anchored) {
        // A line is never added twice, and removing an absent one changes nothing.
        if (anchors.contains(line) == anchored) return false;
        if (anchored) anchors.add(line); else anchors.remove(line);
        touch();
        return true;
    }

    public boolean isHot() {
        return hasFlag("hot");
    }

    @Override
    protected void reconnect(Map<Node, Node> copies) {
        // Anchors to nodes copied along with this one go to the copies; others keep the original
        // line.
        anchors.replaceAll(a -> (InstanceLine) copies.getOrDefault(a, a));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        LscElement copy = (LscElement) super.clone();
        // The copy gets its own list, so anchoring one never changes the other.
        copy.anchors = new ArrayList<>(anchors);
        return copy;
    }
}
