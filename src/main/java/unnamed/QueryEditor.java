/*
 * Panel that edits one Query's formula, comment and per-query engine settings. The constructor
 * loads the XML layout, which fills the named fields, then wires listeners: document listeners
 * copy typed text into the query, focus listeners snapshot the text, the options button and popup
 * edit settings, and query listeners call refresh. refresh is the path that writes query data into
 * the widgets, and it clears loaded meanwhile so the document listeners don't echo that text back.
 * setQuery moves both query listeners from the old query to the new one.
 */
package unnamed;

import com.talvitec.engine.EngineOptions;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.UIManager;

// fields filled in from the XML layout by name
@ComponentNames(names = {"formulaEditor", "optionsButton", "commentEditor"})
public class QueryEditor extends JPanel {

    // Query being edited, or null when the panel is empty; the listener classes read it directly.
    Query query;
    JTextArea formulaEditor;
    JTextArea commentEditor;
    JButton optionsButton;

    // Popup holding the per-query engine options, filled by optionsEditor.
    final JPopupMenu optionsMenu = new JPopupMenu();

    // Global engine options; refresh enables the options button only when this is non-null.
    EngineOptions engineOptions = null;

    private Font editorFont;


    // Texts captured by saveText when an editor gains focus, after which snapshotTaken is true.
    String formula;
    String comment;

    // Icon size is 24 pixels times the global font scale, rounded, so a scale of 1.5 gives 36 by
    // 36.
    private final Icon optionsIcon = IconLoader2.loadIcon("com/talvitec/resource/svg/options.svg",
            Math.round(24*Main.mainOptions.fontScale),
            Math.round(24*Main.mainOptions.fontScale));
    private final Icon editedOptionsIcon = IconLoader2.loadIcon("com/talvitec/resource/svg/options_edited.svg",
            Math.round(24*Main.mainOptions.fontScale),
            Math.round(24*Main.mainOptions.fontScale));

    boolean snapshotTaken;
    // False only while refresh writes into the text areas; the document listeners check it before
    // copying text into the query.
    boolean loaded = true;

    private final Color disabledColor = Color.lightGray;
    // Background the formula area has after the layout loads, restored when the panel is enabled
    // again.
    private final Color enabledColor;

    final EngineOptionsMenu optionsEditor = new EngineOptionsMenu(optionsMenu);

    private final QueryListener queryListener = new QueryChangeListener2(this);

    private final EventListener eventListener = new SettingsListener(this);

    public QueryEditor()
    {
        ComponentLoader loader = new ComponentLoader(this);
        loader.load("xml/QueryEditor.xml", this);

        enabledColor = formulaEditor.getBackground();
        
        FocusListener focusListener = new EditorFocusListener(this);

        // Keeps the look-and-feel text field size but uses the configured family when global
        // options exist, then turns ligatures on.
        editorFont = UIManager.getFont("TextField.font");
        String desktop_font = Main.mainOptions != null ? Main.mainOptions.font_family : editorFont.getFamily();
        editorFont = new Font(desktop_font, Font.PLAIN, editorFont.getSize());
        Map fontAttributes = editorFont.getAttributes();
        fontAttributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        editorFont = editorFont.deriveFont(fontAttributes);
        formulaEditor.setFont(editorFont);
        commentEditor.setFont(editorFont);

        formulaEditor.addFocusListener(focusListener);
        commentEditor.addFocusListener(focusListener);
        
        formulaEditor.getDocument().addDocumentListener(new FormulaDocumentListener(this));
        commentEditor.getDocument().addDocumentListener(new CommentDocumentListener(this));
        if (optionsButton == null) System.err.println("null!");

        // Sets every margin equal to the bottom one, giving even padding around the icon.
        Insets insets = optionsButton.getMargin();
        insets.top = insets.bottom;
        insets.left = insets.bottom;
        insets.right = insets.bottom;
        optionsButton.setMargin(insets);

        optionsButton.setToolTipText("Customize verification options for this particular query");
        optionsButton.setEnabled(false);
        optionsButton.setIcon(optionsIcon);
        optionsButton.setText(String.format("<html>%s</html>",optionsButton.getText()));

        optionsButton.addActionListener(new OptionsButtonListener(this));
        // Closing this popup triggers refresh through OptionsMenuListener.
        optionsMenu.setInvoker(optionsButton);
        optionsMenu.addPopupMenuListener(new OptionsMenuListener(this));
        addHierarchyListener(new HierarchyParentListener(this));
    }

    public final void setEngineOptions(EngineOptions engineOptions)

    {
        this.engineOptions = engineOptions;
        optionsEditor.setEngineOptions(engineOptions);
        refresh();
    }

    // Changes background, editability and button state only; refresh separately toggles the text
    // areas' own enabled state.
    public void setEnabled(boolean enabled)
    {
        formulaEditor.setBackground(enabled ? enabledColor : disabledColor);
        commentEditor.setBackground(enabled ? enabledColor : disabledColor);
        formulaEditor.setEditable(enabled);
        commentEditor.setEditable(enabled);
        optionsButton.setEnabled(enabled);
    }

    public final void saveText()
    {
        formula = formulaEditor.getText();
        comment = commentEditor.getText();
        snapshotTaken = true;
    }

    public final void setQuery(Query query)
    {

        // Detaches from the previous query first, so it no longer drives refresh or icon updates.
        if (this.query != null)
        {
            this.query.removeQueryListener(queryListener);
            this.query.removeListener(eventListener);
        }
        this.query = query;
        // For a null query this single refresh blanks and disables the fields; otherwise refresh
        // runs again once the listeners and optionsEditor are bound to the new query.
        refresh();
        if (query != null) {
            query.addQueryListener(queryListener);
            query.addListener(eventListener);
            optionsEditor.setElement(query);
            refresh();
        }
    }

    final void refresh()
    {
        // Set false before setText, so the document events those calls fire are not copied back
        // into the query.
        loaded = false;
        if (query != null) {
            formulaEditor.setText(query.getFormula());
            commentEditor.setText(query.getComment());
            formulaEditor.setEnabled(true);
            commentEditor.setEnabled(true);
            // The options button needs both a query and engine options.
            optionsButton.setEnabled(engineOptions != null);
            updateOptionsIcon(query.getSettings() != null);
            loaded = true;
        } else {
            // loaded stays false on this branch, so text events cannot reach any query.
            updateOptionsIcon(false);
            formulaEditor.setText("");
            commentEditor.setText("");
            formulaEditor.setEnabled(false);
            commentEditor.setEnabled(false);
            optionsButton.setEnabled(false);
        }
    }

    final void updateOptionsIcon(boolean edited)
    {
        optionsButton.setIcon(edited ? editedOptionsIcon : optionsIcon);
    }


    // Also sets the panel's own font; deriving from editorFont keeps the family and ligature
    // attribute.
    public final void setFontSize(int size)
    {
        editorFont = editorFont.deriveFont((float) size);
        setFont(editorFont);
        formulaEditor.setFont(editorFont);
        commentEditor.setFont(editorFont);
    }

}
