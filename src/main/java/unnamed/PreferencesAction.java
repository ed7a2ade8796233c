/*
 * Builds a dialog of three controls preset from the shared main options. Only if the user confirms
 * with OK are their values written back into those options and saved. Cancelling or closing the
 * dialog leaves the options untouched.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.MainOptions;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Options › Preferences: the look and feel, the language and the font scale. They are stored at
 * once and take effect at the next start.
 */
final class PreferencesAction extends AbstractAction
{
  private AppContext owner;

  PreferencesAction(AppContext m) {
    this.owner = m;
  }

  public final void actionPerformed(ActionEvent e) {
    MainOptions options = Main.mainOptions;
    JComboBox theme = new JComboBox(Main.themes);
    // A stored theme key that matches no entry leaves the combo box on its first item.
    for(LabeledOption t : Main.themes) {
      if(t.key.equals(options.theme)) {
        theme.setSelectedItem(t);
      }
    }
    // The first locale is the system's, stored as no language.
    Locale[] locales = Main.supportedLocales;
    String[] names = new String[locales.length];
    int selected = 0;
    for(int i = 0; i < locales.length; ++i) {
      names[i] = locales[i].getDisplayName(locales[i]);
      // Index 0 is skipped because the system locale has a language of its own that could match
      // the stored one. A stored language that matches no later locale keeps index 0.
      if(i > 0 && locales[i].getLanguage().equals(options.language)) {
        selected = i;
      }
    }
    JComboBox language = new JComboBox(names);
    language.setSelectedIndex(selected);
    // SpinnerNumberModel rejects a start value outside its bounds, so the stored scale is clamped
    // first: 5.0 becomes 4.0 and 0.2 becomes 0.5.
    JSpinner scale = new JSpinner(new SpinnerNumberModel(Math.min(4.0, Math.max(0.5, options.fontScale)), 0.5, 4.0, 0.25));
    JPanel panel = new JPanel(new GridLayout(0, 2));
    panel.add(new JLabel("Theme"));
    panel.add(theme);
    panel.add(new JLabel("Language"));
    panel.add(language);
    panel.add(new JLabel("Font scale"));
    panel.add(scale);
    panel.add(new JLabel("Changes take effect at the next start."));
    // The dialog title is the action command of the triggering event.
    if(JOptionPane.showConfirmDialog(this.owner, panel, e.getActionCommand(), JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      options.theme = ((LabeledOption)theme.getSelectedItem()).key;
      // Index 0 maps back to an empty language rather than to the system locale's own language.
      options.language = language.getSelectedIndex() == 0 ? "" : locales[language.getSelectedIndex()].getLanguage();
      // The spinner's model holds doubles, so the value is narrowed to float here.
      options.fontScale = ((Number)scale.getValue()).floatValue();
      options.save();
    }
  }
}
