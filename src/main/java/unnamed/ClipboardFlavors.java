/*
 * Builds, once per process, the DataFlavors used for drag and drop and clipboard transfer.
 * getInstance creates the single instance on its first call. The constructor defines
 * object-reference and string flavors, then for each image format picks an export type, builds a
 * byte-array flavor from its MIME type and records the type in exportTypesByMime. It then maps
 * native clipboard names to the EMF flavor and picks imageFlavor by platform, and enabled tells
 * callers whether all of this succeeded.
 */
package unnamed;

import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.freehep.graphicsbase.util.export.ExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

/**
 * Information about available clipboard flavors compatible with java
 */
public final class ClipboardFlavors {

	public DataFlavor templateFlavor;
	public DataFlavor lscTemplateFlavor;
	public DataFlavor xmlFlavor = null;
	public DataFlavor xmlTextFlavor = null;
	public DataFlavor uriListFlavor = null;
	public DataFlavor svgFlavor = null;
	private DataFlavor epsFlavor = null;
	public DataFlavor pdfFlavor = null;
	public DataFlavor emfFlavor = null;
	private DataFlavor pngFlavor = null;
	public DataFlavor imageFlavor = null;
	public DataFlavor rtfFlavor = new DataFlavor("text/rtf",
			"Rich Text Format");
	/**
	 * True only when the constructor completed; after a failure, flavors built before the error
	 * keep their values and later ones stay null.
	 */
	public boolean enabled;

	/**
	 * Maps each chosen MIME string to the export type that produces it, so a byte-array flavor can
	 * be rendered by looking up its MIME type.
	 */
	public final TreeMap exportTypesByMime = new TreeMap();

	private static ClipboardFlavors instance = null;

	public static ClipboardFlavors getInstance() {
		if (instance == null) {
			instance = new ClipboardFlavors();

		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private ClipboardFlavors() {
		try {
			// The JVM-local object reference flavors carry the model object itself, so they only
			// work for transfers within this virtual machine.
			templateFlavor = new DataFlavor(
					"application/x-java-jvm-local-objectref;class="
							+ Template.class.getName());
			lscTemplateFlavor = new DataFlavor(
					"application/x-java-jvm-local-objectref;class="
							+ LscTemplate.class.getName());
			xmlFlavor = new DataFlavor(
					"application/talvitec+xml;class=java.lang.String");
			xmlTextFlavor = new DataFlavor(
					"text/xml;class=java.lang.String");
			uriListFlavor = new DataFlavor(
					"text/uri-list;class=java.lang.String");

			// byte[].class.getName() is "[B", so a MIME type such as image/png becomes
			// image/png;class="[B", a flavor whose data is a byte array.
			String postfix = ";class=\""
					+ byte[].class.getName() + "\"";
			Iterator types = ExportFileType.getExportFileTypes("svg")
					.iterator();
			while (types.hasNext()) {
				AbstractExportFileType type = (AbstractExportFileType) types
						.next();
				String[] mime = (type).getMIMETypes();
				if (mime.length > 0) {
					svgFlavor = new DataFlavor(
							mime[0] + postfix);
					exportTypesByMime.put(mime[0], type);
				}
				// Stops at the first export type that offers at least one MIME type; if none does,
				// svgFlavor stays null.
				if (svgFlavor != null) {
					break;
				}
			}

			types = ExportFileType.getExportFileTypes("png").iterator();
			while (types.hasNext()) {
				AbstractExportFileType type = (AbstractExportFileType) types
						.next();
				String[] mime = (type).getMIMETypes();
				if (mime.length > 0) {
					pngFlavor = new DataFlavor(
							mime[0] + postfix);
					exportTypesByMime.put(mime[0], type);
				}
				if (pngFlavor != null) {
					break;
				}
			}

			types = ExportFileType.getExportFileTypes("eps").iterator();
			while (types.hasNext()) {
				AbstractExportFileType type = (AbstractExportFileType) types
						.next();
				String[] mimes = type.getMIMETypes();
				for (String mime : mimes) {
					// Only a type whose description mentions Encapsulated qualifies, and then its
					// first MIME type is used; the inner break ends the MIME loop.
					if (type.getDescription().contains("Encapsulated")) {
						epsFlavor = new DataFlavor(
								mime + postfix);
						exportTypesByMime.put(mime, type);
						break;
					}
				}
				if (epsFlavor != null) {
					break;
				}
			}

			types = ExportFileType.getExportFileTypes("emf").iterator();
			while (types.hasNext()) {
				AbstractExportFileType type = (AbstractExportFileType) types
						.next();
				String[] mime = (type).getMIMETypes();
				if (mime.length > 0) {
					emfFlavor = new DataFlavor(
							mime[0] + postfix,
							"image/x-emf");
					exportTypesByMime.put(mime[0], type);
				}
				if (emfFlavor != null) {
					break;
				}

			}

			types = ExportFileType.getExportFileTypes("pdf").iterator();
			while (types.hasNext()) {
				AbstractExportFileType type = (AbstractExportFileType) types
						.next();
				String[] mime = (type).getMIMETypes();
				if (mime.length > 0) {
					pdfFlavor = new DataFlavor(
							mime[0] + postfix);
					exportTypesByMime.put(mime[0], type);
				}
				if (pdfFlavor != null) {
					break;
				}
			}

			SystemFlavorMap map = (SystemFlavorMap) SystemFlavorMap
					.getDefaultFlavorMap();
			map.addUnencodedNativeForFlavor(emfFlavor, "ENHMETAFILE");
			// On Linux imageFlavor is the RTF flavor and EMF is also offered under an extra native
			// name; on other systems imageFlavor is the EMF flavor.
			if (Platform.getOperatingSystem() == OperatingSystem.LINUX) {
				imageFlavor = rtfFlavor;
				map.addUnencodedNativeForFlavor(emfFlavor,
						"application/x-openoffice-emf");
			} else {
				imageFlavor = emfFlavor;
			}

			enabled = true;

		} catch (ClassNotFoundException e) {
			enabled = false;
			System.err.println("D&D is disabled due to: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			enabled = false;
			System.err.println("D&D is disabled due to: " + e.getMessage());
		}
	}
}
