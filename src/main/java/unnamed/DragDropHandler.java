/*
 * One shared TransferHandler for the application's components. Components that implement
 * ClipboardHandler get every transfer step delegated to them: creating, checking and importing
 * data and finishing exports. All other components fall back to standard TransferHandler
 * behaviour. The singleton also owns shared cut, copy, paste, delete and select-all actions that
 * menus and key bindings can reuse.
 */
package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * The drag drop handler as a singleton.
 */
@SuppressWarnings("serial")
public final class DragDropHandler extends TransferHandler {

	/**
	 * Static fields initialize in textual order, so this must stay above instance, whose
	 * constructor reads it.
	 */
	private static ClipboardFlavors flavors = DiagramTransferable.flavors;

	Component focusOwner;

	final Action cutAction;
	final Action copyAction;
	final Action pasteAction;
	final Action deleteAction;
	final Action selectAllAction;

	final static DragDropHandler instance = new DragDropHandler();

	public static DragDropHandler getInstance() {
		return instance;
	}

	/**
	 * The constructor is hidden to enforce the singleton pattern.
	 */
	private DragDropHandler() {
		super();
		DataFlavor[] supported = { flavors.templateFlavor,
				flavors.lscTemplateFlavor, flavors.xmlFlavor,
				flavors.xmlTextFlavor, flavors.uriListFlavor,
				DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor };
		focusOwner = null;

		cutAction = new TransferActionWrapper(this, TransferHandler
				.getCutAction());
		copyAction = new TransferActionWrapper(this, TransferHandler
				.getCopyAction());
		pasteAction = new TransferActionWrapper(this, TransferHandler
				.getPasteAction());
		deleteAction = new DeleteSelectionAction(this);
		selectAllAction = new SelectAllAction(this);

		// Delete starts disabled; the focus listener registered below receives focus owner changes
		// along with this handler.
		deleteAction.setEnabled(false);

		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addPropertyChangeListener("focusOwner",
						new FocusEnableListener(this));
	}

	/**
	 * Every installed component shares the same handler, so the delegation below decides per
	 * component.
	 */
	public static void install(final JComponent comp) {
		comp.setTransferHandler(instance);
	}

	public static Action sharedCopyAction() {
		return instance.copyAction;
	}

	public static Action sharedCutAction() {
		return instance.cutAction;
	}

	public static Action sharedPasteAction() {
		return instance.pasteAction;
	}

	@Override
	public final int getSourceActions(final JComponent comp) {
		// ClipboardHandler components allow both copy and move drags; others get the default
		// answer for their component.
		if (comp instanceof ClipboardHandler) {
			return TransferHandler.COPY_OR_MOVE;
		} else {
			return super.getSourceActions(comp);
		}
	}

	@Override
	protected final Transferable createTransferable(final JComponent comp) {
		if (comp instanceof ClipboardHandler) {
			return ((ClipboardHandler) comp).createTransferable();
		} else {
			return super.createTransferable(comp);
		}
	}

	@Override
	protected final void exportDone(final JComponent comp,
			final Transferable data, final int action) {
		// The ClipboardHandler receives the finished action, such as COPY, MOVE or NONE, before
		// the default handling, so it can remove moved items itself.
		if (comp instanceof ClipboardHandler) {
			((ClipboardHandler) comp).deleteItems(action);
		}
		super.exportDone(comp, data, action);
	}

	@Override
	public final boolean canImport(TransferSupport support) {
		// The target comes from the TransferSupport, so drops and pastes are routed to the
		// component the operation is aimed at.
		Component comp = support.getComponent();
		if (comp instanceof ClipboardHandler) {
			return ((ClipboardHandler) comp).canImport(support);
		} else {
			return super.canImport(support);
		}
	}

	@Override
	public final boolean importData(TransferSupport support) {
		Component comp = support.getComponent();
		if (comp instanceof ClipboardHandler) {
			return ((ClipboardHandler) comp).importData(support);
		} else {
			return super.importData(support);
		}
	}
}
