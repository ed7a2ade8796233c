/*
 * Selection layer that keeps a set of selected elements and repaints their bounds whenever the set
 * changes.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.util.HashSet;
import java.util.Set;

public final class MultiSelectionLayer extends SelectionLayer
{
  /**
   * Because this is a HashSet, adding an element that is already selected changes nothing but
   * still triggers a repaint.
   */
  private Set selected = new HashSet();

  public MultiSelectionLayer() {
    super(8, null, null, null, null, null, null, null);
  }

  public final boolean isSelected(Element element) {
    return this.selected.contains(element);
  }

  private void repaintSelected() {
    for(Element element : (Set<Element>)this.selected) {
      ElementRenderer renderer;
      if((renderer = this.rendererFor(element)) != null) {
        this.canvas.repaint(renderer.boundsOf(element, this.context));
      }
    }

  }

  public final void addSelected(Element e) {
    this.selected.add(e);
    this.repaintSelected();
  }

  public final void clearSelection() {
    // Repaints before clearing; in the other order the set would already be empty and the old
    // highlights would not be redrawn.
    this.repaintSelected();
    this.selected.clear();
  }
}
