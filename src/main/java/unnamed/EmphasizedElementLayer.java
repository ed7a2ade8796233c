/*
 * Diagram layer that draws a single emphasized element in EMPH_COL and repaints only the affected
 * bounds when the emphasis moves.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class EmphasizedElementLayer extends DiagramLayer
{
  private Element emphasized = null;

  public EmphasizedElementLayer() {
    super(10, null, null, null, null);
  }

  protected final Color colorFor(ElementModel renderer, int index, Color color) {
    return renderer.elements[index] == this.emphasized ? EMPH_COL : super.colorFor(renderer, index, color);
  }

  /**
   * Repaints the current element's bounds; it is skipped when nothing is emphasized or the element
   * has no renderer.
   */
  private void updateSelection() {
    if (this.emphasized != null) {
      ElementRenderer renderer = this.rendererFor(this.emphasized);
      if (renderer != null) {
        this.canvas.repaint(renderer.boundsOf(this.emphasized, this.context));
      }
    }

  }

  public final void setEmphasized(Element element) {
    // Called before and after the swap so both the old and the new element are redrawn; setting
    // the same element does nothing.
    if (this.emphasized != element) {
      this.updateSelection();
      this.emphasized = element;
      this.updateSelection();
    }

  }
}
