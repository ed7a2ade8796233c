/*
 * Spinner editor whose text field parses and shows delays through DelayFormatter.
 */
package unnamed;

import javax.swing.JSpinner;

final class DelayNumberEditor extends JSpinner.NumberEditor {
	public DelayNumberEditor(JSpinner spinner) {
		super(spinner);
		getTextField().setFormatterFactory(new DelayFormatterFactory());
	}
}
