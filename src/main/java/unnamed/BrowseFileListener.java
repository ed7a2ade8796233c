/*
 * Opens a file chooser preset to the path in the owning panel's location field, and writes the
 * chosen file's absolute path back into that field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseFileListener implements ActionListener {
    private LocalConnectionPanel owner;

    BrowseFileListener(@SuppressWarnings("hiding") LocalConnectionPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File(this.owner.locationField.getText()));
        // Zero is JFileChooser.APPROVE_OPTION; cancelling leaves the field as it was.
        if (chooser.showOpenDialog(this.owner.owner) == 0) {
            this.owner.locationField.setText(chooser.getSelectedFile().getAbsolutePath());
        }

    }
}
