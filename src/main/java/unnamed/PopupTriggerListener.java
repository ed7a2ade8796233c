package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerListener extends MouseAdapter {

 /**
  * 
  * The ErrorComboBox for which this listener is responsible.
  * 
  */
 private ErrorComboBox editor;


 /**
  * 
  * Create a PopupTriggerListener for the passed editor.
  * 
  */
 PopupTriggerListener(ErrorComboBox editor) {
  super();
  this.editor = editor;
 }


 /**
  * Both press and release are checked because, depending on the platform, isPopupTrigger is true
  * on only one of them.
  */
 @Override
 public final void mouseReleased(MouseEvent event) {
  showPopup(event);
 }


 @Override
 public final void mousePressed(MouseEvent event) {
  showPopup(event);
 }


 /**
  * 
  * Show the popup-menu for the given MouseEvent provided it is a popup-trigger
  * 
  */
 private void showPopup(MouseEvent event) {
  if (event.isPopupTrigger()) {
   editor.errorMenu.show(event.getComponent(), event.getX(), event.getY());
  }
 }

}
