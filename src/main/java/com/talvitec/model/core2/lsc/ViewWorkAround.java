package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Node;

import java.awt.Point;
import java.util.ArrayList;

/** What the chart commands ask of the view that shows the chart, and how they refresh it. */
public interface ViewWorkAround {
    /**
     * The index is a view index, as returned by getPrechartIndex.
     */
    boolean isNotPrechart(int index);

    /** The length given, made long enough for every element of the chart. */
    int getInstanceLength(int length);

    void populateInstance(AbstractTemplate template);

    void populatePrechart(AbstractTemplate template);

    void populateCondition(AbstractTemplate template);

    /** The view index of the prechart, or -1. */
    int getPrechartIndex();

    Prechart getPrechart();

    /**
     * The prechart index is passed along so the view can place the line relative to the prechart.
     */
    void addInstanceLine(int prechartIndex, InstanceLine line);

    /**
     * Takes the same prechart index as addInstanceLine, so the two calls undo each other.
     */
    void removeInstanceLine(int prechartIndex, InstanceLine line);

    ArrayList<Condition> getConditionsOf(Node instanceLine);

    Update getUpdateOf(Node condition);

    /** Takes the update tied to the condition on the instance out of the chart and returns it, or null. */
    Update getAnchoredToConditionUpdate(Condition condition, InstanceLine instance);

    /** Puts the update tied to the condition on the instance. */
    void setAnchorToUpdate(InstanceLine instance, Condition condition);

    /** A point per instance line, below the lowest of the regions. */
    ArrayList<Point> getMaxSimregions(ArrayList<Simregion> simregions);
}
