/*
 * Checked exception that carries the offset range of a syntax error together with its reason.
 */
package unnamed;

public final class SyntaxErrorException extends Exception
{
  public final int startOffset;
  public final int endOffset;
  public final String reason;

  public SyntaxErrorException(int start, int end, String reason) {
    super(reason);
    this.startOffset = start;
    this.endOffset = end;
    this.reason = reason;
  }

  /**
   * Example: start 4, end 9 and reason "x" print as the class name followed by ": (4-9)  x", with
   * two spaces before the reason.
   */
  public final String toString() {
    return this.getClass().getName() + ": (" + this.startOffset + "-" + this.endOffset + ")  " + this.reason;
  }
}
