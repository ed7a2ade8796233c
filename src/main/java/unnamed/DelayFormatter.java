package unnamed;

import javax.swing.JFormattedTextField;

final class DelayFormatter extends JFormattedTextField.AbstractFormatter {
    @Override
    public final Object stringToValue(String text) {
    	// Text that is not a number throws NumberFormatException.
    	double x = Double.valueOf(text);
        return x;
    }

    @Override
    public final String valueToString(Object value) {
    	double x = 0;
    	// Integers are widened to double; any other value, null included, shows as "0.0".
    	if (value instanceof Double) x += (Double) value;
        else if (value instanceof Integer) x += (Integer) value;
        return String.valueOf(x);
    }
}
