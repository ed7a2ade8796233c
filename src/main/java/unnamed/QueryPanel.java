/*
 * Tab panel that shows and edits the query list of the document held in the repository, with a
 * list below it for status messages. The Swing components come from an XML layout that assigns the
 * package fields; the actions, listeners and mouse handler each keep a reference to this panel and
 * work directly on its fields. Whenever the repository's document is replaced, a new list model is
 * built around that document's query list, and listeners are attached to the model and to each
 * query. Queries are imported from and exported to .q files, whose default location is derived
 * from the document's file or name.
 */
package unnamed;

import com.talvitec.engine.EngineOptions;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.AppendQueriesCommand;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertQueryCommand;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryListListener;
import com.talvitec.model.core2.QueryListener;
import com.talvitec.model.io2.QueryListStreamWriter;
import com.talvitec.model.io2.QueryListURLReader;
import com.talvitec.plugin.Repository;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;

@ComponentNames(value = {
    "queryJList",
    "toggle",
    "queryEditor",
    "statusList"
})
public class QueryPanel extends TabPanel {
    
    // Localised strings shared by this panel and its action classes.
    public static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Verifier");
    
    /* Managed components (assigned via ComponentLoader) */
    JList       queryJList;
    // Wraps the current document's query list; it is replaced each time the repository's document
    // is replaced.
    QueryListModel  queryListModel;
    JButton     toggle;
    // ToggleCommentsAction flips this flag and then repaints the list.
    boolean     showComments = true;
    QueryEditor queryEditor;
    private      JList   statusList;
    // Current point size passed to the list renderer and the editor. zoomOut keeps it at 1 or
    // more.
    private int      fontSize;
    final Repository repository;
    private final DefaultListModel statusModel = new DefaultListModel();
    final FileHelper   fileHelper;
    final AppContext context;
    
    // The most recent verification run; it is cleared when the document is replaced.
    public Verifier          checkTask        = null;
    public final AbstractAction        clearQueriesAction   = new ClearQueriesAction(this);
    public final AbstractAction        exportAction         = new ExportQueriesAction(this);
    public final AbstractAction        queryListDialogAction= new ShowQueryListAction(this);
    public final AbstractAction        newQueryAction       = new NewQueryAction(this);
    public final AbstractAction        appendQueryAction    = new AppendQueryAction(this);
    public final AbstractAction        deleteQueryAction    = new DeleteQueryAction(this);
    // The check action is enabled only when this is true and the list is not empty, and only at
    // the moments updateActions runs.
    public boolean                     canCheck             = false;
    public final AbstractAction        checkQueryAction     = new CheckQueryAction(this);
    public final AbstractAction        toggleCommentsAction = new ToggleCommentsAction(this);
    public final AbstractAction        clearResultsAction   = new ClearResultsAction(this);
    public final AbstractAction        importQueriesAction  = new ReloadQueriesAction(this);
    private final QueryMouseHandler queryMouseListener = new QueryMouseHandler(this);
    // Each is assigned once in the static block below and collected into statusIcons.
    private static      Icon    okIcon,
            notOkIcon           ,
            maybeOkIcon         ,
            maybeNotOkIcon;
    
    @Override
    public final CommandManager getCommandManager() {
        // Without a document there is no query list, so null is returned.
        if (repository.get()==null) return null;
        return ((Document)repository.get()).getQueryList().getCommandManager();
    }
    
    // Inserts the query through a command on the model, registers the query-change listener on
    // both the model and the new query, then makes that row the only selection and scrolls it into
    // view.
    final void insertQuery(int index) {
        queryListModel.executeCommand(new InsertQueryCommand(queryListModel.queryList,index));
        Query query = queryListModel.getQueryAt(index);
        queryListModel.addQueryListener(queryListener,query);
        query.addQueryListener(queryListener);
        queryJList.clearSelection();
        queryJList.setSelectedIndex(index);
        queryJList.ensureIndexIsVisible(index);
    }
    
    // The call is skipped when the row is already selected, because setSelectedIndex would reduce
    // a multiple selection to that single row.
    final void selectQuery(int index) {
        if (!queryJList.isSelectedIndex(index)) queryJList.setSelectedIndex(index);
    }
    
    public final void applyEngineOptions(EngineOptions options) {
        queryEditor.setEngineOptions(options);
    }
    
    public QueryPanel(AppContext context, Repository repository) {
        this.context = context;
        this.repository = repository;
        this.repository.addListener(com.talvitec.plugin.Repository.ChangeType.REPLACED, e -> {
            // fileHelper is assigned later in this constructor, so it is reached through a reference
            QueryPanel panel = this;
            panel.fileHelper.clear();
            checkTask = null;
            // With no new document, the old model and its list stay in place.
            if (repository.get()!=null) {
                queryListModel = new QueryListModel(((Document)repository.get()).getQueryList());
                queryListModel.addQueryListListener(queryListListener);
                queryJList.setModel(queryListModel);
                // An empty document gets one blank query so there is something to edit.
                if (queryListModel.queryList.isEmpty()) {
                    addEmptyQuery();
                }
                // Each query is wired twice: the listener is added to the query directly and is
                // also registered with the model for that query.
                for (Query query : queryListModel.queryList) {
                    query.addQueryListener(queryListener);
                }
                for (Query query : queryListModel.queryList) {
                    queryListModel.addQueryListener(queryListener, query);
                }
                getCommandManager();
                updateActions();
            }
        });
        setAutoFit(true);
        fileHelper = new FileHelper(context);
        // Registers the q extension, with a localised description, for the helper's file dialogs.
        fileHelper.addFilter("q", bundle.getString("v_queriesFile"));
        // Loading the layout assigns queryJList, toggle, queryEditor and statusList, so every line
        // below that uses them must come after it.
        new ComponentLoader(this).load("xml/Verifier.xml", this);
        getCommandManager();
        fontSize = getDefaultFontSize();
        queryJList.setCellRenderer(new QueryCellRenderer(this, fontSize));
        // The selection listener is attached before row 0 is selected, so the editor receives the
        // first query.
        queryJList.addListSelectionListener(selectionListener);
        queryJList.setSelectedIndex(0);
        queryJList.addMouseListener(queryMouseListener);
        queryEditor.setFontSize(fontSize);
        statusList.setModel(statusModel);
        statusList.setBackground(getBackground());
        statusList.setCellRenderer(new ResultCellRenderer(this));
    }
    
    @Override
    public final String getTabName() {
        return bundle.getString("v_tabname");
    }
    
    @Override
    public final String getTabTooltip() {
        return bundle.getString("v_tabtooltip");
    }
    
    @Override
    public final Icon getTabIcon() {
        return null;
    }
    
    // Reads the document's "#file" property, which may be null; getQueryFile handles that case.
    private File getQueryDocumentFile() {
        return (File) ((Document)repository.get()).getPropertyValue("#file");
    }
    
    private String getDocumentName() {
        return (String) ((Document)repository.get()).getPropertyValue("#name");
    }
    
    // Opens the file through the helper. If that succeeds, a list holding only blank queries is
    // emptied first, so the imported queries replace it rather than following it.
    final void importFile(File file) throws MalformedURLException {
        fileHelper.setFile(file);
        if(fileHelper.openFile(bundle.getString("v_importQueries"))) {
            if(queryListModel.queryList.isBlank())
                queryListModel.removeAllQueries();
            // The URL uses the file protocol, so loadQueries takes its file branch when setting
            // the helper's file.
            loadQueries(new URL("file",null,fileHelper.getPath()));
        }
    }
    
    public final void loadQueries(URL url) {
        try {
            // For each query read, the listener is registered and the addition is announced at
            // indices continuing from the current size, before the AppendQueriesCommand actually
            // adds them. For example, with 3 existing queries and 2 read, the indices are 3 and 4.
            QueryList queryList = new QueryListURLReader(url).read();
            int size = queryListModel.getSize();
            for (Query query : queryList) {
                queryListModel.addQueryListener(queryListener,query);
                queryListModel.notifyQueryAdded(query,size++);
            }
            queryListModel.executeCommand(new AppendQueriesCommand(queryListModel.queryList, queryList));
            updateActions();
        } catch (IOException e) {
            // On a read error the list is emptied only when it holds nothing but blank queries.
            if (queryListModel.queryList.isBlank())
                queryListModel.removeAllQueries();
            Main.errorDialog.show(bundle.getString("v_errorLoadingQuery") + " " + e.getMessage());
        } finally {
            // This block runs even after a read error, so the helper's file is set from the URL in
            // every case.
            File file = new File(url.getPath());
            /*
             * Set file name. The name of the system file may be given
             * in the query part of the URL.
             */
            if ("file".equals(url.getProtocol())) {
                fileHelper.setFile(file);
            } else {
                // For other protocols the name is the last segment of the URL path, unless a part
                // of the query string contains "name=". In that case the value after it is decoded
                // as UTF-8, and the last matching part wins. For example, "id=3&name=my%20model.q"
                // gives "my model", and the helper's file becomes "my model.q" in the current
                // directory.
                String name = file.getName();
                String query;
                if ((query=url.getQuery())!=null) {
                    for(String part:query.split("&")) {
                        int index;
                        if ((index=part.indexOf("name="))>=0) {
                            name = URLDecoder.decode(part.substring(index+5), StandardCharsets.UTF_8);
                        }
                    }
                }
                // Only a trailing .q is removed; any other extension stays in the name.
                if (name.endsWith(".q")) {
                    name = name.substring(0, name.lastIndexOf('.'));               
                }
                loadNamedQueries(name);
            }
        }
    }
    
    @Override
    public final int getPreferredWidth() {
        // The preferred width is fixed at 400 and does not depend on the font size.
        return 400;
    }
    
    public final void exportQueries() {
        // The suggested file comes from getQueryFile. Nothing is written unless the save dialog
        // returns true.
        fileHelper.setFile(getQueryFile());
        if(fileHelper.showSaveDialog(bundle.getString("v_exportQueries"), "q")) {
            try {
                OutputStream stream = fileHelper.openOutputStream();
                // The stream is flushed and closed even when writing fails. An IOException from
                // opening, writing or closing shows a single error message.
                try {
                    new QueryListStreamWriter(stream).write(queryListModel.queryList);
                } finally {
                    stream.flush();
                    stream.close();
                }
            } catch (IOException e) {
                Main.errorDialog.show(bundle.getString("v_errorSavingProperties"));
            }
        }
    }
    
    // Places the .q file beside the document's file, or in the current directory under the
    // document's name when there is no file. For example, /data/model.xml gives /data/model.q. The
    // extension is stripped only when the last dot is past index 1, so "a.b" gives "a.b.q".
    public final File getQueryFile() {
        File file = getQueryDocumentFile();
        if (file==null) file = new File(Main.mainOptions.currentDir,getDocumentName());
        String name = file.getName();
        int index;
        if ((index=name.lastIndexOf('.'))>1) name = name.substring(0, index);
        return new File(file.getAbsoluteFile().getParentFile(), name + ".q");
    }
            
    // Only records the target file in the helper; nothing is read here.
    private void loadNamedQueries(String docName) {
        fileHelper.setFile(new File(Main.getCurrentDir(),docName+".q"));
    }
    
    public final void addStatus(String status) {
        statusModel.addElement(status);
        // Scrolls the status list so the newest message is visible.
        statusList.ensureIndexIsVisible(statusModel.size()-1);  
    }

    // Collects the queries whose formula still has characters after trimming, in list order.
    public final ArrayList getNonEmptyQueries() {
        ArrayList list = new ArrayList();
        for (Query query:queryListModel.queryList) {
            if (query.getFormula().trim().length()>0) list.add(query);
        }
        return list;
    }
    
    private void confirmImport(File file) throws MalformedURLException {
        Object[] options = new Object[]{bundle.getString("v_importQuery"),bundle.getString("v_cancel")};
        // The first of the two custom buttons maps to YES_OPTION. Choosing the second button, or
        // closing the dialog, skips the import.
        int option = JOptionPane.showOptionDialog(this,bundle.getString("v_importQueries_message"),bundle.getString("v_queriesFile"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,null);
        if (option==JOptionPane.YES_OPTION) importFile(file);
    }
    
    private static Icon loadIcon(String path) {    
        // Icons are loaded at the main options' font scale.
        return IconLoader2.load(path, Main.mainOptions.fontScale);
    }
    
    /*
     * Listeners
     */
    
    private final QueryListener queryListener = new QueryChangeListener(this);
    private final QueryListListener queryListListener = new QueryListChangeListener(this);
    
    private final ListSelectionListener selectionListener = new QuerySelectionListener(this);
    
    
    /*
     * Icon preloading
     */
    
    final static Icon unknownIcon;
    // Status icons in this fixed order: ok, maybe ok, maybe not ok, not ok, unknown.
    static final Icon[] statusIcons;
    
    static {
        loadIcon("com/talvitec/resource/images/selectedQuery.gif"); // the result is not kept
        okIcon = loadIcon("com/talvitec/resource/images/queryOkay.gif");
        notOkIcon = loadIcon("com/talvitec/resource/images/queryNotOkay.gif");
        unknownIcon = loadIcon("com/talvitec/resource/images/queryUnknown.gif");
        maybeOkIcon = loadIcon("com/talvitec/resource/images/queryMaybeOkay.gif");
        maybeNotOkIcon = loadIcon("com/talvitec/resource/images/queryMaybeNotOkay.gif");
        // Array of icons for status checks
        statusIcons = new Icon[] { okIcon,     maybeOkIcon,
        maybeNotOkIcon,notOkIcon, unknownIcon };
    }
        
    // Inserts the blank query straight into the list at position 0 and attaches the listener only
    // to the query itself. insertQuery, by contrast, goes through executeCommand and also
    // registers the listener with the model.
    final void addEmptyQuery() {
        Query query = new Query();
        queryListModel.queryList.insert(query, 0);
        query.addQueryListener(queryListener);
        // Selecting the new row hands the blank query to the editor.
        queryJList.setSelectedIndex(0);
    }
    
    // Runs each time the panel is shown. When the list holds only blank queries and the derived .q
    // file exists, it offers to import that file; afterwards, a list that is still empty gets one
    // blank query.
    public final void initQueries() {
        try {
            if (queryListModel.queryList.isBlank()) {
                File file = getQueryFile();
                if(file.exists()) confirmImport(file);
            }
            if (queryListModel.queryList.isEmpty())
                addEmptyQuery();

        } catch (IOException e) {
            // error loading a query file: do nothing
        }
    }
    
    @Override
    public final void onShown() {
        initQueries();
    }
    
    // Delete needs at least one query; check also needs canCheck.
    final void updateActions() {
    	boolean selected = queryListModel.getSize()>0;
    	deleteQueryAction.setEnabled(selected);
    	checkQueryAction.setEnabled(selected && canCheck);
    }

    private static int getDefaultFontSize() {
        // Baseline point size taken from the look and feel's text pane font; scaling starts from
        // this value.
        return UIManager.getDefaults().getFont("TextPane.font").getSize();
    }
    
    private void refreshRenderers() {
        queryJList.setCellRenderer(new QueryCellRenderer(this, fontSize));
        queryEditor.setFontSize(fontSize);
    }
    
    @Override
    public final void applyScale(double scale) {
        // For example, a default size of 12 at scale 1.5 gives 18; any fraction is truncated.
        fontSize = (int)(scale * getDefaultFontSize());
        refreshRenderers();
    }
    
    @Override
    public final void zoomIn() {
        fontSize++;
        refreshRenderers();
    }
    
    @Override
    public final void zoomOut() {
        fontSize--;
        // Keeps the size at 1 or more, however often the user zooms out.
        if (fontSize<=0) fontSize = 1;
        refreshRenderers();
    }
        
}
