/*
 * Converts between the text of a delay field and a Double value.
 */
package unnamed;

import java.text.ParseException;
import javax.swing.JFormattedTextField;

final class DelayFormatter extends JFormattedTextField.AbstractFormatter {
    @Override
    public final Object stringToValue(String text) throws ParseException {
    	// Text that is not a number is reported as a ParseException.
    	double x;
    	try {
    		x = Double.valueOf(text);
    	} catch (NumberFormatException e) {
    		// The offset 0 reported with the exception marks the start of the text as the error
    		// position.
    		throw new ParseException(String.valueOf(text), 0);
    	}
        return x;
    }

    @Override
    public final String valueToString(Object value) {
    	double x = 0;
    	// Integer values are widened to double, and any other value, including null, formats as
    	// 0.0; e.g. Integer 3 is shown as "3.0".
    	if (value instanceof Double) x += (Double) value;
        else if (value instanceof Integer) x += (Integer) value;
        return String.valueOf(x);
    }
}
