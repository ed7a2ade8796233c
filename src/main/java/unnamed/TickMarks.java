package unnamed;

/**
 * Positions of the labelled ticks of a time ruler.
 */
final class TickMarks {
    private TickMarks() {
    }

    /**
     * Ticks from min to max, or to the time at the right edge if that comes first, at multiples of
     * a step of 1, 2 or 5 times a power of ten, counted from origin. The step is at least minStep
     * and leaves room for a label: labelWidth pixels at unit time units a pixel. For example,
     * labels 30 pixels wide at 0.05 units a pixel give a step of 2.
     */
    static double[] compute(double labelWidth, double min, double max, int minStep, double unit,
            double origin, int width) {
        double need = Math.max(labelWidth * unit, minStep);
        double step = Math.pow(10, Math.floor(Math.log10(need)));
        for (int m : new int[] {1, 2, 5, 10}) {
            if (m * step >= need) {
                step *= m;
                break;
            }
        }
        double first = origin + Math.ceil((min - origin) / step) * step;
        double last = Math.min(max, min + width * unit);
        // NaN from a zero width or an infinite step gives no ticks
        double steps = Math.floor((last - first) / step);
        int count = steps >= 0 ? (int) steps + 1 : 0;
        double[] ticks = new double[count];
        for (int i = 0; i < count; i++) {
            ticks[i] = first + i * step;
        }
        return ticks;
    }
}
