/*
 * Wraps a DecimalFormat given at construction and formats doubles with it.
 */
package unnamed;

import java.text.DecimalFormat;

public final class NumberFormatter2
{
	private DecimalFormat formatter;
	
	public NumberFormatter2(DecimalFormat decimalformat) { formatter = decimalformat; }
	public final String format(double d) { return formatter.format(d); }
}
