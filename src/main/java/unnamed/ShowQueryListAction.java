/*
 * Opens a separate window over the panel's list model, using the icons of the frame that holds the
 * panel and a location chosen by the platform.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class ShowQueryListAction extends AbstractAction {
    
    private QueryPanel owner;
    
    ShowQueryListAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        QueryListWindow dialog = new QueryListWindow(owner.queryListModel);
        dialog.setIconImages(JOptionPane.getFrameForComponent(owner).getIconImages());
        // The window size follows the font scale: 800 by 600 at 1.0 and 1200 by 900 at 1.5,
        // rounded to whole pixels.
        dialog.setSize(
                Math.round(800f*Main.mainOptions.fontScale),
                Math.round(600f*Main.mainOptions.fontScale));
        dialog.setLocationByPlatform(true);
        dialog.setVisible(true);
    }
    
}
