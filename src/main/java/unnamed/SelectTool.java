/*
 * Handles mouse input for selecting and editing elements on a diagram canvas. A single-click press
 * picks the element under the pointer and chooses a drag action from its type and from where on it
 * the pointer is. That action is stored as pending, and the first drag with the left button makes
 * it active. Each later drag position goes to dragTo on the active action, and a release calls its
 * release and clears both fields. Popup triggers open a context menu for the element, and
 * double-clicks open its properties dialog. Element types are read as LabelKind in template mode
 * and as LscElementType otherwise.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Update;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class SelectTool extends Tool {
  /**
   * Set false by a single-click press and set back to true by a release that is not a popup
   * trigger; isSelectable reports it.
   */
  private boolean clickable = true;
  /**
   * Receives dragTo and release calls. A press on an already selected element sets it directly,
   * and a pending drag replaces it on the first drag.
   */
  private DragAction activeDrag;
  /**
   * Chosen on press but promoted only on the first left-button drag. A click without any drag
   * therefore never calls dragTo or release on it, and the release discards it.
   */
  private DragAction pendingDrag;
  final LscView view;

  // Constructors

  /**
   * Member Initialization Constructor.
   * 
   * @param view
   *          The view to which the editor this tool will handle events for
   *          belongs.
   */
  public SelectTool(final LscView view) {
    super();
    this.view = view;
  }

  // Methods

  /**
   * Selects an element using the selection interface of the LscView.
   * 
   * @param index
   *          The index of the element in the element set.
   * @param notify
   *          True if the selection should be notified of the change, using the
   *          notification mechanisms of the classes within the selected
   *          element.
   */
  final void selectElement(final int index, final boolean notify) {
    // The element is selected before the handler visits it. The handler's updateSelection calls
    // back here with notify true for each index it reports that is not yet selected, so related
    // elements join the selection.
    view.selection.select(index);
    if (notify) {
      ((Element) view.canvas.elementAt(index))
          .acceptSafe(new SelectToolHandler(this));
    }
  }

  private int indexAt(final Point2D p) {
    return view.canvas.indexAt(p.getX(), p.getY());
  }

  /**
   * Open a "Properties" dialog box allowing the user to edit the properties of
   * the given element.
   * 
   * @param index
   *          The index of the element in the element set.
   */
  final void openEditor(final int index) {
    // The label and expression dialogs below edit a property of the parent element (owner), not of
    // the clicked text element itself.
    Element el = (Element) view.canvas.elementAt(index);
    Element owner = el.getParent();
    JFrame window = (JFrame) SwingUtilities.windowForComponent(view);
    JDialog dlg;

    // The same index is read as a LabelKind in template mode and as an LscElementType otherwise;
    // the cast fails if the canvas returns the other kind.
    if (TemplateEditor.templateMode) {
      switch (LabelKind.class.cast(view.canvas.typeAt(index))) {
      case LOCATION:
        dlg = new LocationEditor(window, el);
        break;
      case TRANSITION:
        dlg = new EdgeEditorDialog(window, el);
        break;
      case STATENAME:
        dlg = new LabelEditDialog(window, owner, LscView.bundle.getString("ptec_editLocName"),
            "name");
        break;
      case INVARIANT:
        dlg = new ExpressionEditDialog(window, owner, LscView.bundle
            .getString("ptec_editInvariant"), "invariant");
        break;
      case EXPONENTIALRATE:
        dlg = new ExpressionEditDialog(window, owner, LscView.bundle
            .getString("ptec_editExponentialRate"), "exponentialrate");
        break;
      case SELECT:
        dlg = new ExpressionEditDialog(window, owner, LscView.bundle
            .getString("ptec_editSelect"), "select");
        break;
      case GUARD:
        dlg = new ExpressionEditDialog(window, owner, LscView.bundle
            .getString("ptec_editGuard"), "guard");
        break;
      case SYNC:
        dlg = new ExpressionEditDialog(window, owner, LscView.bundle
            .getString("ptec_editSync"), "synchronisation");
        break;
      case ASSIGNMENT:
        dlg = new ExpressionEditDialog(window, owner, LscView.bundle
            .getString("ptec_editAssignment"), "assignment");
        break;
      case PROBABILITY:
        dlg = new ExpressionEditDialog(window, owner, LscView.bundle
            .getString("ptec_editProbability"), "probability");
        break;
      case COMMENTS:
        dlg = new ExpressionEditDialog(window, owner, LscView.bundle
            .getString("ptec_editComments"), "comments");
        break;
      // Kinds without an editor return here, so no dialog is created or shown.
      default:
        return;
      }
    } else {
      switch (LscElementType.class.cast(view.canvas
          .typeAt(index))) {
      case INSTANCE:
        dlg = new InstanceEditor(window, el);
        break;
      case MESSAGE:
        dlg = new MessageEditorDialog(window, el);
        break;
      case MESSAGELABEL:
        dlg = new LabelEditDialog(window, owner, LscView.bundle
            .getString("ptec_editMessageLabel"), "message");
        break;
      case UPDATE:
        dlg = new XmlEditDialog(window, el, LscView.bundle
            .getString("ptec_editUpdate"), "xml/UpdateEditor.xml");
        break;
      case CONDITION:
        dlg = new XmlEditDialog(window, el, LscView.bundle
            .getString("ptec_editCondition"), "xml/ConditionEditor.xml");
        break;
      default:
        return;
      }
    }

    dlg.setVisible(true);
  }

  private void showPopupMenu(final MouseEvent e, final int index) {
    Element el = (Element) view.canvas.elementAt(index);
    PopupSelectAction expAction = new PopupSelectAction(this, index);
    JPopupMenu pm;
    // The properties entry in the menu is enabled only when the canvas reports the element at this
    // index as enabled.
    expAction.setEnabled(view.canvas.isEnabledAt(index));

    if (TemplateEditor.templateMode) {
      switch (LabelKind.class.cast(view.canvas.typeAt(index))) {
      case LOCATION:
        pm = new LocationPopupMenu(el, expAction, view.deleteAction);
        break;
      case TRANSITION:
        pm = new TextPopupMenu(el, expAction, view.deleteAction);
        break;
      case STATENAME:
        // Each string passed to TextPopupMenu is a prefix for resource bundle keys, so every text
        // kind gets its own menu wording from the same class.
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_name_", expAction, view.deleteAction);
        break;
      case INVARIANT:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_invariant_", expAction, view.deleteAction);
        break;
      case EXPONENTIALRATE:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_exponentialRate_",
            expAction, view.deleteAction);
        break;
      case SELECT:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_select_", expAction, view.deleteAction);
        break;
      case GUARD:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_guard_", expAction, view.deleteAction);
        break;
      case SYNC:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_synchronisation_",
            expAction, view.deleteAction);
        break;
      case ASSIGNMENT:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_assignment_", expAction, view.deleteAction);
        break;
      case PROBABILITY:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_probability_", expAction, view.deleteAction);
        break;
      case COMMENTS:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_comments_", expAction, view.deleteAction);
        break;
      case NAIL:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_nail_", expAction, view.deleteAction);
        break;
      default:
        return;
      }
    } else {
      switch (LscElementType.class.cast(view.canvas
          .typeAt(index))) {
      case INSTANCE:
        pm = new InstancePopupMenu(el, expAction, view.deleteAction);
        break;
      case MESSAGE:
        pm = new MessagePopupMenu(el, expAction, view.deleteAction);
        break;
      case MESSAGELABEL:
        pm = new TextPopupMenu(el, LscView.bundle, "ptec_label_", expAction, view.deleteAction);
        break;
      case UPDATE:
        pm = new UpdatePopupMenu(el, expAction, view.deleteAction);
        break;
      case CONDITION:
        pm = new ConditionPopupMenu(el, expAction, view.deleteAction);
        break;
      case PRECHART:
        pm = new PrechartPopupMenu(el, expAction, view.deleteAction);
        break;
      default:
        return;
      }
    }

    // The event point is used unchanged as the menu position relative to the canvas.
    pm.show(view.canvas, (int) e.getPoint().getX(), (int) e.getPoint().getY());
  }

  /**
   * Tests whether the point lies within 4 units of an anchor point, since 16 is 4 squared. Each
   * anchor point takes its x from the anchor line and its y from the element. Example: element y
   * 50, anchor x 100; the point (103, 50) gives 9, which is near, and (105, 50) gives 25, which is
   * not.
   */
  private static boolean isNearAnchor(final Point2D p,
                                      final AnchoredElement el) {
    boolean near = false;
    double py = p.getY();
    double ay = el.getY();
    double px = p.getX();

    // An Update is checked only against its single anchor; other elements are checked against
    // every anchor in their list until one matches.
    if (el instanceof Update) {
      double ax = el.getAnchor().getX();
      if ((px - ax) * (px - ax) + (py - ay) * (py - ay) <= 16.0) {
        near = true;
      }
    } else {

      for (InstanceLine a : el.getAnchors()) {
        int ax = a.getX();
        if ((px - ax) * (px - ax) + (py - ay) * (py - ay) <= 16.0) {
          near = true;
          break;
        }
      }
    }

    return near;
  }

  /**
   * Identifies the type of editing which the specified element initiates.
   */
  @Override
  public final void mousePressed(final MouseEvent event, final Point2D point) {
    Element el;
    int index;

    /*
     * Ignore multi-clicks; double click events will trigger the corresponding
     * property editor, and this event also accompanies the first single click,
     * so no processing needed.
     */
    if (event.getClickCount() > 1) {
      // The second press of a double-click does nothing here; mouseClicked opens the editor for
      // it.
      return;
    }

    clickable = false;

    /*
     * Select the drag action from the type of the element clicked on. A
     * rubber band is used when nothing is clicked.
     */
    index = indexAt(point);
    
    // First, handle the popup menu.
    if (event.isPopupTrigger()) {
      // Right-clicking an unselected element makes it the only selection. Right-clicking an
      // element that is already selected keeps the whole selection, so the menu acts on all of it.
      if (index >= 0) {
        if (!view.selection.isSelected(index)) {
          view.selection.clear();
        }
        view.selection.select(index);
        
        this.showPopupMenu(event, index);
      } else {
        view.selection.clear();
      }
      return;
    }
    
    // With Control held, the existing selection is kept and the rubber band adds to it.
    if (index == -1) {
      if (!event.isControlDown()) {
        view.selection.clear();
      }
      this.pendingDrag = new RubberBandDrag(this, point);
    } else {
      // Type-specific LSC drags are used only when the canvas is an ElementView and the LSC flag
      // is set; every other canvas takes the LabelKind branch.
      if ((view.canvas instanceof ElementView) && Main.LSC) {
        switch (LscElementType.class.cast(view.canvas
            .typeAt(index))) {
        case INSTANCE:
          InstanceLine l = (InstanceLine) view.canvas.elementAt(index);
  
          // A press within 10 units vertically of the instance line's foot resizes the line;
          // anywhere else on it, the press moves the line.
          if (Math.abs(point.getY() - l.getYFoot()) <= 10.0) {
            this.pendingDrag = new ResizeDrag(this, index);
          } else {
            this.pendingDrag = new InstanceMoveDrag(this, index, point);
          }
          break;
        case MESSAGE: {
          Message msg = (Message) view.canvas.elementAt(index);
          double px = point.getX();
          double py = point.getY();
          int sx = msg.getSource().getX();
          int my = msg.getY();

          // Near the source end of the message.
          if ((px - sx) * (px - sx) + (py - my) * (py - my) <= 9.0) {
            this.pendingDrag = new MessageEndpointDrag(this, index, true);
            break;
          }

          // Near the target end of the message.
          boolean nearTarget = false;
          if (msg.getTarget() != null && msg.getSource() != null) {
            int tx = msg.getTarget().getX();
            int srcX = msg.getSource().getX();
            if (tx > srcX) {
              // The horizontal test counts inward from the target end, so its direction depends on
              // which side the target lies. Example: target x 200, source x 50, message y 80. A
              // press at (195, 83) gives 5 ≤ 9 and 3 ≤ 6, so the target end is dragged.
              nearTarget = tx - px <= 9.0 && Math.abs(my - py) <= 6.0;
            } else {
              nearTarget = px - tx <= 9.0 && Math.abs(my - py) <= 6.0;
            }
          }

          if (nearTarget) {
            this.pendingDrag = new MessageEndpointDrag(this, index, false);
          } else {
            this.pendingDrag = new MessageMoveDrag(this, index, point);
          }
          break;
        }
        case MESSAGELABEL:
          this.pendingDrag = new MessageLabelDrag(this, index, point);
          break;
        case UPDATE:
          if (isNearAnchor(point, (AnchoredElement) view.canvas
              .elementAt(index))) {
            this.pendingDrag = new ChangeAnchorDrag(this, index);
          } else {
            this.pendingDrag = new MessageMoveDrag(this, index, point);
          }
          break;
        case CONDITION:
          if (isNearAnchor(point, (AnchoredElement) view.canvas
              .elementAt(index))) {
            // A press near the anchor of a condition with exactly one anchor moves that anchor;
            // with several anchors, a ConditionDrag is used instead.
            if (((LscElement) view.canvas.elementAt(index)).getAnchors().size() == 1) {
              this.pendingDrag = new ChangeAnchorDrag(this, index);
            } else {
              this.pendingDrag = new ConditionDrag(this, index, point);
            }
          } else {
            Condition cond = (Condition) view.canvas.elementAt(index);
            double px = point.getX();
            double py = point.getY();
            int width = cond.getWidth();
            int ax = cond.getAnchor().getX();
            int cy = cond.getY();
            // On the horizontal line of the condition.
            if (Math.abs(ax - px) <= width / 2 && Math.abs(py - cy) <= 6.0) {
              this.pendingDrag = new AddAnchorDrag(this, index);
            } else {
              this.pendingDrag = new MessageMoveDrag(this, index, point);
            }
          }
          break;
        case PRECHART:
          this.pendingDrag = new MessageMoveDrag(this, index, point);
          break;
        default:
          this.pendingDrag = new ElementDrag(this, index, point);
          break;
        }
      }else{
        // Types that are not LabelKind leave pendingDrag unchanged; it is null here because every
        // non-popup release clears it.
        if(LabelKind.class.isInstance(view.canvas.typeAt(index))){
          LabelKind kind = LabelKind.class.cast(view.canvas.typeAt(index));
          switch(kind){
          case TRANSITION:
            // Transitions get no type-specific drag, so only a SelectionDrag set below can act on
            // them.
            this.pendingDrag = null;
            break;
          case START:
          case END:
            this.pendingDrag = new InitialNodeDrag(this, index);
            // Returning here skips the selection step below, so start and end nodes are neither
            // selected nor given a SelectionDrag by the press.
            return;
          default:
            this.pendingDrag = new ElementDrag(this, index, point);
            break;
          }
        }
      }
      // For an element already selected, Control picks CtrlSelectionDrag, which is replaced if a
      // type-specific drag is pending.
      if (view.selection.isSelected(index)) {
        if (event.isControlDown()) {
          this.activeDrag = new CtrlSelectionDrag(this, index);
        } else {
          this.activeDrag = new SelectionDrag(this, index);
        }
      } else {
        if (!event.isControlDown()) {
          view.selection.clear();
        }
        // With Shift held, the element is selected without visiting it with SelectToolHandler, so
        // no related elements are added.
        this.selectElement(index, !event.isShiftDown());
      }
      
    }
  }

  /**
   * Passes the event to the updater specified during the mouse pressed
   * handler.
   */
  @Override
  public final void mouseDragged(final MouseEvent event, final Point2D point) {
    // Drags with only other buttons held are ignored, so no drag action is promoted or moved.
    if ((event.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == 0) {
      return;
    }

    // Promoting only once keeps the same action object, and any command it built, across all drag
    // events of one gesture.
    if (this.pendingDrag != null) {
      this.activeDrag = this.pendingDrag;
      this.pendingDrag = null;
    }

    if (this.activeDrag != null) {
      this.activeDrag.dragTo(point);
    }
  }

  /**
   * Calls the finisher specified during the mouse pressed handler, and
   * clears the pending drag manager as well.
   */
  @Override
  public final void mouseReleased(final MouseEvent event, final Point2D point) {
    // A popup release shows the menu and returns before the drag fields and the clickable flag are
    // reset.
    if (event.isPopupTrigger()) {
      int index;

      if ((index = indexAt(point)) >= 0) {
        showPopupMenu(event, index);
      }
      return;
    }
    if (this.activeDrag != null) {
      this.activeDrag.release(event, point);
    }
    this.activeDrag = null;
    this.pendingDrag = null;
    clickable = true;
  }

  /**
   * Clears the highlighted element in the canvas.
   */
  @Override
  public final void clearHighlight() {
    // -1 is the index used to mean no element highlighted.
    view.canvas.setHighlight(-1);
  }

  /**
   * Highlights the element under the pointer.
   */
  @Override
  public final void mouseMoved(final Point2D point) {
    // Over empty space the index is negative, so passing it on clears any highlight.
    int index = view.canvas.indexAt(point.getX(), point.getY());

    view.canvas.setHighlight(index);
  }

  /**
   * Opens an appropriate editor for the element clicked.
   */
  @Override
  public final void mouseClicked(final MouseEvent event, final Point2D point) {
    int index;

    // Only an exact click count of 2 opens the editor; a negative index means empty space and is
    // ignored.
    if (event.getClickCount() == 2) {
      if ((index = indexAt(point)) >= 0) {
        openEditor(index);
      }
    }
  }

  /**
   * Handles the delete action.
   */
  @Override
  public final void handleAction(final ActionEvent event) {
    // Only the "Delete" action command is handled, by cutting the current selection through the
    // view.
    if ("Delete".equals(event.getActionCommand())) {
      view.cutSelection();
    }
  }

  // Property access methods.

  @Override
  public final boolean isSelectable() {
    return this.clickable;
  }

  @Override
  public final String getName() {
    return "select-select-tool";
  }

}
