package de.norvilin.featureide.fm.core.job.monitor;

/**
 * @param <T> Type of the monitors function parameter. Null, if this function is not used
 */
public class ConsoleTimeMonitor<T> extends ConsoleMonitor<T> {

	protected long time = System.nanoTime();

	public ConsoleTimeMonitor() {}

	public ConsoleTimeMonitor(boolean output) {
		super(output);
	}

	@Override
	protected void print(String name) {
		if (output) {
			// Each print reports the time since the previous print, or since construction for the
			// first one, so consecutive calls measure separate intervals.
			final long oldTime = time;
			time = System.nanoTime();
			// Nanoseconds are cut down to whole milliseconds before the division, so 1234567890 ns
			// prints as 1.234s and sub-millisecond parts are dropped.
			System.out.println(name + " -> " + ((time - oldTime) / 1000000L) / 1000.0 + "s");
		}
	}

}
