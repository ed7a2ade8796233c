package unnamed;

import com.talvitec.model.core2.CommandManager;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Base class for all panels that represent document or part thereof
 */
public abstract class DocumentViewPanel extends JPanel {

	/**
	 * whether this view can be zoomed
	 */
	private boolean canZoom = false;

	/**
	 * zoomToFit() is implemented
	 */
	private boolean canZoomToFit = false;

	/**
	 * The name of this view tab.
	 * 
	 * @return To be shown in the set of tabs.
	 */
	public abstract String getTitle();

	/**
	 * 
	 * @return tip to show on the tab.
	 */
	public abstract String getTooltip();

	/**
	 * 
	 * @return icon of the view.
	 */
	public abstract Icon getIcon();

	/**
	 * @return zoom factor
	 */
	public int getZoomLevel() {
		// Default for views without zoom; subclasses that zoom override it.
		return 0;
	};

	/**
	 * 
	 * @return command manager of the view, none by default
	 */
	public CommandManager getCommandManager() {
		// Null means the view has no undo history of its own.
		return null;
	}

	/**
	 * 
	 * @param b
	 *            whether view is able to be zoomed
	 */
	public final void setCanZoom(boolean b) {
		boolean oldcz = canZoom;
		canZoom = b;
		// Fires under the name "canZoom"; listeners are notified only when the value actually
		// changes.
		firePropertyChange("canZoom", oldcz, canZoom);
	}

	/**
	 * 
	 * @param b
	 *            whether it makes sense to call zoomToFit()
	 */
	public final void setCanZoomToFit(boolean b) {
		boolean oldCz = canZoomToFit;
		canZoomToFit = b;
		// Fires under the name "canZoomToFit"; no event when the value is unchanged.
		firePropertyChange("canZoomToFit", oldCz, canZoomToFit);
	}

	/**
	 * 
	 * @return if zoom available
	 */
	public boolean isCanZoom() {
		return canZoom;
	}

	/**
	 * @return if zoomToFit() is available
	 */
	public boolean isCanZoomToFit() {
		return canZoomToFit;
	}

	/**
	 * 
	 * @param percentage
	 *            set the specified level of zoom
	 */
	public void zoom(double percentage) {
	}

	/**
	 * Ensure everything is visible in the panel.
	 */
	public void zoomToFit() {
	}

	/**
	 * Called when the view is closed
	 */
	public void onClose() {
	}

	
	/**
	 * Called when the view is opened
	 */
	public void onOpen() {
	}

	/**
	 * hide panel
	 */
	public void onHide() {
	}

	/**
	 * recompute and repaint if document changes
	 */
	public void refresh() {
	}

	/**
	 * Set a boolean view option.
	 */
	public void setOption(String key, boolean val) {
	}

	/**
	 * @return true if the view would like user to save and exit, false
	 *         otherwise
	 */
	public boolean isModified() {
		// Default false, so views without edits never prompt to save.
		return false;
	}

}
