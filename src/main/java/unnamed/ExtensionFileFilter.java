package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A filter for certain file types.
 */
public final class ExtensionFileFilter extends FileFilter{

	private String extensions;
	private String description;

	/**
	 * Construct a filter for certain file types.
	 *
	 * @param extensions
	 *            A comma-separated list of extensions.
	 * @param description
	 *            A description of the filter files.
	 */
	public ExtensionFileFilter(String extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public final boolean accept(File file) {
		// Directories are always accepted so the chooser can navigate into them.
		if (file.isDirectory()) {
			return true;
		}
		return matchesName(file.getName());
	}

	public final boolean matchesName(String fileName) {
		// An empty extension list matches every name.
		if (extensions.length() == 0) {
			return true;
		}
		// Only the file name is lowercased, so extensions must be lowercase, without dots or
		// spaces. For example, "xml,xta" matches "A.XML" but " xta" would not match anything.
		String lowerCaseName = fileName.toLowerCase();
		for (String extension : extensions.split(",")) {
			if (lowerCaseName.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final String getDescription() {
		return description;
	}
}
