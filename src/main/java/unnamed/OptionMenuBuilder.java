/*
 * Visitor that adds one popup-menu entry per visited option to the owner's popupMenu. Boolean
 * options become check items, choice options become submenus of radio items plus a reset item, and
 * option sets become items that open a dialog. Each change writes the new value into the owner's
 * settings and then calls ensureSettings. Options already set in those settings get the changed
 * icon, and integer and decimal options throw when visited here.
 */
package unnamed;

import com.talvitec.engine.BooleanOption;
import com.talvitec.engine.Choice;
import com.talvitec.engine.ChoiceOption;
import com.talvitec.engine.DecimalOption;
import com.talvitec.engine.IntegerOption;
import com.talvitec.engine.OptionSet;
import com.talvitec.engine.OptionVisitor;
import com.talvitec.model.core2.SettingsChangeTransaction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

/** Generates menu items from each option */
final class OptionMenuBuilder implements OptionVisitor {

    private EngineOptionsMenu optionsOwner;

    OptionMenuBuilder(EngineOptionsMenu optionsOwner) {
        this.optionsOwner = optionsOwner;
    }

    @Override
    public final void visit(BooleanOption o) {
        final JCheckBoxMenuItem c = new JCheckBoxMenuItem(o.getDisplay());
        if(o.isSet(optionsOwner.settings)) c.setIcon(EngineOptionsMenu.CHANGED_ICON);

        c.setActionCommand(o.getName());
        final String value = optionsOwner.settings.getValue(o.getName());
        // A stored setting takes priority over the option's default, and the box is checked only
        // for the value "1".
        c.setSelected("1".equals(value != null ? value : o.getValue()));
        
        c.addActionListener(ae -> {
            final JCheckBoxMenuItem c1 = (JCheckBoxMenuItem)ae.getSource();
            optionsOwner.settings.setValue(o.getName(), c1.isSelected() ? "1" : "0");
            optionsOwner.ensureSettings();
        });
        
        optionsOwner.popupMenu.add(c);
    }

    @Override
    public final void visit(ChoiceOption o) {
        final JMenu m = new JMenu(o.getDisplay());
        if(o.isSet(optionsOwner.settings)) m.setIcon(EngineOptionsMenu.CHANGED_ICON);
        // The group keeps the radio items exclusive, so only one choice shows as selected.
        final ButtonGroup group = new ButtonGroup();
        
        for(Choice choice : o.getChoices()) {
            final JMenuItem item = new JRadioButtonMenuItem(choice.getDisplay());
            // The action command carries the choice's value, which the listener stores as the
            // setting.
            item.setActionCommand(choice.getValue());
            m.add(item);
            group.add(item);
            item.addActionListener(ae -> {
                optionsOwner.settings.setValue(o.getName(), ae.getActionCommand());
                optionsOwner.ensureSettings();
            });
            
            // The item whose value equals the stored setting is preselected; with no stored value,
            // no item is selected.
            final String value = optionsOwner.settings.getValue(o.getName());
            if(value != null && value.equals(choice.getValue())) item.setSelected(true);
        }
        
        m.add(optionsOwner.createResetItem(o));
        optionsOwner.popupMenu.add(m);
    }

    @Override
    public final void visit(IntegerOption o) {
        throw new UnsupportedOperationException("Integer option is not supported as menu item.");
    }

    @Override
    public final void visit(DecimalOption o) {
        throw new UnsupportedOperationException("Decimal option is not supported as menu item.");
    }

    @Override
    public final void visit(OptionSet o) {
        final JMenuItem item = new JMenuItem(o.getDisplay());
        if(o.isSet(optionsOwner.settings)) item.setIcon(EngineOptionsMenu.CHANGED_ICON);
        item.setActionCommand(o.getName());
        item.addActionListener(ae -> {
            // Edits made in the dialog go into this transaction and reach the settings only when
            // the user confirms.
            final SettingsChangeTransaction trans = new SettingsChangeTransaction(optionsOwner.settings);
            // build a panel with one row per option of the set
            final GridBagLayout layout = new GridBagLayout();
            final JPanel panel = new JPanel(layout);
            final GridBagConstraints defaultConstraints = new GridBagConstraints();
            defaultConstraints.fill = GridBagConstraints.HORIZONTAL;
            defaultConstraints.anchor = GridBagConstraints.WEST;
            defaultConstraints.weightx = 1.0;
            // Three constraint sets for OptionPanelVisitor's rows: the default one spans up to the
            // last cell, the middle one takes one cell with extra weight, and the last one takes
            // the rest of the row.
            defaultConstraints.gridwidth = GridBagConstraints.RELATIVE;
            defaultConstraints.insets = new Insets(1, 5, 1, 1);
            final GridBagConstraints middleConstraints = (GridBagConstraints) defaultConstraints.clone();
            middleConstraints.weightx = 1.5;
            middleConstraints.gridwidth = 1;
            final GridBagConstraints lastConstraints = (GridBagConstraints) defaultConstraints.clone();
            lastConstraints.gridwidth = GridBagConstraints.REMAINDER;
            o.accept(new OptionPanelVisitor(optionsOwner, layout, middleConstraints, panel, trans,
                    defaultConstraints, lastConstraints));
            final int result = JOptionPane.showConfirmDialog(optionsOwner.component, panel, o.getDisplay(),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // Cancelling or closing the dialog drops the transaction, so the settings stay
            // unchanged.
            if (result == JOptionPane.CLOSED_OPTION || result == JOptionPane.CANCEL_OPTION) return;
            trans.execute();
            optionsOwner.ensureSettings();
        });
        
        optionsOwner.popupMenu.add(item);
    }
}
