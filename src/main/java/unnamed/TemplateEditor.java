/*
 * Editor tab for a document of templates that keeps one element selection and, on every change,
 * swaps its main panel between a drawing view (graphical or textual) and a property text area,
 * then enables the toolbar and menu actions to match. Two repositories feed it. A document change
 * resets both views and selects the first element. A problem list is turned into error lists
 * attached to elements and is shown in a problem table, where selecting a row selects that row's
 * element. The named components are created by a component loader partway through the constructor,
 * and listeners registered before that load use them when they fire.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.EmptyTranslator;
import com.talvitec.plugin.Repository;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

import org.syntax.jedit.TextAreaDefaults;

/**
 * The named fields are never assigned in this class; they are filled when the constructor calls
 * the component loader.
 */
@ComponentNames(value = {
  "navTree",
  "treePane",          "mainSplit",
  "mainPanel",         "namePanel",     "processField",  "parameterField",
  "typeLabel",         "typeField",     "modeLabel",     "modeField",
  "problemTable",
  "statusbarTalvitecVersion",
  "statusbarMessage",
  "statusbarLineNumber"
})

public final class TemplateEditor extends EditorTab
{
  // Localized strings for the tab name, the tab tooltip and the navigation tree caption.
  static ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");
  // Colors shared with the problem-table renderers; selectionColor comes from the look-and-feel
  // and is null if that key is not defined.
  static final Color darkGreen = Color.GREEN.darker().darker();
  static final Color black = Color.BLACK;
  static final Color selectionColor = UIManager.getColor("TextArea.selectionForeground");

  // Options
  ViewOptions viewOptions = Main.editorOptions;

  // Document and validation problems
  private final Repository documentSource;
  private final Repository problemSource;

  // The one selection object shared with the navigation tree; its listener, set up in the
  // constructor, drives most of the editor's layout.
  public ElementSelection selection = new ElementSelection();

  // Views used
  final AppContext toolbar;
  final GraphicalView graphicalView;
  final DiagramView textualView;
  // Static, so every editor instance shares it; true makes getActiveView return the graphical view
  // and false the textual one.
  public static boolean templateMode = true;

  // Shown when the selection is an editable property
  private PropertyTextArea textArea;
  // True while the text area replaces the drawing views; zoom and the overridden undo, redo and
  // cut then act on the text area.
  private boolean editingProperty = false;

  // Model of the problem table
  private ProblemTableModel problemModel = new ProblemTableModel();

  public ErrorTextField processField;

  public ErrorTextField parameterField;

  private JLabel modeLabel;

  private JLabel typeLabel;

  public ChoiceField modeField;

  public ChoiceField typeField;

  private JPanel mainPanel;

  private JPanel namePanel;

  private JSplitPane mainSplit;

  private JTable problemTable;

  private JLabel statusbarLineNumber;

  private JLabel statusbarMessage;

  private JLabel statusbarTalvitecVersion;

  private JScrollPane treePane;

  private NavigationTree navTree;

//  Tools
  public AbstractAction selectAction = new SelectToolAction(this);

  public AbstractAction gridAction = new GridToggleAction(this);

  public AbstractAction snapToGridAction = new SnapToGridAction(this);

  public AbstractAction alignAction = new AlignAction(this);

  public AbstractAction arrangeAction = new ArrangeAction(this);

  public AbstractAction deleteAction = new DeleteSelectionAction(DragDropHandler.getInstance());

  public AbstractAction selectAllAction = new SelectAllAction(DragDropHandler.getInstance());

  public AbstractAction addTemplateAction = new AddTemplateAction(this);

  public AbstractAction addLscTemplateAction = new AddLscTemplateAction(this);

  public AbstractAction branchingPointAction = new BranchingPointToolAction(this);

  public AbstractAction nailAction = new NailToolAction(this);

  public AbstractAction instanceAction = new InstanceToolAction(this);

  public AbstractAction prechartAction = new PrechartToolAction(this);

  public AbstractAction messageAction = new MessageToolAction(this);

  public AbstractAction conditionAction = new ConditionToolAction(this);

  public AbstractAction updateAction = new UpdateToolAction(this);

  // Same object as snapToGridAction, so enabling or disabling one also changes the other.
  public AbstractAction snapAction = snapToGridAction;

  public AbstractAction coarserAction = new IncreaseGridAction(this);

  public AbstractAction tighterAction = new DecreaseGridAction(this);

  public AbstractAction snapifyAction = new SnapTemplateAction(this);

  public AbstractAction transitionAction = new SelectTransitionToolAction(this);

  public AbstractAction locationAction = new SelectLocationToolAction(this);

  // Exports the template of the active view to a file the user chooses
  public AbstractAction saveToPostScriptAction = new AbstractAction()
  {
    @Override
    public void actionPerformed(ActionEvent e)
    {
      getActiveView().canvas.exportProcess(viewOptions, new EmptyTranslator());
    }
  };
  
  // Returns the selected element's command manager, or null when nothing is selected; the
  // selection listener gives each selected element a manager if it has none.
  @Override
  public final CommandManager getCommandManager()
  {
    if (selection.element == null)
    {
      return null;
    }
    return ((Element) selection.element).getCommandManager();
  }
  
  // Decided only by the static templateMode flag, which the selection listener and updateActions
  // set from whether the selected template is a Template.
  public final LscView getActiveView()
  {
    if (templateMode)
    {
      return graphicalView;
    }
    return textualView;
  }

  // Order matters: views and listeners come first, then the text area, then the loader creates the
  // named components, and only after that are those components filled and configured.
  public TemplateEditor(ProjectDocument project, AppContext toolbar)
  {
    super();
    this.toolbar = toolbar;

    ZoomInAction zoomInAction = new ZoomInAction(this);
    ZoomOutAction zoomOutAction = new ZoomOutAction(this);
    this.graphicalView = new GraphicalView(zoomInAction, zoomOutAction);
    this.textualView = new DiagramView();
    // Both views point back to this editor.
    graphicalView.editor = textualView.editor = this;

    documentSource = project.getDocumentSource();
    // Any change other than UPDATED hands the current document to both views and then queues a
    // step that selects the document's first element and moves the split divider fully to its end.
    documentSource.addListener(e -> 
    {
      if (!Repository.ChangeType.UPDATED.name().equals(e.getPropertyName()))
      {
        e.getOldValue();

        graphicalView.setDocument(getDocument());
        textualView.setDocument(getDocument());

        EventQueue.invokeLater(() -> 
        {
          selection.select(getDocument().getFirst());
          mainSplit.setDividerLocation(1.0);
        });
      }
    });

    problemSource = project.getProblemSource();
    // All work is queued on the event dispatch thread; the event's new value must be an ArrayList
    // of Problem.
    problemSource.addListener(e -> 
    {
      EventQueue.invokeLater(() -> 
      {
        ArrayList<Problem> problems = (ArrayList<Problem>) e.getNewValue();
        int problemCount = problems.size();

//        Clear the old errors, then attach the new ones to the
//        "errors" property of each affected element
        Document rv = getDocument();
        // Errors are cleared first so that an element with no problem in the new list ends up with
        // none.
        rv.acceptSafe(new ErrorClearingVisitor());
        Map<Element, ArrayList<SyntaxErrorException>> oldErrors = new HashMap<>();

        for (Problem problem : problems)
        {
          // A problem whose path no longer resolves to an element is skipped.
          Element element = rv.resolveXPath(problem.getXPath());
          if (element == null)
          {
            continue;
          }

          SyntaxErrorException error;
          // For a property, the problem's 1-based start and end line and column become character
          // offsets into the property's text; any other element gets the range 0 to 0.
          if (element instanceof Property)
          {
            String value = (String) ((Property) element).getValue();
            int begin =
                findLineEnd(value, problem.getFirstLine(), problem.getFirstColumn());
            int end = findLineEnd(value, problem.getLastLine(), problem.getLastColumn());
            error = new SyntaxErrorException(begin, end, problem.getMessage());
          }
          else
          {
            error = new SyntaxErrorException(0, 0, problem.getMessage());
          }

          // Errors are grouped per element so that each element's errors property is set once,
          // with every error found for it.
          ArrayList<SyntaxErrorException> list = oldErrors.get(element);
          if (list == null)
          {
            list = new ArrayList<>();
            oldErrors.put(element, list);
          }
          list.add(error);
        }
        oldErrors.entrySet()
        .forEach(entry -> entry.getKey().setProperty("errors", entry.getValue()));

//        Update problem table
        this.problemModel.setProblems(problems, getDocument());

//        Show problems if necessary
        if (problemCount > 0)
        {
          // Example: a split 500 high with a divider of 5 and a table header of 20 gives
          // 500-5-3-20 = 472; three problems with rows 16 high put the divider at 472-48 = 424,
          // and more than seven problems still reserve only seven rows.
          int displayHeight = mainSplit.getHeight()
                              - mainSplit.getDividerSize()
                              - 3
                              - (int) problemTable.getTableHeader()
                              .getPreferredSize()
                              .getHeight();
          mainSplit.setDividerLocation(
              displayHeight
              - (Math.min(problemCount, 7) * problemTable.getRowHeight()));
        }
      });
    });

    // Runs on every selection change: a template shows a drawing view, a property shows the text
    // area, null changes nothing, and any other element hides the split.
    selection.addListener(e -> 
    {

      Element selection = (Element) this.selection.element;
//      For undo/redo
      if (selection != null && selection.getCommandManager() == null)
      {
          // Created only once per element, so later selections of the same element keep its
          // command history.
          selection.setCommandManager(new CommandManager());
      }
      // The toolbar is reset first, and the branches below turn back on only what applies to the
      // new selection.
      toolbar.resetToolbar();

      if (selection instanceof AbstractTemplate)
      {
//        Update mode button states
        boolean isTemplateMode = selection instanceof Template;
        toolbar.setTemplateMode(isTemplateMode);
        templateMode = isTemplateMode;
        statusbarLineNumber.setText("");
        mainSplit.setVisible(true);
        // The text area is taken out and the active view is added before the other view is
        // removed; removing a component the panel does not contain has no effect.
        mainPanel.remove(textArea);
        mainPanel.add(getActiveView());
        mainPanel.remove(templateMode ? textualView : graphicalView);
        editingProperty = false;

//        Update ProcessField and ParameterField
        showNameFields((AbstractTemplate) selection);

//        Update Tools menu
        setToolsEnabled(true);

        if (selection instanceof Template)
        {
//          Navigation stays enabled only for the last TA template
          if (selection.getDocument().getLastTATemplate() != selection)
          {
            toolbar.setNavigationEnabled(false);
          }
//          Hide mode and type fields
          setTypeFieldsVisible(false);
        }
        else
        {
          // Other template kinds have edits disabled and show the mode and type fields bound to
          // that template.
          this.toolbar.setEditsEnabled(false);

//          Update mode and type fields
          showTemplateControls((AbstractTemplate) selection);
        }

        // The views receive the template only after pending events have run.
        EventQueue.invokeLater(() -> refreshTemplate((AbstractTemplate) selection));
      }
      else if (selection instanceof Property)
      {
        // Property branch: the drawing views give way to the text area, which is bound to the
        // property's parent and name and uses the property's command manager.
        toolbar.setPropertyMode(true);
        mainSplit.setVisible(true);
        mainPanel.remove(graphicalView);
        mainPanel.remove(textualView);
        mainPanel.add(textArea);
        editingProperty = true;

//        Clear the template views
        refreshTemplate(null);

//        Update Tool Menu
        setToolsEnabled(false);
        setEditActionsEnabled(true);
        setViewActionsEnabled(true);

//        Update text area content
        Property text = (Property) selection;
        Element parent = text.getParent();
        this.textArea.setProperty(parent, text.getName(), text.getCommandManager());
        this.textArea.setZoomFactor(this.textArea.getZoomFactor());

        if (parent instanceof AbstractTemplate)
        {
          this.showNameFields((AbstractTemplate) parent);
          if (parent instanceof Template)
          {
            toolbar.setEditsEnabled(true);

//            Navigation is enabled only for the last TA template
           if (selection.getDocument().getLastTATemplate() == parent)
            {
              toolbar.setNavigationEnabled(true);
            }
//            Hide mode and type fields
            setTypeFieldsVisible(false);
          }
          else
          {
            toolbar.setNavigationEnabled(true);

//            Update mode and type fields
            showTemplateControls((AbstractTemplate) parent);
          }
        }
        else
        {
          // A property outside any template enables edits only when its prototype's tree caption
          // equals the localized declarations caption, and it also enables navigation when the
          // document has no templates.
          Element prototype = ((Property) selection).getPrototype();
          String caption = ResourceBundle.getBundle("locale.SystemInspector")
                        .getString("si_tree_declarations");
          if (((String) prototype.getPropertyValue("#tree.caption")).equals(caption))
          {
            toolbar.setEditsEnabled(true);
            if (selection.getDocument().getTemplates() == null)
            {
              this.toolbar.setNavigationEnabled(true);
            }
          }
//          Hide nameField
          namePanel.setVisible(false);
        }
      }
      else if (selection == null)
      {
        // With no selection the method returns before the revalidate and repaint below, so the
        // panel stays as it was.
        return;
      }
      else
      {
//        Hide mainSplit
        mainSplit.setVisible(false);
        this.refreshTemplate(null);
        setToolsEnabled(false);
      }
      
      revalidate();
      repaint();
    });

//    Properties text area
    TextAreaDefaults textAreaDefaults = TextAreaDefaults.getDefaults();
    // The property text area shows three rows and uses a tab size of 4.
    textAreaDefaults.rows = 3;
    textAreaDefaults.document.putProperty("tabSize", 4);

    textArea = new PropertyTextArea(textAreaDefaults, zoomInAction, zoomOutAction);
    // Only the font family is replaced; the painter's current font size is kept.
    if (Main.mainOptions.font_family != null) textArea.getPainter().setFont(new Font(Main.mainOptions.font_family, Font.PLAIN, textArea.getPainter().getFont().getSize()));
    textArea.setTokenMarker(new KeywordTokenMarker());
    textArea.addCaretListener(e ->
    {
      // Shows line:column, both 1-based; for example, caret offset 25 on line index 2, which
      // starts at offset 20, shows 3:6.
      statusbarLineNumber.setText(
          (textArea.getCaretLine() + 1)
          + ":"
          + (textArea.getCaretPosition()
             - textArea.getLineStartOffset(textArea.getCaretLine())
             + 1));
    });

    // Queued on the event thread; the version label it writes to is only created by the loader
    // call below.
    EventQueue.invokeLater(() -> statusbarTalvitecVersion.setText(Main.getShortVersion()));

    ComponentLoader loader = new ComponentLoader(this);
    // Creates and assigns the named components; every use of them from here on depends on this
    // call.
    loader.load("xml/PTEditorTrimmer.xml", this);
    // Shown again, the drawing gets back the room the tree took while it was hidden.
    mainSplit.addComponentListener(new ComponentAdapter()
    {
      @Override
      public void componentShown(ComponentEvent e)
      {
        ((JSplitPane) mainSplit.getParent()).resetToPreferredSizes();
      }
    });
    modeField.addItem("Invariant");
    modeField.addItem("Iteratif");
    modeField.addItem("Initial");

    typeField.addItem("Universal");
    typeField.addItem("Existential");

//    Navigation tree
    navTree.setCaption(bundle.getString("ptet_navigationTree"));
    // The tree receives the toolbar, the document source and this editor's selection object.
    treePane.setViewportView(new TemplateTree(toolbar, documentSource, selection));

//    Problem list
    problemTable.setModel(problemModel);
    problemTable.setRowSelectionAllowed(true);
    problemTable.setColumnSelectionAllowed(false);
    problemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Selecting a problem row selects its element: a property named neither declaration nor system
    // is replaced by its template, a template is selected as it is, and any other row name selects
    // nothing.
    problemTable
    .getSelectionModel()
    .addListSelectionListener(e ->
    {
      if (problemTable.getSelectedRow() >= 0)
      {
        Element el = null;
        // The selected view row is used directly as an index into the model's rows, so view order
        // and model order must match.
        Object selection = problemModel.rows[problemTable.getSelectedRow()].name;
        if (selection instanceof Property)
        {
          Property property = (Property) selection;
          el = property;
          if (!property.getName().equals("declaration") && !((Property) el).getName().equals("system"))
          {
            el = ((Property) el).getTemplate();
          }
        }
        else if (selection instanceof AbstractTemplate)
        {
          el = (AbstractTemplate) selection;
        }

        if (el != null)
        {
          this.selection.select(el);
        }
      }
    });

    TableColumnModel columnModel = problemTable.getColumnModel();
    columnModel.getColumn(0).setCellRenderer(new NameCellRenderer());
    columnModel.getColumn(1).setCellRenderer(new MessageCellRenderer());

    // Example: a 12-point font gives rows 15 pixels high; the cast truncates, so a 13-point font
    // gives 16.25, which becomes 16.
    int rowHeight = (int) (problemTable.getFont().getSize2D() * 1.25);
    problemTable.setRowHeight(rowHeight);
    // The style becomes plain; the size stays.
    statusbarLineNumber.setFont(statusbarLineNumber.getFont().deriveFont(Font.PLAIN));
    statusbarTalvitecVersion.setFont(statusbarTalvitecVersion.getFont().deriveFont(Font.PLAIN));
  }

  @Override
  public final String getTabName()
  {
    return bundle.getString("ptet_tabname");
  }

  @Override
  public final String getTabTooltip()
  {
    return bundle.getString("ptet_tabtooltip");
  }

  @Override
  public final Icon getTabIcon()
  {
    return null;
  }
  
  // Non-empty text is shown after a separator; null or empty text clears the label.
  public final void setStatusMessage(String message)
  {
    if ((message != null) && !message.isEmpty())
    {
      statusbarMessage.setText(" | " + message);
    }
    else
    {
      statusbarMessage.setText("");
    }
  }

  // Sends the tool id to whichever view getActiveView returns at the time of the call.
  public final void selectTool(String tool)
  {
    getActiveView().selectTool(tool, true);
  }
  
  // While a property is being edited the zoom goes to the text area; otherwise it goes to the
  // active view.
  @Override
  public final void setZoom(double value)
  {
    if (editingProperty)
    {
      textArea.setZoomFactor(value);
    }
    else
    {
      getActiveView().setZoom(value);
    }
  }
  
  // While a property is being edited this fits the text font to the width; otherwise the active
  // view zooms to fit.
  @Override
  public final void undo()
  {
    if (editingProperty)
    {
      this.textArea.fitFontToWidth();
    }
    else
    {
      getActiveView().zoomToFit();
    }
  }

  // While a property is being edited the text area zooms in; otherwise the active view zooms in.
  @Override
  public final void redo()
  {
    if (editingProperty)
    {
      this.textArea.zoomIn();
    }
    else
    {
      getActiveView().zoomIn();      
    }
  }
  
  // While a property is being edited the text area zooms out; otherwise the active view zooms out.
  @Override
  public final void cut()
  {
    if (editingProperty)
    {
      this.textArea.zoomOut();
    }
    else
    {
      getActiveView().zoomOut();
    }
  }

  // Tries the name as given, then appends 0, 1, 2 and so on until findTemplate finds no match; for
  // example, if X and X0 are already taken, X1 is returned.
  public final String uniqueTemplateName(String templateName)
  {
    Document doc = getDocument();
    int count = 0;
    String newTemplateName;

    for (newTemplateName = templateName;
        doc.findTemplate(newTemplateName) != null;
        newTemplateName = templateName + count++);

    return newTemplateName;
  }

  // Walks up the parents of the selected element to the first template; returns null when nothing
  // is selected or no ancestor is a template.
  public final AbstractTemplate getCurrentTemplate()
  {
    Element element = (Element) selection.element;
    while ((element != null) && !(element instanceof AbstractTemplate))
    {
      element = element.getParent();
    }

    return (AbstractTemplate) element;
  }

  // Null clears the selection. Otherwise the method climbs to the nearest template or document,
  // stopping early at a property whose parent is a document or template, so a nested element
  // selects its enclosing top-level property or its template.
  public final void selectElement(Element element)
  {
    if (element == null)
    {
      selection.select(element);
      return;
    }

    Element parent;
    // Walk up to the nearest template, document, or top-level property
    while (!(element instanceof AbstractTemplate) && !(element instanceof Document))
    {
      parent = element.getParent();
      if (element instanceof Property
        && (parent instanceof Document || parent instanceof AbstractTemplate))
      {
        break;
      }

      element = parent;
    }

    selection.select(element);
  }

  // Shows the mode and type fields and binds them to the template's type and mode properties.
  private void showTemplateControls(AbstractTemplate template)
  {
    this.setTypeFieldsVisible(true);
    this.typeField.bind(template, "type");
    this.modeField.bind(template, "mode");
  }

  // Shows the name panel and binds its two fields to the template's name and parameter properties.
  private void showNameFields(AbstractTemplate template)
  {
    this.namePanel.setVisible(true);
    processField.bind(template, "name");
    parameterField.bind(template, "parameter");
  }

  private void setTypeFieldsVisible(boolean visibility)
  {
    modeLabel.setVisible(visibility);
    typeLabel.setVisible(visibility);
    modeField.setVisible(visibility);
    typeField.setVisible(visibility);
  }

  private void refreshTemplate(AbstractTemplate template)
  {
    // Both views always receive the same template; null clears both.
    graphicalView.setTemplate(template);
    textualView.setTemplate(template);
  }

  // The document source holds the current Document; any other value makes this cast fail.
  public final Document getDocument()
  {
    return (Document) documentSource.get();
  }

  @Override
  public final void findText(String search, boolean highlightAll)
  {
    getActiveView().findText(search, highlightAll);
  }

  // Converts a 1-based line and column into a character offset
  private static int findLineEnd(String string, int line, int column)
  {
    int index;
    int length;

    for (index = 0, length = string.length(); index < length; index++)
    {
      if (line == 1)
      {
        if (column == 1 || string.charAt(index) == '\n')
        {
          return index;
        }
        column--;
      }
      else if (string.charAt(index) == '\n')
      {
        line--;
      }
    }
    return length;
  }

  // Covers the grid, snap, align, arrange, delete and select-all actions plus the edit and view
  // action groups; the tool-selection actions are not changed here.
  private void setToolsEnabled(boolean enabled)
  {
    gridAction.setEnabled(enabled);
    snapToGridAction.setEnabled(enabled);
    alignAction.setEnabled(enabled);
    arrangeAction.setEnabled(enabled);
    deleteAction.setEnabled(enabled);
    setEditActionsEnabled(enabled);
    setViewActionsEnabled(enabled);
    selectAllAction.setEnabled(enabled);
  }

  // Sets the toolbar mode from the current selection, template mode for a template and property
  // mode for anything else; the tools are enabled only when the active view holds a template,
  // while the edit and view actions are always enabled.
  @Override
  public final void updateActions()
  {
    boolean isTemplateMode = selection.element instanceof Template;
    if (selection.element instanceof AbstractTemplate)
    {
      this.toolbar.setTemplateMode(isTemplateMode);
      templateMode = isTemplateMode;
    }
    else
    {
      this.toolbar.setPropertyMode(true);
    }

    if (getActiveView().getTemplate2() != null)
    {
      setToolsEnabled(true);
    }
    setEditActionsEnabled(true);
    setViewActionsEnabled(true);
  }

  // Turns off the tool actions and switches property mode off on the toolbar.
  @Override
  public final void disableEditing()
  {
    setToolsEnabled(false);
    toolbar.setPropertyMode(false);
  }

}
