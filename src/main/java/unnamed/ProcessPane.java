package unnamed;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;

/**
 * Displays system processes with highlighted locations and edges.
 */
public final class ProcessPane extends ProcessDisplayPanel {

  /** The location selection state. */
  private EmphasizedElementLayer locationHandler = new EmphasizedElementLayer();

  /** The transition selection state. */
  private MultiSelectionLayer transitionHandler = new MultiSelectionLayer();

  /** The branch point painter. */
  private BranchPointPainter branchPointHandler = new BranchPointPainter();



  public ProcessPane(AbstractTracePanel manager, String title, Translator translator, AbstractAction am11, AbstractAction am12) {
    super(manager, title, translator);

    // Plug in a combined painter "TemplateDiagram"
    Map CurveMap = new HashMap();

    // Make text decorators for labels and load views into this map
    CurveMap.put(LabelKind.STATENAME, new TranslatedTextView(displayOptions, "#location", "name", this.translator));
    CurveMap.put(LabelKind.INVARIANT, new TranslatedTextView(displayOptions, "#location", "invariant", this.translator));
    CurveMap.put(LabelKind.EXPONENTIALRATE, new TranslatedTextView(displayOptions, "#location", "exponentialrate", this.translator));
    CurveMap.put(LabelKind.SELECT, new TranslatedTextView(displayOptions, "#edge", "select", this.translator));
    CurveMap.put(LabelKind.GUARD, new TranslatedTextView(displayOptions, "#edge", "guard", this.translator));
    CurveMap.put(LabelKind.ASSIGNMENT, new TranslatedTextView(displayOptions, "#edge", "assignment", this.translator));
    CurveMap.put(LabelKind.SYNC, new TranslatedTextView(displayOptions, "#edge", "synchronisation", this.translator));
    CurveMap.put(LabelKind.PROBABILITY, new TranslatedTextView(displayOptions, "#edge", "probability", this.translator));

    // Painters for transitions, locations, branch points and comments
    CurveMap.put(LabelKind.TRANSITION, transitionHandler);
    CurveMap.put(LabelKind.LOCATION, locationHandler);
    CurveMap.put(LabelKind.BRANCH_POINT, branchPointHandler);
    CurveMap.put(LabelKind.COMMENTS, new CommentsPainter(displayOptions));

    // This view shows element descriptions as tool tips
    canvas = new MscTooltipView(
        CurveMap, displayOptions,
        am11, am12
    );

    // Runs after canvas is assigned, so the layout includes the tooltip view.
    buildLayout();

  }



  public final void locationSelected(Location location) {
    locationHandler.setEmphasized(location);
  }

  public final void edgeSelected(Edge edge) {
    // null clears all edges; any other edge is added, so selections pile up until cleared.
    if (edge == null)
      transitionHandler.clearSelection();
    else
      transitionHandler.addSelected(edge);
  }

}
