/*
 * Remembers a current file and directory for load and save operations and drives the dialogs that
 * pick them. addFilter builds the list of ExtensionFileFilters that both the Swing JFileChooser
 * path and the AWT FileDialog path use to judge file names. showSaveDialog and openFile take the
 * AWT path when isMacOS() holds and the Swing path otherwise. Each dialog opens at the remembered
 * file or directory, and a confirmed choice goes through setFile, so the next dialog starts there.
 * openOutputStream then writes to whatever file was last chosen.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

/**
 * Helper class for load/save file operations.
 */
public final class FileHelper {

	public File file;
	/**
	 * Kept in step with file by setFile; it is the starting folder when no file is set.
	 */
	private File directory;
	public final Frame frame;
	private final ArrayList<ExtensionFileFilter> filters = new ArrayList<>();
	/**
	 * The last filter passed to addFilter, which createFileChooser preselects; null until the
	 * first addFilter call.
	 */
	private ExtensionFileFilter currentFilter; // Selected filter

	public FileHelper(Frame frame) {
		this.frame = frame;
	}

	public static boolean isMacOS() {
		return Platform.getOperatingSystem() == OperatingSystem.MACOS;
	}

	/**
	 * Add a filename filter.
	 *
	 * @param extensions
	 *            A comma-separated list of extensions.
	 * @param description
	 *            A description of the filter files.
	 */
	public final void addFilter(String extensions, String description) {
		ExtensionFileFilter filter = new ExtensionFileFilter(extensions, description);
		filters.add(filter);
		currentFilter = filter;
	}

	public final String getPath() {
		return file == null ? "" : file.getPath();
	}

	public final URL toUrl() throws MalformedURLException {
		return file == null ? null : new URL("file", null, file.getAbsolutePath());
	}

	/**
	 * Stores the absolute form, so a relative name is resolved against the working directory and
	 * its parent folder becomes directory. Null clears both fields.
	 */
	public final void setFile(File file) {
		if (file != null) {
			this.file = file.getAbsoluteFile();
			this.directory = this.file.getParentFile();
		} else {
			this.file = null;
			this.directory = null;
		}
	}

	/**
	 * A path that names an existing file is reduced to its parent folder, and a null argument
	 * leaves directory unchanged. If a file is set, it keeps its name but moves into the resulting
	 * directory.
	 */
	public final void setDirectory(File directory) {
		if (directory != null) {
			this.directory = directory.getAbsoluteFile();
			if (this.directory.isFile()) {
				this.directory = this.directory.getParentFile();
			}
		}
		if (file != null) {
			file = new File(this.directory, file.getName());
		}
	}

	public final void clear() {
		file = null;
		directory = null;
	}

	/**
	 * True when at least one added filter accepts the name. With no filters every name is
	 * rejected, while a filter built with an empty extension list accepts every name.
	 */
	private boolean acceptsName(String fileName) {
		for (ExtensionFileFilter filter : filters) {
			if (filter.matchesName(fileName)) {
				return true;
			}
		}

		return false;
	}

	private FileDialog createFileDialog(String title, int loadOrSave) {
		FileDialog chooser = new FileDialog(frame, title, loadOrSave);
		// Limits the files the native dialog lists to names that acceptsName allows.
		chooser.setFilenameFilter((dir, fileName) -> acceptsName(fileName));
		// A remembered file takes precedence over directory as the starting point.
		if (file != null) {
			chooser.setFile(file.getAbsolutePath());
			chooser.setDirectory(file.getParent());
		} else if (directory != null) {
			chooser.setDirectory(directory.getAbsolutePath());
		}
		return chooser;
	}

	public final JFileChooser createFileChooser(String title) {
		JFileChooser chooser = new JFileChooser(file != null ? file : directory);
		chooser.setDialogTitle(title);
		// The chooser size scales with the text font: a 12-point font asks for 480 by 300 pixels.
		int fontSize = UIManager.getFont("TextField.font").getSize();
		chooser.setPreferredSize(new Dimension(fontSize * 40, fontSize * 25));
		filters.forEach(chooser::addChoosableFileFilter);
		chooser.setFileFilter(currentFilter);
		if (file != null) {
			chooser.setSelectedFile(file);
			chooser.setCurrentDirectory(file.getParentFile());
		} else if (directory != null) {
			chooser.setCurrentDirectory(directory);
		}
		return chooser;
	}

	/**
	 * Adds the default extension only when no filter accepts the name. With a filter for "xml",
	 * "report" becomes "report.xml", while "report.XML" is kept because matchesName lowercases the
	 * name.
	 */
	public final File withExtension(File file, String extension) {
		if (acceptsName(file.getName())) {
			return file;
		}

		return new File(file.getPath() + "." + extension);
	}

	/**
	 * A file that does not exist yet is accepted without asking; otherwise the answer from
	 * Main.choiceDialog decides.
	 */
	private boolean confirmOverwrite(File file) {
		String message = MessageFormat.format(Main.LOCALE.getString("fh_overwriteWarning"), file.getName());
		return !file.exists() || Main.choiceDialog.confirm(frame, message);
	}

	/**
	 * Opens save file-dialog.
	 *
	 * Returns false, if the dialog is canceled.
	 *
	 * @param extension
	 *            Default file extension.
	 */
	public final boolean showSaveDialog(String title, String extension) {
		if (isMacOS()) {
			return nativeSave(title);
		}
		return swingSave(title, extension);
	}

	private boolean nativeSave(String title) {
		FileDialog chooser = createFileDialog(title, FileDialog.SAVE);
		chooser.setVisible(true);
		String fileName = chooser.getFile();

		// A name that no filter accepts shows an error and reopens the same dialog, until the user
		// picks an acceptable name or cancels, which leaves fileName null.
		while ((fileName != null) && !acceptsName(fileName)) {
			Main.errorDialog.show(Main.LOCALE.getString("fh_extensionError"));
			chooser.setVisible(true); // reopen FileDialog
			fileName = chooser.getFile();
		}

		if (fileName == null) {
			return false;
		}

		setFile(new File(chooser.getDirectory(), fileName));
		return true;
	}

	private boolean swingSave(String title, String extension) {
		JFileChooser chooser = createFileChooser(title);
		File file;
		// Repeats until the user cancels, which returns false and leaves file unchanged, or picks
		// a name that is new or that the user agrees to overwrite.
		do {
			if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
				return false;
			}
			file = withExtension(chooser.getSelectedFile(), extension);
		} while (!confirmOverwrite(file));
		setFile(file);
		return true;
	}

	/**
	 * Like nativeSave, but public and always uses the AWT dialog whatever the platform, letting
	 * the platform place it each time it opens.
	 */
	public final boolean showNativeSave(String title) {
		FileDialog chooser = createFileDialog(title, FileDialog.SAVE);
		chooser.setLocationByPlatform(true);
		chooser.setVisible(true);
		String fileName = chooser.getFile();

		while ((fileName != null) && !acceptsName(fileName)) {
			Main.errorDialog.show(Main.LOCALE.getString("fh_extensionError"));
			chooser.setLocationByPlatform(true);
			chooser.setVisible(true); // reopen FileDialog
			fileName = chooser.getFile();
		}

		if (fileName == null) {
			return false;
		}

		File file = new File(chooser.getDirectory() + fileName);
		setFile(file);
		return true;
	}

	public final boolean openFile(String title) {
		if (isMacOS()) {
			return nativeOpen(title);
		}
		return swingOpen(title);
	}

	/**
	 * Unlike the save paths, the chosen name is not checked against the filters here; only the
	 * dialog's filename filter limits what is listed.
	 */
	private boolean nativeOpen(String title) {
		FileDialog chooser = createFileDialog(title, FileDialog.LOAD);
		chooser.setLocationByPlatform(true);
		chooser.setVisible(true);
		String fileName = chooser.getFile();

		if (fileName == null) {
			return false;
		}
		setFile(new File(chooser.getDirectory(), fileName));

		return true;
	}

	private boolean swingOpen(String title) {
		JFileChooser chooser = createFileChooser(title);
		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			setFile(chooser.getSelectedFile());
			return true;
		}
		return false;
	}

	/**
	 * Returns null instead of throwing when no file has been chosen, so callers must check the
	 * result.
	 */
	public final OutputStream openOutputStream() throws FileNotFoundException {
		if (file == null) {
			return null;
		}
		return new CachedOutputStream(file);
	}

	@Override
	public final String toString() {
		String string = getClass().getName();
		string += "[name:" + (file != null ? file.getName() : null);
		// The reported folder prefers the file's parent and falls back to directory.
		string += ",dir:" + (file != null ? file.getParent() : (directory != null ? directory.getAbsolutePath() : null));
		string += ",frame:" + frame;
		string += "]";

		return string;
	}
}
