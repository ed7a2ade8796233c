/*
 * Supplies a new DelayFormatter for every formatted text field that asks, whatever the field's
 * state.
 */
package unnamed;

import javax.swing.JFormattedTextField;

final class DelayFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {
    @Override
    public final JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
    	return new DelayFormatter();
    }
}
