package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.SetPropertyCommand;

import javax.swing.JComboBox;

/**
 * A choice bound to an integer property of a template: the index of the chosen item. A choice is
 * committed at once, and when rebinding, by an undoable command on the template's command manager.
 */
public final class ChoiceField extends JComboBox<String> {
    private AbstractTemplate template;
    private String propertyName;
    /**
     * Set while bind changes the selection, because setSelectedIndex fires an action event that
     * would otherwise commit the value just read back.
     */
    private boolean binding;

    public ChoiceField() {
        addActionListener(e -> {
            if (!binding) commit();
        });
    }

    public final void bind(AbstractTemplate template, String propertyName) {
        // Commit first, so a pending choice goes to the old template before the fields switch to
        // the new one.
        commit();
        this.template = template;
        this.propertyName = propertyName;
        Object value = template.getPropertyValue(propertyName);
        binding = true;
        // A value that is not a number, or not below the item count, selects the first item.
        setSelectedIndex(value instanceof Number && ((Number) value).intValue() < getItemCount() ? ((Number) value).intValue() : 0);
        binding = false;
    }

    /** Stores the chosen index, unless it is what the property holds. */
    public final void commit() {
        if (template == null || getSelectedIndex() < 0) return;
        Object value = template.getPropertyValue(propertyName);
        // A value that is not a number counts as 0, so choosing the first item then issues no
        // command.
        int current = value instanceof Number ? ((Number) value).intValue() : 0;
        if (getSelectedIndex() != current)
            template.getCommandManager().execute(new SetPropertyCommand(template, propertyName, getSelectedIndex()));
    }
}
