/*
 * Turns any property change inside an EngineSettings into one deferred refresh of the owning menu.
 * The owner's updating flag blocks further refreshes until the queued task clears it and rebuilds
 * from those settings.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Property;

import javax.swing.SwingUtilities;

final class ParentSettingsListener extends AbstractEventListener {
    private EngineOptionsMenu owner;

    ParentSettingsListener(@SuppressWarnings("hiding") EngineOptionsMenu owner) {
        this.owner = owner;
    }

    public final void propertyChanged(Property eventElement, String property, Object oldValue, Object newValue) {
        EngineSettings settings;
        // Changes whose property has no parent are ignored.
        if ((settings = (EngineSettings)eventElement.getParent()) != null && !this.owner.updating) {
            this.owner.updating = true;
            SwingUtilities.invokeLater(() -> {
                this.owner.updating = false;
                this.owner.refreshSettings(settings);
            });
        }

    }
}
