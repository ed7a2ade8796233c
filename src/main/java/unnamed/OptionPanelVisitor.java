/*
 * Fills a GridBagLayout panel with one row per option. Each row holds a right-aligned label, which
 * carries the changed icon when the owner's current settings set the option; the editor built by
 * EngineOptionsMenu; and a reset button. Every editor and button writes into the one transaction
 * held here. Option sets are flattened by visiting their children with this same visitor, and a
 * boolean option anywhere in the tree throws. The three constraint objects are reused for every
 * row, which works because GridBagLayout.setConstraints stores a copy.
 */
package unnamed;

import com.talvitec.engine.BooleanOption;
import com.talvitec.engine.ChoiceOption;
import com.talvitec.engine.DecimalOption;
import com.talvitec.engine.IntegerOption;
import com.talvitec.engine.OptionSet;
import com.talvitec.engine.OptionVisitor;
import com.talvitec.model.core2.SettingsChangeTransaction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class OptionPanelVisitor implements OptionVisitor {
    private GridBagLayout layout;
    private GridBagConstraints labelConstraints;
    private JPanel panel;
    /**
     * Shared by all rows, so edits made anywhere in the panel land in this one transaction.
     */
    private SettingsChangeTransaction transaction;
    private GridBagConstraints fieldConstraints;
    private GridBagConstraints buttonConstraints;
    private EngineOptionsMenu owner;

    OptionPanelVisitor(@SuppressWarnings("hiding") EngineOptionsMenu owner, GridBagLayout layout, GridBagConstraints labelConstraints, JPanel panel, SettingsChangeTransaction transaction, GridBagConstraints fieldConstraints, GridBagConstraints buttonConstraints) {
        this.owner = owner;
        this.layout = layout;
        this.labelConstraints = labelConstraints;
        this.panel = panel;
        this.transaction = transaction;
        this.fieldConstraints = fieldConstraints;
        this.buttonConstraints = buttonConstraints;
    }

    @Override
    public final void visit(BooleanOption option) {
        // A boolean option stops panel construction with this exception; rows already added stay
        // in the panel.
        throw new UnsupportedOperationException("Parameter panel does not implement boolean option");
    }

    @Override
    public final void visit(ChoiceOption option) {
        JLabel parameterLabel = new JLabel(option.getDisplay());
        // Marks options already set in the owner's settings before any edit is made in this panel.
        if (option.isSet(this.owner.settings)) {
            parameterLabel.setIcon(EngineOptionsMenu.CHANGED_ICON);
        }

        // Puts the text to the left of the icon and aligns the label against its editor.
        parameterLabel.setHorizontalTextPosition(JLabel.LEFT);
        parameterLabel.setHorizontalAlignment(JLabel.RIGHT);
        this.layout.setConstraints(parameterLabel, this.labelConstraints);
        Dimension preferredSize;
        (preferredSize = parameterLabel.getPreferredSize()).width += 8;
        parameterLabel.setPreferredSize(preferredSize);
        this.panel.add(parameterLabel);
        // The owner's box already writes selections into the transaction; the listener added next
        // only updates the label icon.
        JComboBox dropdown = this.owner.createChoiceBox(option, this.transaction);
        dropdown.addItemListener(EngineOptionsMenu.createChoiceIconListener(option, parameterLabel, this.transaction));
        this.layout.setConstraints(dropdown, this.fieldConstraints);
        this.panel.add(dropdown);
        // Associates the label with its editor for mnemonics and accessibility.
        parameterLabel.setLabelFor(dropdown);
        JButton resetButton = EngineOptionsMenu.createChoiceResetButton(option, parameterLabel, dropdown, this.transaction);
        this.layout.setConstraints(resetButton, this.buttonConstraints);
        this.panel.add(resetButton);
    }

    @Override
    public final void visit(IntegerOption option) {
        JLabel parameterLabel = new JLabel(option.getDisplay());
        if (option.isSet(this.owner.settings)) {
            parameterLabel.setIcon(EngineOptionsMenu.CHANGED_ICON);
        }

        parameterLabel.setHorizontalTextPosition(JLabel.LEFT);
        parameterLabel.setHorizontalAlignment(JLabel.RIGHT);
        this.layout.setConstraints(parameterLabel, this.labelConstraints);
        Dimension preferredSize;
        (preferredSize = parameterLabel.getPreferredSize()).width += 8;
        parameterLabel.setPreferredSize(preferredSize);
        this.panel.add(parameterLabel);
        JFormattedTextField field = this.owner.createIntegerField(option, this.transaction);
        // A committed value reaches the transaction through the field's own listener and refreshes
        // the icon through this one.
        field.addPropertyChangeListener("value", EngineOptionsMenu.createValueIconListener(option, parameterLabel, field));
        this.layout.setConstraints(field, this.fieldConstraints);
        this.panel.add(field);
        parameterLabel.setLabelFor(field);
        JButton resetButton = EngineOptionsMenu.createFieldResetButton(option, field, this.transaction);
        this.layout.setConstraints(resetButton, this.buttonConstraints);
        this.panel.add(resetButton);
    }

    @Override
    public final void visit(DecimalOption option) {
        JLabel parameterLabel = new JLabel(option.getDisplay());
        if (option.isSet(this.owner.settings)) {
            parameterLabel.setIcon(EngineOptionsMenu.CHANGED_ICON);
        }

        parameterLabel.setHorizontalTextPosition(JLabel.LEFT);
        parameterLabel.setHorizontalAlignment(JLabel.RIGHT);
        this.layout.setConstraints(parameterLabel, this.labelConstraints);
        Dimension preferredSize;
        (preferredSize = parameterLabel.getPreferredSize()).width += 8;
        parameterLabel.setPreferredSize(preferredSize);
        this.panel.add(parameterLabel);
        JFormattedTextField field = this.owner.createDecimalField(option, this.transaction);
        field.addPropertyChangeListener("value", EngineOptionsMenu.createValueIconListener(option, parameterLabel, field));
        this.layout.setConstraints(field, this.fieldConstraints);
        this.panel.add(field);
        parameterLabel.setLabelFor(field);
        JButton resetButton = EngineOptionsMenu.createFieldResetButton(option, field, this.transaction);
        this.layout.setConstraints(resetButton, this.buttonConstraints);
        this.panel.add(resetButton);
    }

    @Override
    public final void visit(OptionSet option) {
        // Children go through this same visitor, so nested sets add their rows to the same panel.
        option.optionsAccept(this);
    }
}
