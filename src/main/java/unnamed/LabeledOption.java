/*
 * Holds a key and value with a display label; toString returns the label, which Swing lists and
 * combo boxes display.
 */
package unnamed;

/**
 * String based label wrapper on text
 */
public class LabeledOption {
	public final String key;
	private String label;
	public final String value;

	public LabeledOption(String key, String label, String value) {
		this.key = key;
		this.label = label;
		this.value = value;
	}

	@Override
	public String toString() {
		return label;
	}
}
