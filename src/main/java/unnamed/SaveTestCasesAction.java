/*
 * Action that asks the user for an output folder and has coverageRunner write the tab's
 * selectedTraces there as test cases. The chooser starts at the document's "#file" property or,
 * when that is null, at the application's current directory. It opens in the nearest ancestor that
 * exists. Nothing is written if the dialog is not approved.
 */
package unnamed;

import com.talvitec.model.core2.Document;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

final class SaveTestCasesAction extends AbstractAction {
    private CoverageTab tab;

    SaveTestCasesAction(CoverageTab tab) {
        this.tab = tab;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        final Document doc = (Document) tab.documentRef.get();
        File currentDir = (File) doc.getPropertyValue("#file");

        if (currentDir == null) {
            currentDir = com.talvitec.gui.Main.getCurrentDir();
        }

        JFileChooser dialog = new JFileChooser(currentDir.getAbsolutePath());
        dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dialog.setSelectedFile(currentDir);
        dialog.setName("testcases");

        File start = currentDir;
        // Walking up to the nearest existing ancestor makes the chooser open in a real directory.
        while (!start.exists()) {
            start = start.getParentFile();
        }
        dialog.setCurrentDirectory(start);
        final int stat = dialog.showSaveDialog(tab);
        File out_folder = null;
        // Cancel and error both leave out_folder null, which ends the action without writing.
        if (stat == JFileChooser.APPROVE_OPTION) {
            out_folder = dialog.getSelectedFile();
        }
        if (out_folder == null) {
            return;
        }
        // Todo controllo se cartella vuota o gia esistente
        tab.coverageRunner.writeTestCases(out_folder, tab.selectedTraces);
    }
}
