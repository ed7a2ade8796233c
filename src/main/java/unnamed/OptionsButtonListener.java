/*
 * Toggles the per-query options popup just below the options button, first giving the query its
 * own settings if it has none.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsButtonListener
        implements ActionListener
{
    private QueryEditor ueditor;

    OptionsButtonListener(QueryEditor queryeditor)
    {
        ueditor = queryeditor;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        if (ueditor.query != null) {
            // A query without settings gets settings derived from the engine options, and the
            // button icon switches to its edited form.
            if (ueditor.query.getSettings() == null) {
                ueditor.query.setSettings(ueditor.query.deriveSettings(ueditor.engineOptions));
                ueditor.updateOptionsIcon(true);
            }
            if (ueditor.optionsMenu.isVisible())
                ueditor.optionsMenu.setVisible(false);
            else
                ueditor.optionsMenu.show(ueditor.optionsButton, 0, ueditor.optionsButton.getBounds().height);
        }
    }
}
