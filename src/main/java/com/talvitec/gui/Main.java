/*
 * Starts the desktop editor: it checks the Java version, loads saved options and the UI language,
 * parses command-line options and an input model location, and then either runs a command-line
 * export and exits or builds the Swing interface. Swing setup is queued on the event dispatch
 * thread in a fixed order: tooltip and platform handlers, fonts, icon replacements, the chosen
 * look and feel, Swing locale strings, and finally the main window. Static fields hold the
 * options, dialogs and command-line state shared with the rest of the program. Helper methods
 * expose resource strings, version text, working directories and export.
 */
package com.talvitec.gui;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.Taskbar;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;

import lombok.SneakyThrows;

import org.freehep.graphicsbase.util.UserProperties;
import org.swixml.SwingEngine;

import unnamed.ChoiceDialog;
import unnamed.ElementView;
import unnamed.ErrorDialog;
import unnamed.ExportFormats;
import unnamed.ExportProperties;
import unnamed.GraphicsOutputTarget;
import unnamed.IconLoader2;
import unnamed.LabeledOption;
import unnamed.AppContext;
import unnamed.Platform;
import unnamed.TemplateDiagram;
import unnamed.UiScaling;

/**
 * The main class containing the <code>main</code> method.
 */
public class Main {

  /**
   * Each flag is true when the JVM system property is defined with any value, for example
   * -Dtalvitec.lsc, and is read once at class initialization.
   */
  public static final boolean EXTRA_FEATURES = (System.getProperty("talvitec.extra") != null);
  public static final boolean YGGDRASIL_FEATURES = (System.getProperty("talvitec.yggdrasil") != null);
  public static final boolean LSC = (System.getProperty("talvitec.lsc") != null);
  public static final String DEFAULT_NEW_SYSTEM = "com/talvitec/resource/default.xml";
  public static final String DEFAULT_OPTIONS = "com/talvitec/resource/options.xml";
  /**
   * Shared document prototype, used here to load the input model for command-line export.
   */
  public static final PrototypeDocument protoDoc = new PrototypeDocument();

  public static float defaultEditorZoom = 1f;
  public static float defaultSimulatorZoom = 0.75f;

  public static String DOCUMENTATION_URL = "https://docs.talvitec.org";

  static {
    // standard output is redirected while SwingEngine is first queried
    PrintStream org = System.out;
    System.setOut(new PrintStream(new GraphicsOutputTarget()));
    // This runs during class initialization, before main, so the macOS application name properties
    // are in place before any AWT window exists.
    if (SwingEngine.isMacOSX()) {
      System.setProperty("apple.awt.application.name", "TALVITEC");
      System.setProperty("com.apple.mrj.application.apple.menu.about.name", "TALVITEC");
    }
    System.setOut(org);
  }

  /**
   * Filled by handleOption. A non-null exportTemplate or exportXTAFile makes
   * handleCommandLineSwitches run a batch job and exit before the GUI starts; the value "system"
   * for exportTemplate exports every template.
   */
  public static String exportTemplate = null;
  public static String exportFile = null;
  public static String exportXTAFile = null;
  public static boolean showSplash = true;

  /**
   * Created by initialize once the main window exists and null until then; while fatalErrorDialog
   * is null the uncaught exception handler exits instead of showing it.
   */
  public static ErrorDialog warningDialog;
  public static ChoiceDialog choiceDialog;
  public static ErrorDialog errorDialog;
  public static ErrorDialog fatalErrorDialog;
  public static ErrorDialog queryResultDialog;
  /**
   * Assigned in initialize on the event dispatch thread; the about and quit handlers call into it.
   */
  private static AppContext frame;

  public static boolean antialias = true;


  private static final ResourceBundle RESOURCES =
    ResourceBundle.getBundle("com.talvitec.resource.talvitec");
  /**
   * Not final because loadDefaultAndSavedOption reloads it after changing the default locale, and
   * ResourceBundle.getBundle picks the locale current at the time of the call.
   */
  public static ResourceBundle LOCALE = ResourceBundle.getBundle("locale.Main");


  public static final String ENCAPSULATED = "Talvitec.Encapsulated";

  /**
   * The first entry is the JVM default locale as captured at class initialization, before any
   * saved language is applied.
   */
  public static Locale[] supportedLocales = {
          Locale.getDefault(),
          new Locale("en"),
          new Locale("da"),
          new Locale("fr"),
          new Locale("ja"),
          new Locale("zh"),
          new Locale("ru"),
          new Locale("lt")
  };

  public static MainOptions mainOptions;
  public static ViewOptions editorOptions, displayOptions;


  public static OSLCOptions oslcRequirementOptions, oslcModelOptions,
    oslcSuiteOptions, oslcUploadOptions;
  /**
   * Each option pairs a stored key, a localized label and a look-and-feel class name;
   * setupSwingLookAndFeel matches mainOptions.theme against the key.
   */
  public static final LabeledOption[] themes = new LabeledOption[4];

  static {
    // The labels come from LOCALE as loaded during class initialization, so they use the startup
    // locale rather than a language chosen in the saved options.
    themes[0] = new LabeledOption("NATIVE", LOCALE.getString("m_theme_NATIVE"), UIManager.getSystemLookAndFeelClassName());
    themes[1] = new LabeledOption("JAVA", LOCALE.getString("m_theme_JAVA"), UIManager.getCrossPlatformLookAndFeelClassName());
    themes[2] = new LabeledOption("FLATLAF", LOCALE.getString("m_theme_FLATLAF"), FlatLightLaf.class.getName());
    themes[3] = new LabeledOption("FLATLAF_DARK", LOCALE.getString("m_theme_FLATLAF_DARK"), FlatDarkLaf.class.getName());
  }


  /**
   * Returns false while options are not yet loaded, and true only for the FLATLAF_DARK key.
   */
  public static boolean isDarkTheme() {
    if (Main.mainOptions == null) {
      return false;
    }
    var theme = Main.mainOptions.theme;
    return theme.equals("FLATLAF_DARK");
  }


  /**
   * Main method.
   *
   * @param args command-line parameters.
   */
  public static void main(String[] args) {

    // Only the number before the first dot counts: "1.8.0_292" gives 1 and is rejected, "17.0.2"
    // gives 17, and "21" gives 21. A string such as "17-ea" makes parseInt throw, which only
    // prints a warning, and startup continues.
    String java_version = System.getProperty("java.version");
    if (java_version != null && !java_version.isBlank()) {
      try {
        int javaVersion; // 1.2.3, or 13.14.15
        int firstDot = java_version.indexOf('.');
        if (firstDot < 0) {
          javaVersion = Integer.parseInt(java_version);
        } else {
          String major_str = java_version.substring(0, firstDot);
          javaVersion = Integer.parseInt(major_str);
        }

        if (javaVersion < 11) {
          System.err.println(MessageFormat.format("TALVITEC requires JAVA virtual machine {0} or higher.", 11));
          System.exit(1);
        }
      } catch (Exception err) {
        System.err.println("JRE version check failed: " + err.getLocalizedMessage());
      }
    }


    // Options must be loaded before the command line is handled, because handleCommandLineSwitches
    // reads the language and the look-and-feel setup reads fontScale and theme.
    loadDefaultAndSavedOption();

    File installDir = getInstallDirectory();
    URL inputURL = processCommandLine(args);
    // Export switches are handled before the headless check, so batch exports run without a
    // display and end the process through System.exit.
    handleCommandLineSwitches(inputURL);


    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(LOCALE.getString("m_gui_headlessModeNotSupported"));
      return;
    }

    // Installed only for interactive runs. From here on, an uncaught exception either shows the
    // fatal dialog or ends the process.
    setupDefaultExceptionHandler();

    SwingUtilities.invokeLater(Main::drawSplashScreenInfo);

    setupSwingLookAndFeel(installDir);
    // initialize is queued after the tasks that setupSwingLookAndFeel queued, so the window is
    // built only after the theme, icons and fonts have been set.
    SwingUtilities.invokeLater(() -> initialize(inputURL));
  }

  private static void drawSplashScreenInfo() {

    // Re-posting defers the drawing to a later turn of the event queue.
    SwingUtilities.invokeLater(() -> {
      final SplashScreen splash;
      // Nothing is drawn when the program was started without a splash image or after the splash
      // has closed.
      if ((splash = SplashScreen.getSplashScreen()) != null && splash.isVisible()) {
        final String text = getVersion() + ".";
        final Graphics2D g = splash.createGraphics();
        final Rectangle r = splash.getBounds();
        final FontMetrics fm = g.getFontMetrics();
        Map<?, ?> desktopHints;
        // When the toolkit reports desktop font hints, the text is drawn with the system's
        // antialiasing settings.
        if ((desktopHints = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints")) != null) {
          g.addRenderingHints(desktopHints);
        }
        // The text is centered horizontally, with its descent touching the bottom edge. For a
        // 400-pixel-wide splash and text 200 pixels wide, x is 100, and y is the height minus 1
        // minus the font descent.
        g.drawString(text, (((int) r.getWidth() - fm.stringWidth(text)) / 2), ((int) r.getHeight() - 1 - fm.getDescent()));
        splash.update();
      }
    });
  }

  /**
   * Load options from file and determine default locale etc
   */
  private static void loadDefaultAndSavedOption() {
    mainOptions = new MainOptions(); // must be first..
    // A saved language replaces the JVM default locale for the whole process and for SwingEngine
    // before any window is built. A null or empty language keeps the system locale.
    if (mainOptions.language != null && !mainOptions.language.isEmpty()) {
      Locale locale = new Locale(mainOptions.language);
      Locale.setDefault(locale);
      SwingEngine.setDefaultLocale(locale);
      LOCALE = ResourceBundle.getBundle("locale.Main");  // force reloading
    }

    // Each view and OSLC option object is created under its own name; saveOptions writes back
    // exactly these seven objects.
    editorOptions = new ViewOptions("editor");
    displayOptions = new ViewOptions("display");
    oslcRequirementOptions = new OSLCOptions("oslcRequirements");
    oslcModelOptions = new OSLCOptions("oslcModels");
    oslcSuiteOptions = new OSLCOptions("oslcSuite");
    oslcUploadOptions = new OSLCOptions("oslcUpload");
  }

  /**
   * Install the about and quit handlers and the taskbar icon where the platform supports them.
   */
  public static void setupPlatformIntegration() {
    try {
      // Each integration step is tried on its own, so a platform lacking one feature still gets
      // the others.
      Desktop.getDesktop().setAboutHandler(e -> frame.showAboutDialog());
    } catch (SecurityException | UnsupportedOperationException ignored) {
    }

    try {
      // The quit request is always cancelled after exitApplication runs, so the platform never
      // ends the process by itself and shutdown is left to the application's own exit path.
      Desktop.getDesktop().setQuitHandler((event, response) -> {
        frame.exitApplication();
        response.cancelQuit();
      });
    } catch (SecurityException | UnsupportedOperationException ignored) {
    }

    try {
      // The taskbar icon is set only when the image is found on the class path. Taskbar.getTaskbar
      // throws UnsupportedOperationException where there is no taskbar support, and that is
      // ignored.
      URL resource = ClassLoader.getSystemResource("com/talvitec/resource/images/icon-64x64.png");
      if (resource != null) {
        var newIcon = new ImageIcon(resource);
        Image image = newIcon.getImage();

        Taskbar taskbar = Taskbar.getTaskbar();
        taskbar.setIconImage(image);
      }

    } catch (SecurityException | UnsupportedOperationException ignored) {
    }

  }


  /**
   * Set up fonts, icons and the Swing look and feel of the selected theme.
   */
  public static void setupSwingLookAndFeel(final File installDir) {

    SwingUtilities.invokeLater(() -> {
      // Tooltips stay visible for 100000 milliseconds, that is 100 seconds, instead of the short
      // Swing default.
      ToolTipManager.sharedInstance().setDismissDelay(100000);
    });
    SwingUtilities.invokeLater(Main::setupPlatformIntegration);

    File fontFolder = new File(installDir, "fonts");
    loadFonts(fontFolder);


    // The tolerance avoids an exact float comparison, so a scale such as 1.0004 is treated as
    // unscaled.
    if (Math.abs(Main.mainOptions.fontScale - 1.0f) > 0.001) {
      UiScaling.scale(Main.mainOptions.fontScale);
    }

    // Icons and the text field font are replaced on the event thread before the theme switch
    // queued below, so their sizes come from the look and feel active at that point. Values stored
    // with UIManager.put take precedence over look-and-feel defaults, so they remain after the
    // switch.
    replaceSwingIcons();


    // Falls back to the native look and feel when the saved theme matches no key; if several keys
    // matched, the last one would win.
    String className = themes[0].value;
    for (LabeledOption themeOption : themes) {
      if (themeOption.key.equals(mainOptions.theme)) {
        className = themeOption.value;
      }
    }
    final String theClassName = className;

    SwingUtilities.invokeLater(() -> {
      try {
        UIManager.setLookAndFeel(theClassName);
      } catch (Exception e) {
        // If the class can't be loaded or installed, the current look and feel stays in place and
        // startup continues.
        System.out.println("Warning: failed setting the Look and Feel");
      }
    });

    // add the Swing locale after the L&F has been set
    SwingUtilities.invokeLater(() -> {
      try {
        UIManager.getDefaults().addResourceBundle("locale.Swing");
      } catch (Exception e) {
        System.err.println("While setting Swing locale: " + e);
      }
    });
  }

  /**
   * Sets up the default exception handler to handle exceptions that were not caught by the
   * program. Their stack trace is dumped to standard error and a dialog is brought up to notify the
   * user about the internal error.
   */
  private static void setupDefaultExceptionHandler() {
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
      throwable.printStackTrace();


      // A missing display or a missing class ends the process at once, without attempting to show
      // a dialog.
      if (throwable instanceof HeadlessException) {
        System.exit(1);
      }
      if (throwable instanceof NoClassDefFoundError) {
        System.exit(1);
      }

      // The dialog is shown on the event thread. Before initialize has created it, any uncaught
      // exception ends the process with status 1.
      SwingUtilities.invokeLater(() -> {
        if (fatalErrorDialog != null) {
          fatalErrorDialog.showThrowable(throwable);
        } else {
          System.exit(1);
        }
      });

    });
  }

  /**
   * Open the URL in the default web browser. If that fails just open a message dialog.
   *
   * @param address the url address to be opened
   */
  public static void openBrowser(String address) {
    try {
      // Desktop browsing is tried first. Only when the BROWSE action is unavailable does the
      // method run a platform command, and it calls desktop.browse when that command exits with a
      // non-zero status. Any exception on any path ends in the information dialog below.
      Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
      // A malformed address throws here, before any browser is tried, and leads straight to the
      // dialog.
      URI uri = new URI(address);
      if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
        desktop.browse(uri);
      } else {
        switch (Platform.getOperatingSystem()) {
          case LINUX -> {
            String currdesk = System.getenv("XDG_CURRENT_DESKTOP");
            // Without XDG_CURRENT_DESKTOP, xdg-open is not used and sensible-browser is tried
            // instead.
            if (currdesk != null && !currdesk.isBlank()) {
              Process p;
              p = Runtime.getRuntime().exec(new String[]{"xdg-open", address});
              // waitFor blocks the calling thread until the command ends, so its exit status can
              // be checked.
              p.waitFor();
              if (p.exitValue() != 0) {
                desktop.browse(uri);
              }
            } else {
              // Fallback for misconfigured systems
              String[] cmd = new String[]{"sensible-browser", address};
              Process p = Runtime.getRuntime().exec(cmd);
              p.waitFor();
              if (p.exitValue() != 0) {
                desktop.browse(uri);
              }
            }
          }
          case MACOS -> {
            Process p;
            p = Runtime.getRuntime().exec(new String[]{"open", address});
            p.waitFor();
            if (p.exitValue() != 0) {
              desktop.browse(uri);
            }
          }
          case WIN -> {
            Process p;
            p = Runtime.getRuntime().exec(new String[]{"start", address});
            p.waitFor();
            if (p.exitValue() != 0) {
              desktop.browse(uri);
            }
          }
          default -> {
            desktop.browse(uri);
          }
        }
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null,
              MessageFormat.format(LOCALE.getString("m_browserfailed"), address),
              "Failed to open Browser", JOptionPane.INFORMATION_MESSAGE);
    }
  }


  private static void handleCommandLineSwitches(URL inputURL) {
    // These are set as system properties before any window is created, since main calls this
    // method before any Swing setup.
    if (antialias) {
      System.setProperty("awt.useSystemAAFontSettings", "on");
      System.setProperty("swing.aatext", "true");
    }

    // Repeats the locale switch already done while loading options, using the same saved language.
    if (mainOptions.language != null && !mainOptions.language.isEmpty()) {
      Locale locale = new Locale(mainOptions.language);
      Locale.setDefault(locale);
    }


    // Export mode needs both an input model and an output name; if either is missing, a message is
    // printed and the process exits with status 1.
    if (exportTemplate != null) {
      if (inputURL == null) {
        System.err.println(LOCALE.getString("m_provideSpecError"));
        System.exit(1);
      }

      if (exportFile == null) {
        System.err.println(LOCALE.getString("m_provideExportFilename"));
        System.exit(1);
      }

      try {
        Document doc = protoDoc.load(inputURL);

        // With "system", every template in the document is exported into the output file's
        // directory. Each file is named after the template's name property plus the output name's
        // extension, taken from its first dot. For example, "out/diag.eps.gz" gives ".eps.gz", so
        // template "P1" goes to "out/P1.eps.gz"; an output name with no dot gives ".eps".
        if ("system".equals(exportTemplate)) {
          File outfile = new File(exportFile).getAbsoluteFile();
          String outdir = outfile.getParent();
          String outname = outfile.getName();
          int pos = outname.indexOf('.');
          String ext = pos < 0 ? ".eps" : outname.substring(pos);
          AbstractTemplate template = (AbstractTemplate) doc.getFirst();
          // Templates form a chain from getFirst through getNext that ends at null.
          while (template != null) {
            String name = (String) template.getPropertyValue("name");
            String filename = new File(outdir, name + ext).getPath();
            export(template, filename);
            template = (AbstractTemplate) template.getNext();
          }
        } else {
          // Any other value names a single template; an unknown name prints an error and exits
          // with status 1.
          AbstractTemplate template = doc.findTemplate(exportTemplate);
          if (template == null) {
            System.err.println(MessageFormat.format(LOCALE.getString("m_templateNotFoundError"), exportTemplate));
            System.exit(1);
          }

          export(template, exportFile);
        }
      } catch (Exception e) {
        System.err.println(e.getMessage());
        e.printStackTrace(System.err);
        System.exit(1);
      }
      // Export mode always ends the process here, so the GUI is never started.
      System.exit(0);
    }

    // XTA export loads the input model, saves it again to the given file, and exits.
    if (exportXTAFile != null) {
      if (inputURL == null) {
        System.err.println(LOCALE.getString("m_provideSpecError"));
        System.exit(1);
      }

      try {
        Document doc = protoDoc.load(inputURL);
        doc.save(exportXTAFile);
      } catch (Exception e) {
        System.err.println(e.getMessage());
        e.printStackTrace(System.err);
        System.exit(1);
      }
      System.exit(0);
    }
  }

  private static void replaceSwingIcons() {
    // The two arrays are parallel: entry i of paths replaces the Swing icon named by entry i of
    // icons.
    String icons[] = {
      "FileView.fileIcon",
      "FileView.directoryIcon",
      "FileChooser.homeFolderIcon",
      "FileChooser.upFolderIcon",
      "FileChooser.newFolderIcon",
      "Tree.leafIcon",
      "Tree.closedIcon",
      "Tree.openIcon",
      "OptionPane.errorIcon",
      "OptionPane.informationIcon",
      "OptionPane.questionIcon",
      "OptionPane.warningIcon"
    };

    String paths[] = {
      "com/talvitec/resource/svg/document.svg",
      "com/talvitec/resource/svg/folder.svg",
      "com/talvitec/resource/svg/folder-home.svg",
      "com/talvitec/resource/svg/folder-up.svg",
      "com/talvitec/resource/svg/folder-new.svg",
      "com/talvitec/resource/svg/document.svg",
      "com/talvitec/resource/svg/folder.svg",
      "com/talvitec/resource/svg/folder-open.svg",
      "com/talvitec/resource/svg/dialog-error.svg",
      "com/talvitec/resource/svg/dialog-information.svg",
      "com/talvitec/resource/svg/dialog-question.svg",
      "com/talvitec/resource/svg/dialog-warning.svg"
    };

    SwingUtilities.invokeLater(() -> {
      UIDefaults defaults = UIManager.getLookAndFeelDefaults();
      for (int i = 0; i < icons.length; i++) {
        // Keys that the current look and feel lacks are skipped. The new size is the original size
        // times fontScale, rounded, so a 16×16 icon at 1.5 becomes 24×24.
        Icon icon = defaults.getIcon(icons[i]);
        if (icon != null) {
          ImageIcon svgIcon = IconLoader2.loadIcon(
            paths[i],
            Math.round(icon.getIconWidth() * Main.mainOptions.fontScale),
            Math.round(icon.getIconHeight() * Main.mainOptions.fontScale));
          Object obj;
          // Wrapping keeps the UIResource marker of the original icon, so the replacement is still
          // treated as a look-and-feel value rather than one set on a component.
          if (icon instanceof IconUIResource) {
            obj = new IconUIResource(svgIcon);
          } else {
            obj = svgIcon;
          }
          UIManager.put(icons[i], obj);
        }
      }
    });
  }

  private static void loadFonts(File fontFolder) {
    try {
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      // Searches the folder tree to any depth for regular files ending in .ttf, in any letter
      // case, and registers each with the graphics environment. A missing folder throws an
      // IOException, which is ignored; a font that fails to load is reported and skipped.
      Files.find(Paths.get(fontFolder.getAbsolutePath()),
        Integer.MAX_VALUE,
        (filePath, fileAttr) -> {
          if (fileAttr.isRegularFile()) {
            String s = filePath.getFileName().toString();
            return s.toUpperCase().endsWith(".TTF");
          }
          return false;
        }).forEach(f -> {
        try {
          ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, f.toFile()));
        } catch (FontFormatException | IOException ex) {
          System.out.println("Error loading font " + f.getFileName());
        }
      });
    } catch (IOException ignored) {
    }


    SwingUtilities.invokeLater(() -> {

      // Text fields get the saved font family at their current point size, with ligatures on, and
      // PrototypeDocument.FONT gets the same font at 14 points. A family that isn't installed
      // yields Java's default logical font.
      var baseFont = UIManager.getFont("TextField.font");
      if (baseFont != null) {
        Font font = new Font(mainOptions.font_family, Font.PLAIN, baseFont.getSize());
        @SuppressWarnings("unchecked")
        Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) font.getAttributes();
        attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        Font codeFont = font.deriveFont(attributes);
        UIManager.put("TextField.font", codeFont);
        PrototypeDocument.FONT = codeFont.deriveFont(14f);
      }
    });
  }

  private static void initialize(URL inputURL) {

    // Runs on the event dispatch thread after the look-and-feel tasks. The window's default size
    // is scaled: 800×600 at fontScale 1.25 becomes 1000×750, and the compound assignment truncates
    // fractions to int.
    frame = new AppContext();
    if (Math.abs(Main.mainOptions.fontScale - 1.0f) > 0.001) {
      Dimension dim = frame.getSize();
      dim.height *= Main.mainOptions.fontScale;
      dim.width *= Main.mainOptions.fontScale;
      frame.setSize(dim);
    }

    // The dialogs are built before any model is opened, so errorDialog can report a failed open
    // below.
    choiceDialog = new ChoiceDialog(frame, LOCALE.getString("m_choose"));
    warningDialog = new ErrorDialog(frame, LOCALE.getString("m_warning"),
            JOptionPane.WARNING_MESSAGE);
    errorDialog = new ErrorDialog(frame, LOCALE.getString("m_error"),
            JOptionPane.ERROR_MESSAGE);
    fatalErrorDialog = new ErrorDialog(frame, LOCALE.getString("m_internalError"),
            JOptionPane.ERROR_MESSAGE);
    queryResultDialog = new ErrorDialog(frame, LOCALE.getString("m_queryResult"),
            JOptionPane.INFORMATION_MESSAGE);


    try {
      // Opens the given model, or a new system when there is none. An IOException during opening
      // falls back to a new system and shows its message.
      if (inputURL != null) {
        frame.openUrl(inputURL);

        if ("file".equals(inputURL.getProtocol())) {
          // "+" is escaped to "%2B" before decoding so that URLDecoder keeps it as a plus instead
          // of turning it into a space; "a+b%20c.xml" decodes to "a+b c.xml". The parent directory
          // is stored as the current directory in mainOptions.
          File file = new File(URLDecoder.decode(inputURL.getPath().replace("+", "%2B"), StandardCharsets.UTF_8)).getAbsoluteFile();
          setCurrentDir(file.getParentFile());
        }
      } else {
        frame.newSystem();
      }
    } catch (IOException e) {
      frame.newSystem();
      errorDialog.show(e.getMessage());
    }


    frame.setLocationByPlatform(true);
    frame.setVisible(true);
  }

  /**
   * Returns the directory holding talvitec.jar, or the class-path root that contains this class. If
   * locating the class resource fails, the class path is searched for talvitec.jar, then for any jar
   * inside a "lib" directory, whose parent is used ("/opt/u/lib/x.jar" gives "/opt/u"). The last
   * resort is the current directory.
   */
  @SuppressWarnings("ThrowableNotThrown")
  public static File getInstallDirectory() {
    File result;

    try {
      String cn = Main.class.getName().replace(".", "/");
      String clnm = cn + ".class";
      ClassLoader cl = Main.class.getClassLoader();
      // For a class inside talvitec.jar, the resource path ends with
      // "talvitec.jar!/com/talvitec/gui/Main.class" and only the part before the jar name is kept.
      // For a class directory, "/opt/app/classes/com/talvitec/gui/Main.class" gives
      // "/opt/app/classes". A missing resource, or a path matching neither pattern, throws and
      // drops into the class-path search.
      clnm = ClassLoader.getSystemResource(clnm).getPath();
      int i = clnm.lastIndexOf("talvitec.jar!/" + cn + ".class");
      if (i < 0) {
        i = clnm.lastIndexOf("/" + cn + ".class");
      }
      clnm = clnm.substring(0, i);
      result = new File(new URL("file", null, clnm).toURI());
    } catch (Exception ignored) {
      String cp = System.getProperty("java.class.path");

      result = null;
      // The first entry ending in talvitec.jar wins; if that entry has no parent directory, the
      // current directory is used.
      for (String entry : cp.split(File.pathSeparator)) {
        if (result == null && entry.endsWith("talvitec.jar")) {
          result = new File(entry).getParentFile();
          if (result == null)
            result = new File(".");
        }
      }

      // Runs only when no talvitec.jar was found, since each test requires result to still be
      // null.
      for (String entry : cp.split(File.pathSeparator)) {
        if (result == null && entry.endsWith(".jar")) {
          File d = new File(entry).getAbsoluteFile().getParentFile();
          if ("lib".equals(d.getName())) {
            result = d.getParentFile();
            if (result == null)
              result = new File(".");
          }
        }
      }

      if (result == null) {
        result = new File(".");
      }
    }

    return result;
  }

  private static URL processCommandLine(String[] args) {
    int i;
    // Leading arguments that start with "-" are options. Null or empty arguments are skipped, and
    // the first other argument is the input model, which ends option parsing.
    for (i = 0; i < args.length; i++) {
      if (args[i] == null || args[i].length() == 0)
        continue;
      if (args[i].charAt(0) != '-')
        break;
      // handleOption returns how many values follow the option, and the loop's own increment skips
      // the option itself; so "--export sys out.png model.xml" moves i from 0 to 3.
      i += handleOption(args, i);
    }
    // Any argument after the input model is rejected, and usage exits with status 1.
    if (i + 1 < args.length) {
      System.err.println(MessageFormat.format(LOCALE.getString("m_invalidArgument"), args[i + 1]));
      usage();
    }
    if (i < args.length) {
      try {
        // A string without a URL scheme, such as "models/a.xml", fails as a URL and is taken as a
        // file path instead.
        return new URL(args[i]);
      } catch (MalformedURLException err) {
        try {
          return new URL("file", null, args[i]);
        } catch (MalformedURLException fileErr) {
          System.err.println(fileErr.getMessage());
          System.exit(1);
        }
      }
    }
    return null;
  }

  private static void usage() {
    System.out.println(LOCALE.getString("m_usage"));
    System.exit(1);
  }

  private static void invalidOption(String err) {
    System.out.println(err);
    usage();
  }

  private static int handleOption(final String[] args, final int i) {
    // Flags without values set this to 0, and --export sets it to 2 when both of its values are
    // present.
    int argsUsed = 1;
    if ("--antialias".equals(args[i])) {
      antialias = true;
      argsUsed = 0;
    } else if ("--no-antialias".equals(args[i])) {
      antialias = false;
      argsUsed = 0;
    } else if ("--export".equals(args[i])) {
      showSplash = false;
      // --export takes a template name, or "system", and an output file. If the template is given
      // but the file is not, only a message is printed here, and handleCommandLineSwitches later
      // exits because exportFile is still null.
      if (args.length >= i + 2 && args[i + 1] != null && args[i + 1].length() > 0) {
        exportTemplate = args[i + 1];

        if (args.length >= i + 3 && args[i + 2] != null && args[i + 2].length() > 0) {
          exportFile = args[i + 2];
          argsUsed = 2;
        } else {
          System.out.println(LOCALE.getString("m_handleOption_illegalValueExport"));
        }
      } else {
        System.out.println(LOCALE.getString("m_handleOption_illegalValueExport"));
      }
    } else if ("--export-xta".equals(args[i])) {
      showSplash = false;
      if (args.length >= i + 2 && args[i + 1] != null && args[i + 1].length() > 0) {
        exportXTAFile = args[i + 1];
      }

    } else if ("--help".equals(args[i])) {
      argsUsed = 0;
      usage();
    } else {
      // An unknown option prints a message and exits through usage.
      invalidOption(MessageFormat.format(LOCALE.getString("m_handleOption_unknownOption"), args[i]));
    }
    return argsUsed;
  }

  public static String getResourceString(String key) {
    // ResourceBundle.getString throws MissingResourceException for an absent key, unlike
    // getLocaleString, which returns the key itself.
    return RESOURCES.getString(key);
  }

  public static String getLocaleString(String key) {
    try {
      return LOCALE.getString(key);
    } catch (MissingResourceException err) {
      return key;
    }
  }

  public static URL getResource(String key) {
    // The resource value is a class-path location, which is resolved with the system class loader.
    String v = getResourceString(key);
    return (v != null) ? ClassLoader.getSystemResource(v) : null;
  }

  public static void showMessageDialog(JFrame parent, String key, int type) {
    // The title and message come from the keys key.Title and key.Message.
    JOptionPane.showMessageDialog(parent,
            getResourceString(key + ".Message"),
            getResourceString(key + ".Title"), type);
  }

  public static String getShortVersion() {
    return "TALVITEC " + getResourceString("release.version");
  }

  public static String getVersion() {
    return "(Academic) TALVITEC " + getResourceString("release.version") +
            " (" + getResourceString("release.revision") + ")" + ", " +
            getResourceString("release.date");
  }

  public static String getLongVersion() {
    // Contains an HTML line break, for display in components that render HTML.
    return "TALVITEC " + getResourceString("release.version") +
            " (" + getResourceString("release.revision") + ")" + ", " +
            getResourceString("release.date") + "<br>Academic and non-commercial use only";
  }

  public static boolean isPreviewBuild() {
    // parseBoolean gives true only for "true" in any letter case.
    return Boolean.parseBoolean(RESOURCES.getString("release.previewbuild"));
  }

  @SneakyThrows
  protected static void export(AbstractTemplate template, String filename) {
    // Builds export parameters that are marked as encapsulated and named after the template, and
    // checks the output format. It then writes the template through ElementView for LSC templates,
    // or through TemplateDiagram otherwise, at scale 1.0.
    OutputStream out = new CachedOutputStream(new File(filename));
    EmptyTranslator translator = new EmptyTranslator();
    UserProperties params = ExportProperties.create();
    ExportProperties.setTemplateName(params, (String) template.getPropertyValue("name"));
    params.setProperty(Main.ENCAPSULATED, true);

    ExportFormats exp = new ExportFormats();
    File file = new File(filename);
    String name = file.getName();
    // accept a supported last extension, or a supported double or middle extension
    int mark1 = name.lastIndexOf('.');
    int mark2;
    // For example, "a.svg" is accepted when "svg" is supported. For "a.b.c" with "c" unsupported,
    // "b.c" and then "b" are tried. A name with no dot, or with a single unsupported extension,
    // prints an error and exits with status 1.
    if (mark1 < 0 ||
            (!exp.isSupported(name.substring(mark1 + 1).toLowerCase()) &&
                    ((mark2 = name.lastIndexOf('.', mark1 - 1)) < 0 ||
                            !exp.isSupported(name.substring(mark2 + 1, name.length()).toLowerCase()) &&
                                    !exp.isSupported(name.substring(mark2 + 1, mark1).toLowerCase())))) {
      System.err.println(MessageFormat.format(LOCALE.getString("m_handleOption_formatNotSupported"), filename));
      System.exit(1);
    }

    if (template instanceof LscTemplate) {
      ElementView.exportVectorGraphics((LscTemplate) template, out, exp, params, 1.0);
    } else {
      TemplateDiagram.exportTemplate((Template) template, out, exp, params, editorOptions,
              translator, 1.0);
    }
    out.close();
  }

  public static File getCurrentDir() {
    // These directories are stored as fields of mainOptions and are written out with it by
    // saveOptions.
    return mainOptions.currentDir;
  }

  public static void setCurrentDir(File dir) {
    mainOptions.currentDir = dir;
  }

  public static File getExportDir() {
    return mainOptions.exportDir;
  }

  public static void setExportDir(File dir) {
    mainOptions.exportDir = dir;
  }

  public static File getImportDir() {
    return mainOptions.importDir;
  }

  public static void setImportDir(File dir) {
    mainOptions.importDir = dir;
  }

  public static void saveOptions() {
    // Writes back every option object created by loadDefaultAndSavedOption.
    mainOptions.save();
    editorOptions.save();
    displayOptions.save();
    oslcRequirementOptions.save();
    oslcModelOptions.save();
    oslcSuiteOptions.save();
    oslcUploadOptions.save();
  }

  public static String getSystemDescription() {
    // Builds a multi-line report of Java, JVM, specification and OS system properties; a property
    // that is not set appears as "null".
    final String nl = System.getProperty("line.separator");
    StringBuilder result = new StringBuilder();

    result.append("Java version: ").append(System.getProperty("java.version")).append(nl);
    result.append("Java vendor: ").append(System.getProperty("java.vendor")).append(nl);
    result.append("JVM version: ").append(System.getProperty("java.vm.version"));
    result.append("\nJVM vendor: ").append(System.getProperty("java.vm.vendor"));
    result.append("\nJVM name: ").append(System.getProperty("java.vm.name")).append(nl);
    result.append("JRE version: ").append(System.getProperty("java.specification.version"))
            .append(nl);
    result.append("JRE vendor: ").append(System.getProperty("java.specification.vendor"))
            .append(nl);
    result.append("JRE name: ").append(System.getProperty("java.specification.name"));
    result.append("\nOS name: ").append(System.getProperty("os.name")).append(nl);
    result.append("OS arch: ").append(System.getProperty("os.arch")).append(nl);
    result.append("OS version: ").append(System.getProperty("os.version"));

    return result.toString();
  }
}
