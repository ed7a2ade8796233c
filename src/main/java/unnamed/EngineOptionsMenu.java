/*
 * Keeps a popup menu of engine options in step with the settings stored on one document element.
 * setElement moves the listeners from the old element and its settings to the new ones.
 * updateSettings then validates the settings, gives them the engine defaults as prototype, and
 * rebuilds the menu by handing the option tree to the menu-builder visitor. Factory methods build
 * the combo boxes, number fields, reset items and reset buttons, and each of these writes through
 * a SettingsChangeTransaction. The updating flag is shared with ParentSettingsListener, and
 * ensureSettings stores the settings on the element only while the element has none.
 */
package unnamed;

import com.talvitec.engine.Choice;
import com.talvitec.engine.ChoiceOption;
import com.talvitec.engine.DecimalOption;
import com.talvitec.engine.EngineOptions;
import com.talvitec.engine.IntegerOption;
import com.talvitec.engine.Option;
import com.talvitec.engine.OptionVisitor;
import com.talvitec.engine.ValueOption;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.SettingsChangeTransaction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

public class EngineOptionsMenu {
    static final Color INVALID_COLOR = new Color(255, 160, 160);
    /**
     * Look-and-feel default background of formatted fields; TextFieldFocusAdapter puts it back
     * when an editable field loses focus.
     */
    static final Color DEFAULT_BACKGROUND = (Color) UIManager.get("FormattedTextField.background");
    /**
     * Label icon that marks an option whose value is not its default; the icon listeners and
     * OptionPanelVisitor set or clear it.
     */
    static final Icon CHANGED_ICON = IconLoader2.loadIcon("com/talvitec/resource/svg/changed-16x16.svg", EngineOptionsMenu.class.getClassLoader());
    private static final ResourceBundle resourceBundle = QueryPanel.bundle;
    private static final String resetMenuLabel = resourceBundle.getString("v_options_reset");
    private static final String resetValueLongText = resourceBundle.getString("v_options_reset_value_long");
    private static final String resetValueShortText = resourceBundle.getString("v_options_reset_value_short");
    private static final String resetAllMenuLabel = resourceBundle.getString("v_options_reset_all");
    /**
     * Null means no engine: updateSettings then only disables the popup, and setElement creates no
     * default settings.
     */
    private EngineOptions engineOptions = null;
    final JPopupMenu popupMenu;
    public Component component = null;

    private Element element;
    /**
     * Settings the menu edits. This can be a defaults object that stays off the element until
     * ensureSettings runs.
     */
    EngineSettings settings;

    private boolean showResetAll = true;
    /**
     * Set by ParentSettingsListener while a refresh is queued on the event thread, so change
     * events arriving before that refresh runs add no second one.
     */
    boolean updating = false;
    final EventListener settingsListener = new ParentSettingsListener(this);
    /**
     * Watches the element itself, so replacing its "settings" property re-targets the settings
     * listener and rebuilds the menu.
     */
    private final EventListener elementListener = new SettingsPropertyListener(this);
    private final FocusAdapter focusHandler = new TextFieldFocusAdapter();
    private final OptionVisitor menuBuilderVisitor = new OptionMenuBuilder(this);

    public EngineOptionsMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    /**
     * Rebuilds against the current settings; if there are none yet, updateSettings substitutes a
     * fresh copy of the engine defaults.
     */
    public final void setEngineOptions(EngineOptions options) {
        this.engineOptions = options;
        this.updateSettings(this.settings);
    }

    /**
     * Flags the element's document with "#settingsChanged" after the rebuild, so an element must
     * already be set when ParentSettingsListener triggers this.
     */
    final void refreshSettings(EngineSettings settings) {
        this.updateSettings(settings);
        this.element.getDocument().setProperty("#settingsChanged", Boolean.TRUE);
    }

    /**
     * Detaches both listeners from the outgoing element and its stored settings first, so edits to
     * objects no longer shown cannot rebuild this menu.
     */
    public final void setElement(Element newElement) {
        if (this.element != null) {
            this.element.removeListener(this.elementListener);
            EngineSettings settings;
            if ((settings = (EngineSettings) this.element.getPropertyValue("settings")) != null) {
                settings.removeListener(this.settingsListener);
                this.settings = null;
            }
        }

        this.element = newElement;
        if (this.element != null) {
            EngineSettings settings = (EngineSettings) this.element.getPropertyValue("settings");
            // An element without stored settings gets a copy of the engine defaults, which stays
            // off the element until an edit calls ensureSettings.
            if (settings == null && this.engineOptions != null) {
                settings = new EngineSettings(this.engineOptions.getDefaultSettings());
            }

            if (settings != null) {
                settings.addListener(this.settingsListener);
                // The prototype is filled in here only when it is missing; updateSettings sets it
                // again for any non-null settings.
                if (settings.getPrototype() == null && this.engineOptions != null) {
                    settings.setPrototype(this.engineOptions.getDefaultSettings());
                }
            }

            this.element.addListener(this.elementListener);
            this.updateSettings(settings);
        } else {
            this.updateSettings(null);
        }

    }

    /**
     * Replaces the edited settings and rebuilds the whole menu. With no engine options, the popup
     * is just disabled. Null settings become a new defaults copy with the settings listener
     * attached. Non-null settings are validated, every error is reported in one warning dialog,
     * and the settings are given the defaults as prototype.
     */
    final void updateSettings(EngineSettings newSettings) {
        this.settings = newSettings;
        if (this.engineOptions != null) {
            this.popupMenu.setEnabled(true);
            if (this.settings == null) {
                this.settings = new EngineSettings(this.engineOptions.getDefaultSettings());
                this.settings.addListener(this.settingsListener);
            } else {
                List errors = new ArrayList();
                this.engineOptions.validate(this.settings, errors);
                if (!errors.isEmpty()) {
                    // Joins the errors one per line and trims the final newline: errors "a" and
                    // "b" give "a", a newline, then "b".
                    StringBuilder stringBuilder = new StringBuilder();
                    Iterator iterator = errors.iterator();

                    while(iterator.hasNext()) {
                        String error = (String)iterator.next();
                        stringBuilder.append(error).append('\n');
                    }

                    Main.warningDialog.showWithDetails("Engine does not support the following settings", stringBuilder.toString().trim());
                }

                this.settings.setPrototype(this.engineOptions.getDefaultSettings());
            }

            // Clearing first keeps repeated rebuilds from stacking duplicate items.
            this.popupMenu.removeAll();
            this.engineOptions.accept(this.menuBuilderVisitor);
            if (this.showResetAll) {
                JPopupMenu popupMenu = this.popupMenu;
                JMenuItem resetMenuItem;
                (resetMenuItem = new JMenuItem(resetMenuLabel)).setForeground(Color.RED);
                // Clears the element's settings and then rebuilds from fresh defaults right here.
                // This is needed because SettingsPropertyListener only detaches when the new value
                // is null.
                resetMenuItem.addActionListener((event) -> {
                    this.element.setProperty("settings", null);
                    if (this.engineOptions != null) {
                        this.updateSettings(new EngineSettings(this.engineOptions.getDefaultSettings()));
                    } else {
                        this.updateSettings(null);
                    }

                });
                popupMenu.add(resetMenuItem);
            }
        } else {
            this.popupMenu.setEnabled(false);
        }

    }

    /**
     * Appends engine validation messages to the caller's list; with no engine options, the list is
     * left untouched.
     */
    public final void validateSettings(EngineSettings settings, List errors) {
        if (this.engineOptions != null) {
            this.engineOptions.validate(settings, errors);
        }

    }

    /**
     * Asks the transaction whether the option will end at its default, rather than checking the
     * current settings. The icon update is queued with invokeLater, so it runs after the event
     * that triggered it.
     */
    static ItemListener createChoiceIconListener(final ChoiceOption option, final JLabel parameterLabel, final SettingsChangeTransaction transaction) {
        return (event) -> {
            if (transaction.willBeDefaultValue(option.getName())) {
                SwingUtilities.invokeLater(() -> parameterLabel.setIcon(null));
            } else {
                SwingUtilities.invokeLater(() -> parameterLabel.setIcon(CHANGED_ICON));
            }

        };
    }

    /**
     * Compares the option's default with the field's current text as strings, not with the parsed
     * value, and queues the icon change on the event thread.
     */
    static PropertyChangeListener createValueIconListener(final ValueOption option, final JLabel parameterLabel, final JFormattedTextField field) {
        return (event) -> {
            if (option.getDefaultValue().equals(field.getText())) {
                SwingUtilities.invokeLater(() -> parameterLabel.setIcon(null));
            } else {
                SwingUtilities.invokeLater(() -> parameterLabel.setIcon(CHANGED_ICON));
            }

        };
    }

    /**
     * The initial selection maps the stored value string back to its Choice. Item events from this
     * box write the selected choice's value into the transaction, or null when nothing is
     * selected.
     */
    final JComboBox createChoiceBox(final ChoiceOption option, final SettingsChangeTransaction transaction) {
        final JComboBox box;
        (box = new JComboBox(option.getChoices().toArray(new Choice[0]))).setSelectedItem(option.getChoiceByValue(this.settings.getValue(option.getName())));
        box.addItemListener((e) -> {
            if (e.getSource().equals(box)) {
                Choice selectedChoice;
                if ((selectedChoice = (Choice)box.getSelectedItem()) != null) {
                    transaction.setValue(option.getName(), selectedChoice.getValue());
                    return;
                }

                transaction.setValue(option.getName(), (String)null);
            }

        });
        return box;
    }

    /**
     * The field starts from the stored value string. Allowing invalid text lets partial input be
     * typed, while committing on valid edits pushes each in-range value at once; fraction digits
     * are forced to zero in both formats. With a range of 1 to 64, typing 100 is not a valid edit,
     * so nothing is written to the transaction.
     */
    final JFormattedTextField createIntegerField(final IntegerOption option, final SettingsChangeTransaction transaction) {
        DecimalFormat format = createDisplayFormat(option);
        DecimalFormat parseFormat = createParseFormat(option);
        NumberFormatter f;
        (f = new NumberFormatter(format)).setValueClass(valueClass(option));
        f.setAllowsInvalid(true);
        f.setCommitsOnValidEdit(true);
        f.setMinimum(option.getRangeMin());
        f.setMaximum(option.getRangeMax());
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);
        parseFormat.setMinimumFractionDigits(0);
        parseFormat.setMaximumFractionDigits(0);
        final JFormattedTextField field;
        (field = new JFormattedTextField(f)).setText(this.settings.getValue(option.getName()));
        field.setHorizontalAlignment(JFormattedTextField.RIGHT);
        field.setColumns(12);
        field.addFocusListener(this.focusHandler);
        field.setInputVerifier(createInputVerifier(format, parseFormat));
        // Writes only when the text parses within range and yields a value; events from any other
        // source are ignored.
        field.addPropertyChangeListener("value", (e) -> {
            Object value;
            if (e.getSource().equals(field) && field.isEditValid() && (value = field.getValue()) != null) {
                transaction.setValue(option.getName(), value.toString());
            }

        });
        return field;
    }

    /**
     * Built the same way as createIntegerField, except that the option's own fraction-digit bounds
     * replace the zeros and override the digits the patterns set.
     */
    final JFormattedTextField createDecimalField(final DecimalOption option, final SettingsChangeTransaction transaction) {
        DecimalFormat format = createDisplayFormat(option);
        DecimalFormat parseFormat = createParseFormat(option);
        NumberFormatter f;
        (f = new NumberFormatter(format)).setValueClass(valueClass(option));
        f.setAllowsInvalid(true);
        f.setCommitsOnValidEdit(true);
        f.setMinimum(option.getRangeMin());
        f.setMaximum(option.getRangeMax());
        format.setMinimumFractionDigits(option.getFracMin());
        format.setMaximumFractionDigits(option.getFracMax());
        parseFormat.setMinimumFractionDigits(option.getFracMin());
        parseFormat.setMaximumFractionDigits(option.getFracMax());
        final JFormattedTextField field;
        (field = new JFormattedTextField(f)).setText(this.settings.getValue(option.getName()));
        field.setHorizontalAlignment(JFormattedTextField.RIGHT);
        field.setColumns(12);
        field.addFocusListener(this.focusHandler);
        field.setInputVerifier(createInputVerifier(format, parseFormat));
        field.addPropertyChangeListener("value", (e) -> {
            Object value;
            if (e.getSource().equals(field) && field.isEditValid() && (value = field.getValue()) != null) {
                transaction.setValue(option.getName(), value.toString());
            }

        });
        return field;
    }

    /**
     * Grouped display pattern, before callers adjust the fraction digits: 1234 shows as 1,234 for
     * integers and 1234.5 as 1,234.5 for decimals. Other option types keep the default pattern.
     */
    private static DecimalFormat createDisplayFormat(ValueOption option) {
        DecimalFormat format = new DecimalFormat();
        if (option instanceof IntegerOption) {
            format.applyPattern("###,##0");
        } else if (option instanceof DecimalOption) {
            format.applyPattern("###,##0.0#");
        }

        return format;
    }

    /**
     * Ungrouped pattern for the verifier: plain digits for integers, and scientific notation for
     * decimals, so 1234.5 shows as 1.2E3. Callers then reset its fraction digits.
     */
    private static DecimalFormat createParseFormat(ValueOption option) {
        DecimalFormat format = new DecimalFormat();
        if (option instanceof IntegerOption) {
            format.applyPattern("0");
        } else if (option instanceof DecimalOption) {
            format.applyPattern("0.0E0");
        }

        return format;
    }

    /**
     * Anything that is not an IntegerOption is edited as a Double.
     */
    private static Class valueClass(ValueOption option) {
        return option instanceof IntegerOption ? Integer.class : Double.class;
    }

    private static InputVerifier createInputVerifier(DecimalFormat displayFormat, DecimalFormat parseFormat) {
        return new NumberFieldVerifier(displayFormat, parseFormat);
    }

    /**
     * Stores the edited settings on the element only when it has none, so an existing stored
     * object is never replaced; this requires an element.
     */
    final void ensureSettings() {
        if ((EngineSettings)this.element.getPropertyValue("settings") == null) {
            this.element.setProperty("settings", this.settings);
        }

    }

    /**
     * Resets the option directly on the edited settings rather than through a transaction, then
     * makes sure those settings are stored on the element.
     */
    final JMenuItem createResetItem(final Option option) {
        final JMenuItem item;
        (item = new JMenuItem(resetValueLongText)).setForeground(Color.RED);
        item.addActionListener((e) -> {
            this.settings.resetToDefault(option.getName());
            this.ensureSettings();
        });
        return item;
    }

    /**
     * Selecting the default choice fires the box's item listener, which writes the default's
     * value. Writing null afterwards replaces that value, so the option ends unset in the
     * transaction rather than explicitly set to its default.
     */
    static JButton createChoiceResetButton(final ChoiceOption option, final JLabel parameterLabel, final JComboBox dropdown, final SettingsChangeTransaction transaction) {
        final JButton button;
        (button = new JButton(resetValueShortText)).addActionListener((e) -> {
            dropdown.setSelectedItem(option.getChoiceByValue(option.getDefaultValue()));
            transaction.setValue(option.getName(), (String)null);
            SwingUtilities.invokeLater(() -> {
                parameterLabel.setIcon(null);
            });
        });
        return button;
    }

    /**
     * Shows the default's text, then writes null so the transaction holds no explicit value for
     * the option.
     */
    static JButton createFieldResetButton(final Option option, final JFormattedTextField formattedTextField, final SettingsChangeTransaction transaction) {
        final JButton button;
        (button = new JButton(resetValueShortText)).addActionListener((e) -> {
            formattedTextField.setText(option.getDefaultValue());
            transaction.setValue(option.getName(), (String)null);
        });
        return button;
    }
}
