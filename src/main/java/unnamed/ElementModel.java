package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * The elements a canvas shows, addressed by index: each has a kind and a painting layer (packed
 * into one int, the kind ordinal in the upper 16 bits), a box in model coordinates (left, top,
 * right, bottom in coords), state flags and visit counts. Removing an element shifts the later
 * indices down.
 */
public abstract class ElementModel {
    /**
     * Bits of flags; an element may have several at once.
     */
    static final int SELECTED = 1, HIGHLIGHTED = 2, MOUSE_OVER = 4;

    Object[] elements = new Object[16];
    int[] packed = new int[16];
    /** The same array as packed, under the name ElementKindTable reads. */
    int[] packedKinds = packed;
    /**
     * Four coordinates per element, so 64 for the 16 initial slots.
     */
    double[] coords = new double[64];
    int[] flags = new int[16];
    /** Visits by the whole trace in the lower 16 bits, visits until the current step above them. */
    int[] counts = new int[16];
    /** The number of elements; size is the same number under the name ElementView reads. */
    int count, size;
    /** The kinds in ordinal order: ElementKindIndex fills kinds, ElementKindTable kindValues. */
    Object[] kinds, kindValues;

    public Enum kindOfIndex(int i) {
        return getKindOf(i);
    }

    public Enum getKindOf(int i) {
        // The kind ordinal is the upper 16 bits. kinds is used if set, else kindValues.
        return (Enum) (kinds != null ? kinds : kindValues)[packed[i] >> 16];
    }

    final int add(Object element, Enum kind, int layer) {
        // When full, every array doubles in step and coords stays at four per element. packedKinds
        // is reassigned so it still names the same array as packed.
        if (count == elements.length) {
            int n = 2 * count;
            elements = Arrays.copyOf(elements, n);
            packedKinds = packed = Arrays.copyOf(packed, n);
            coords = Arrays.copyOf(coords, 4 * n);
            flags = Arrays.copyOf(flags, n);
            counts = Arrays.copyOf(counts, n);
        }
        elements[count] = element;
        // Ordinal 3 on layer 14 packs to 3 << 16 | 14 = 196622. A layer above 65535 would run into
        // the kind bits.
        packed[count] = kind.ordinal() << 16 | layer;
        // A reused slot starts with no flags and no visits.
        flags[count] = counts[count] = 0;
        size = ++count;
        return count - 1;
    }

    final void remove(int i) {
        // The number of elements after i, e.g. 3 for count 5 and i 1. All arrays shift by one
        // slot, and coords by four values.
        int n = count - i - 1;
        System.arraycopy(elements, i + 1, elements, i, n);
        System.arraycopy(packed, i + 1, packed, i, n);
        System.arraycopy(coords, 4 * i + 4, coords, 4 * i, 4 * n);
        System.arraycopy(flags, i + 1, flags, i, n);
        System.arraycopy(counts, i + 1, counts, i, n);
        // The freed last slot drops its reference.
        elements[--count] = null;
        size = count;
    }

    final int kindOrdinal(int i) {
        return packed[i] >> 16;
    }

    final int layer(int i) {
        return packed[i] & 0xffff;
    }

    /** The index of the element shown as the kind (any kind if null), or -1. */
    public int indexOf(Object element, Enum kind) {
        for (int i = 0; i < count; i++)
            if (elements[i] == element && (kind == null || kindOrdinal(i) == kind.ordinal())) return i;
        return -1;
    }

    /** The box around all elements; an empty one at the origin when there are none. */
    public Rectangle2D bounds() {
        Rectangle2D r = new Rectangle2D.Double();
        for (int i = 0; i < count; i++) {
            Rectangle2D b = box(i);
            // The first box sets the rectangle and the others extend it. With no elements it stays
            // 0, 0, 0, 0.
            if (i == 0) r.setRect(b); else r.add(b);
        }
        return r;
    }

    final Rectangle2D box(int i) {
        // coords holds edges, so width is right minus left and height is bottom minus top.
        return new Rectangle2D.Double(coords[4 * i], coords[4 * i + 1],
                coords[4 * i + 2] - coords[4 * i], coords[4 * i + 3] - coords[4 * i + 1]);
    }

    public void setBounds(int i, double minX, double minY, double maxX, double maxY) {
        coords[4 * i] = minX;
        coords[4 * i + 1] = minY;
        coords[4 * i + 2] = maxX;
        coords[4 * i + 3] = maxY;
    }

    private void mark(int i, int flag, boolean on) {
        // Sets or clears the one bit and leaves the other flags as they are.
        flags[i] = on ? flags[i] | flag : flags[i] & ~flag;
    }

    public boolean isSelected(int i) {
        return (flags[i] & SELECTED) != 0;
    }

    public void setSelected(int i, boolean selected) {
        mark(i, SELECTED, selected);
    }

    public boolean isHighlighted(int i) {
        return (flags[i] & HIGHLIGHTED) != 0;
    }

    public void markHighlighted(int i, boolean highlighted) {
        mark(i, HIGHLIGHTED, highlighted);
    }

    /** Whether the element under the mouse belongs to this one, e.g. a label to its location. */
    public boolean isMouseOver(int i) {
        return (flags[i] & MOUSE_OVER) != 0;
    }

    final void markMouseOver(int i, boolean over) {
        mark(i, MOUSE_OVER, over);
    }

    public boolean isEmphasized(int i) {
        // True if either bit is set: highlighted itself, or belonging to the element under the
        // mouse.
        return (flags[i] & (HIGHLIGHTED | MOUSE_OVER)) != 0;
    }

    public int totalVisits(int i) {
        // For counts 0x00030007 the whole trace visits 7 times, and the trace until the current
        // step visits 3 times.
        return counts[i] & 0xffff;
    }

    public int visitsUntilCurrent(int i) {
        return counts[i] >> 16;
    }

    public int getPartialCoverage(int i) {
        return visitsUntilCurrent(i);
    }

    public int getTraceCoverage(int i) {
        return totalVisits(i);
    }
}
