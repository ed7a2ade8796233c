/*
 * Builds a NumberFormatter2 for values in a range with a given step, cloning one of two preset
 * formats so the presets themselves never change.
 */
package unnamed;

import java.text.DecimalFormat;

public final class NumberFormatter {
   private DecimalFormat plainFormat = new DecimalFormat();
   private DecimalFormat scientificFormat = new DecimalFormat();

   public NumberFormatter() {
      this.plainFormat.applyPattern("#0.0########");
      this.plainFormat.setMaximumFractionDigits(3);
      this.scientificFormat.applyPattern("0.0########E0");
      this.scientificFormat.setMaximumIntegerDigits(1);
      this.scientificFormat.setMaximumFractionDigits(1);
   }

   public final NumberFormatter2 format(double lower, double upper, double step) {
      DecimalFormat format;
      int digits;
      // Scientific notation is used when both bounds are below 0.001 in magnitude or either one
      // exceeds 1000000. For example, lower 1e7, upper 2e7 and step 5e6 give ceil(0.5) - 1 = 0
      // fraction digits.
      if (Math.abs(lower) < 0.001D && Math.abs(upper) < 0.001D || Math.abs(lower) > 1000000.0D || Math.abs(upper) > 1000000.0D) {
         format = (DecimalFormat)this.scientificFormat.clone();
         digits = (int)Math.ceil(step / (lower != 0.0D ? lower : upper)) - 1;
         format.setMinimumFractionDigits(digits);
         format.setMaximumFractionDigits(digits);
      } else {
         format = (DecimalFormat)this.plainFormat.clone();
         // Plain digits follow the step's decimal place: step 0.05 gives floor(log10 0.05) = -2,
         // so 2 fraction digits, while steps of 1 or more show none.
         if (step < 1.0D) {
            format.setMinimumFractionDigits(-((int)Math.floor(Math.log10(step))));
            format.setMaximumFractionDigits(-((int)Math.floor(Math.log10(step))));
         } else {
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(0);
         }
      }

      return new NumberFormatter2(format);
   }
}
