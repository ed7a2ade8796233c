package com.talvitec.engine;

import java.util.List;

/** The delays for which a transition is enabled: ranges in ascending order. */
public class RangeSet {
    private final List<Range> ranges;

    public RangeSet(List<Range> ranges) {
        this.ranges = ranges;
    }

    public List<Range> getRanges() {
        return ranges;
    }

    public boolean contains(double value) {
        // Both ends included, so a value equal to start or end is inside.
        for (Range r : ranges) if (r.start <= value && value <= r.end) return true;
        return false;
    }

    /** The range that holds the value, else the one nearest to it; null if there are none. */
    public Range getClosestRange(double value) {
        Range best = null;
        double distance = Double.POSITIVE_INFINITY;
        for (Range r : ranges) {
            // Distance zero inside the range; otherwise the gap to the nearer end.
            double d = value < r.start ? r.start - value : value > r.end ? value - r.end : 0;
            // Strict, so on a tie the earlier, lower range wins: 7 between [2, 5] and [9, 12]
            // gives [2, 5].
            if (d < distance) {
                best = r;
                distance = d;
            }
        }
        return best;
    }

    public double getStart() {
        // Needs at least one range; relies on ascending order.
        return ranges.get(0).start;
    }

    public double getEnd() {
        // Needs at least one range; the last is the highest.
        return ranges.get(ranges.size() - 1).end;
    }
}
