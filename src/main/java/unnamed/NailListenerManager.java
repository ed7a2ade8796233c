/*
 * Keeps nail bookkeeping in step with the model. Whole templates are registered or refreshed by
 * walking them with visitors. attachEdge and detachEdge hook or unhook listeners on one edge, on
 * its nail, and on the nail's x and y properties.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;

public final class NailListenerManager extends NailManagerBase
{
  /**
   * Protected so that EdgeEventListener can reuse these visitors for nodes inserted into or
   * removed from an edge.
   */
  protected Visitor nailAddVisitor = new NailAddVisitor(this);
  protected Visitor nailRemoveVisitor = new NailRemoveVisitor(this);
  private EventListener edgeListener = new EdgeEventListener(this);
  private EventListener nailListener = new NailEventListener(this);

  public final void addTemplate(AbstractTemplate t) {
    t.acceptSafe(this.nailAddVisitor);
  }

  public final void updateTemplate(AbstractTemplate tmpl) {
    tmpl.acceptSafe(new NailUpdateVisitor(this));
  }

  public final void attachEdge(Element element) {
    Element edge;
    // The element's #edge property gives the edge, and that edge's #nail property gives the nail;
    // if either is absent, a NullPointerException is thrown here.
    Element nail = (Element)(edge = (Element)element.getPropertyValue("#edge")).getPropertyValue("#nail");
    edge.addListener(this.edgeListener);
    nail.addListener(this.nailListener);
    nail.getProperty("x").addListener(this.nailListener);
    nail.getProperty("y").addListener(this.nailListener);
  }

  public final void detachEdge(Element element) {
    Element edge;
    // Must mirror attachEdge listener for listener; otherwise leftover listeners keep firing after
    // the edge is detached.
    Element nail = (Element)(edge = (Element)element.getPropertyValue("#edge")).getPropertyValue("#nail");
    edge.removeListener(this.edgeListener);
    nail.removeListener(this.nailListener);
    nail.getProperty("x").removeListener(this.nailListener);
    nail.getProperty("y").removeListener(this.nailListener);
  }
}
