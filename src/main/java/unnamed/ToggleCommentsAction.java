/*
 * Flips the panel's showComments flag and sets the toggle button's label and tooltip from the
 * bundle keys for the new state. It then repaints the query list so its rows are drawn again under
 * the new setting.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleCommentsAction extends AbstractAction {
    
    private QueryPanel owner;
    
    ToggleCommentsAction(QueryPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.showComments = !owner.showComments;
        owner.toggle.setText(owner.showComments?QueryPanel.bundle.getString("v_toggleComments"):QueryPanel.bundle.getString("v_toggleQueries"));
        owner.toggle.setToolTipText(owner.showComments?QueryPanel.bundle.getString("v_toggleComments_tt"):QueryPanel.bundle.getString("v_toggleQueries_tt"));
        owner.queryJList.repaint(); 
    }
    
}
