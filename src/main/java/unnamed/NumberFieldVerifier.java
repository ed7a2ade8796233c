/*
 * Input verifier for JFormattedTextField inputs. It parses the text with the field's
 * NumberFormatter, and on success picks the normal or scientific DecimalFormat by the number's
 * magnitude and resets the field's styling. On failure it marks the field with the invalid color
 * and a tooltip giving the reason. Other component types always pass.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

final class NumberFieldVerifier extends InputVerifier {

    private DecimalFormat normalFormat;
    private DecimalFormat scientificFormat;

    NumberFieldVerifier(DecimalFormat normalFormat, DecimalFormat scientificFormat) {
        this.normalFormat = normalFormat;
        this.scientificFormat = scientificFormat;
    }

    @Override
    public final boolean verify(JComponent input) {
        if(input instanceof JFormattedTextField) {
            final JFormattedTextField tf = (JFormattedTextField)input;
            // This cast is outside the try, so a field with another formatter type throws from
            // verify itself.
            final NumberFormatter formatter = (NumberFormatter)tf.getFormatter();
            final String text = tf.getText();

            try {
                final Object val;
                val = formatter.stringToValue(text);
                if(val instanceof Integer) {
                    // Integers below one million use the normal format; e.g. 999999 stays normal
                    // and 1000000 switches to scientific.
                    if((Integer)val < 1000000) formatter.setFormat(normalFormat);
                    else formatter.setFormat(scientificFormat);
                } else { // if val instanceof Double
                    Double d = (Double) val;
                    // Zero, and magnitudes from 1e-6 up to but not including 1e6, use the normal
                    // format; e.g. 0.5 is normal and 2.5e-7 is scientific.
                    if(Math.abs(d) >= 1e-6 && Math.abs(d) < 1e6 || d == 0)
                        formatter.setFormat(normalFormat);
                    else formatter.setFormat(scientificFormat);
                }
                tf.setBackground(EngineOptionsMenu.DEFAULT_BACKGROUND);
                tf.setToolTipText(null);
                return true;
            } catch(ParseException pe) {
                // The tooltip adds the formatter's bounds to the parse message, so the user sees
                // the allowed range.
                tf.setToolTipText(pe.getMessage() + ", range: [" + formatter.getMinimum() + "; " + formatter.getMaximum() + "]");
                tf.setBackground(EngineOptionsMenu.INVALID_COLOR);
                return false;
            } catch(NumberFormatException | ClassCastException ne) {
                tf.setToolTipText(ne.getMessage());
                tf.setBackground(EngineOptionsMenu.INVALID_COLOR);
            }
            return false;
        }

        return true;
    }
    
	@Override
	public final boolean shouldYieldFocus(JComponent input){
		// Focus stays in the field as long as its text does not verify.
		return this.verify(input);
    }
}
