/*
 * Builds the LSC diagram view: the canvas draws each element type with its own renderer, a point
 * on the canvas picks the editing tool that fits the element under it, and a dropped LSC template
 * is merged into the view's template. createElementAt saves the current tool name and flag as
 * pending once, then switches through selectTool. selectTool cancels the active tool before it
 * installs a new one and always calls resetEditor on the tool it ends with. Drag and drop accepts
 * only the LSC template flavor.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

/**
 * 
 * View showing the instance lines, messages, conditions, etc. of an LSC.
 * 
 */
public final class DiagramView extends LscView {

 public DiagramView() {
  super();

  // One renderer per element type; the message renderer is given the MESSAGELABEL type and the
  // label renderer shares this view's viewOptions.
  Map renderers = new HashMap();
  renderers.put(LscElementType.INSTANCE, new InstanceLineRenderer());
  renderers.put(LscElementType.MESSAGE, new MessageRenderer(LscElementType.MESSAGELABEL));
  renderers.put(LscElementType.MESSAGELABEL, new MessageLabelRenderer(this.viewOptions));
  renderers.put(LscElementType.UPDATE, new UpdateRenderer());
  renderers.put(LscElementType.CONDITION, new ConditionRenderer());
  renderers.put(LscElementType.PRECHART, new PrechartRenderer());
  // The canvas needs the finished renderer map, and initCanvas runs only after the canvas field is
  // assigned.
  this.canvas = new ElementToolTipView(this, renderers, this.viewOptions);
  initCanvas();
 }


 /**
  * 
  *  Selects the tool that fits the element at the given position.
  */
 @Override
 public final void createElementAt(Point2D point) {
  // When Main.LSC is false, a null name matches none of the names in selectTool, so the current
  // tool is only cancelled and reset, and no pending tool is saved.
  if (!Main.LSC) {
   selectTool(null, false);

   return;
  }

  // Save the old tool if one isn't already saved.
  if (pendingToolName == null) {
   // Saving only when nothing is pending keeps the first tool across repeated calls, so several
   // calls in a row do not overwrite it with a temporary tool.
   pendingToolName = getToolName();
   pendingToolFlag = isSelectToolActive();
  }

  int index = canvas.indexAt(point.getX(), point.getY());

  // An index of -1 means nothing lies under the point, so the instance tool is chosen to place a
  // new instance line.
  if (index == -1) {
   selectTool("select-instance-tool", false);

   return;
  }

  // A prechart selects the prechart tool, an instance line the message tool, and any other element
  // type the select tool.
  LscElementType type = LscElementType.class.cast(canvas.typeAt(index));

  if (type == LscElementType.PRECHART) {
   selectTool("select-prechart-tool", false);
  } else if (type == LscElementType.INSTANCE) {
   selectTool("select-message-tool", false);
  } else {
   selectTool("select-select-tool", false);
  }
 }


 @Override
 public final void selectTool(String name, boolean longClick) {
  setSelectToolActive(longClick);

  // The active tool is cancelled first so that its unfinished work is dropped before it is
  // replaced; an unknown name leaves the holder as it was.
  if (toolHolder.current != null) {
   getTool().cancel();
  }

  if ("select-select-tool".equals(name)) {
   toolHolder.set(new SelectTool(this));
  } else if ("select-instance-tool".equals(name)) {
   toolHolder.set(new InstanceTool(this));
  } else if ("select-prechart-tool".equals(name)) {
   toolHolder.set(new PrechartTool(this));
  } else if ("select-message-tool".equals(name)) {
   toolHolder.set(new MessageTool(this));
  } else if ("select-condition-tool".equals(name)) {
   toolHolder.set(new ConditionTool(this));
  } else if ("select-update-tool".equals(name)) {
   toolHolder.set(new UpdateTool(this));
  }
  getTool().resetEditor();
 }


 /**
  * Tools change only through selectTool; this override has an empty body.
  */
 @Override
 public final void setTool(String name, boolean longClick) {
 }


 /**
  * Only the LSC template flavor is recognised; any other transfer yields null, which makes
  * canImport return false.
  */
 private static DataFlavor getSupportedFlavor(TransferHandler.TransferSupport info) {
  if (info.isDataFlavorSupported(DiagramTransferable.flavors.lscTemplateFlavor)) {
   return DiagramTransferable.flavors.lscTemplateFlavor;
  } else {
   return null;
  }
 }


 @Override
 public final boolean canImport(TransferHandler.TransferSupport info) {
  if (getSupportedFlavor(info) != null) {
   return true;
  }

  return false;
 }


 @Override
 public final boolean importData(TransferHandler.TransferSupport info) {
  DataFlavor selectedFlavor = getSupportedFlavor(info);
  // DataFlavor.match returns false for null, so an unsupported transfer falls through to the final
  // false.
  if (DiagramTransferable.flavors.lscTemplateFlavor.match(selectedFlavor)) {
   try {
    // The dropped template is merged into this view's template, and the result of the merge is the
    // import result.
    return Document.merge((LscTemplate) info.getTransferable().getTransferData(selectedFlavor), template);
   } catch (UnsupportedFlavorException ex) {
    // Transfer failures are logged at SEVERE under EditorLog's logger, and the method then returns
    // false.
    Logger.getLogger(EditorLog.class.getName()).log(Level.SEVERE, null, ex);
   } catch (IOException ex) {
    Logger.getLogger(EditorLog.class.getName()).log(Level.SEVERE, null, ex);
   }
  }
  return false;
 }

}
