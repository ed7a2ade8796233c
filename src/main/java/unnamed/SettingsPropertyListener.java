/*
 * Follows replacement of the element's "settings" property. The menu's shared settings listener
 * moves from the old settings object to the new one, and the menu is rebuilt from the new one.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Property;

final class SettingsPropertyListener extends AbstractEventListener {
    private EngineOptionsMenu owner;

    SettingsPropertyListener(@SuppressWarnings("hiding") EngineOptionsMenu owner) {
        this.owner = owner;
    }

    public final void propertyChanged(Property eventElement, String property, Object oldValue, Object newValue) {
        if ("settings".equals(property)) {
            EngineSettings settingsValue;
            if ((settingsValue = (EngineSettings)oldValue) != null) {
                settingsValue.removeListener(this.owner.settingsListener);
            }
            // A null new value only detaches; the menu keeps the settings it already had.
            if ((settingsValue = (EngineSettings)newValue) != null) {
                settingsValue.addListener(this.owner.settingsListener);
                this.owner.updateSettings(settingsValue);
            }
        }
    }
}
