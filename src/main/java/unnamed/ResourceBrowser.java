/*
 * Dialog that lets the user pick an OSLC resource of a given class from a registry. The
 * constructor derives the resource's RDF type, fills its widgets from an XML layout and wires two
 * background tasks. ServiceProviderLoader reads the service providers at the registry URL, keeps
 * the query capabilities whose resource type matches through findSources, refills sourceBox and
 * then starts ResourceLoader. ResourceLoader fetches the resources of the selected source into
 * resources. The list and the table both show that one array, the table through tableModel and the
 * columnNames and columnClasses arrays.
 */
package unnamed;

import com.talvitec.gui.OSLCOptions;

import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaProvidersRegistry;
import org.eclipse.lyo.oslc4j.provider.json4j.Json4JProvidersRegistry;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * browse OSLC registry.
 *
 */
@ComponentNames(value = {"registryText", "sourceBox", "listButton", "tableButton", "resourcePanel",
		"resourceList", "resourceTable", "aboutText", "prevList", "nextList", "createdText", "modifiedText",
		"shortTitleText", "titleText", "descriptionArea", "creatorText", "contributorList", "subjectList",
		"openButton" })
public final class ResourceBrowser extends javax.swing.JDialog {
	public final Class resourceClass;
	
	// The array type matching resourceClass, for example Foo[].class for Foo; ResourceLoader
	// passes it to getOslcResources so the result has that element type.
	final Class resourceArrayClass;
	
	// Union of the Jena and Json4J entity providers, handed to every OslcRestClient built by the
	// two loaders.
	public final static Set providers;

	static final DateFormat dateFormat;

	private static final TableCellRenderer dateRenderer;

	static {
		providers = new HashSet();
		providers.addAll(JenaProvidersRegistry.getProviders());
		providers.addAll(Json4JProvidersRegistry.getProviders());
		dateFormat = DateFormat.getDateTimeInstance();
		dateRenderer = new DateCellRenderer();
	}

	final ResourceCallback context;
	
	final OSLCOptions options;

	// Starts as an empty array of resourceClass and is replaced whole by
	// ResourceLoader.onPostExecute; the list and the table both read it.
	AuthoredVersionedResource[] resources;
	
	/**
	 * registry URL field.
	 */
	javax.swing.JTextField registryText;

	JComboBox sourceBox = new JComboBox();

	private javax.swing.JToggleButton listButton;

	private javax.swing.JToggleButton tableButton;

	// The first RDF type of a resourceClass instance; findSources keeps only query capabilities
	// that advertise exactly this URI.
	private URI resourceType;

	JPanel resourcePanel;
	
	final BackgroundTask resourceTask;
	
	final BackgroundTask registryTask;

	//
	// table view actions
	//
	
	public Action refreshAction = new RefreshAction4(this);

	// Like the other actions and listeners created in field initializers, this receives the dialog
	// before the constructor body runs, while registryTask, resourceTask and the components loaded
	// from XML are still null.
	public Action queryAction = new RefreshAction2(this);

	/**
	 * list view components.
	 */
	JList resourceList = new JList();
	
	JTable resourceTable;
	
	int viewMode;

	// The row of the shown resource in resources; -1 for none
	int selectedIndex = -1;
	
	{
		// created for its side effects only
		new ViewSwitchAction(this);
	}
	
	private final ListSelectionListener selectionListener = new ResourceSelectionListener(this);
	
	javax.swing.JTextField aboutText;

	javax.swing.JTextField createdText;

	javax.swing.JTextField modifiedText;

	javax.swing.JTextField shortTitleText;

	javax.swing.JTextField titleText;

	javax.swing.JTextArea descriptionArea;

	javax.swing.JTextField creatorText;

	JList prevList = new javax.swing.JList();

	JList nextList;

	private javax.swing.JList contributorList;

	private javax.swing.JList subjectList;

	JButton openButton;

	public Action openAction = new RegistryApplyAction(this);

	public Action cancelAction = new CloseWindowAction(this);

	// Accumulates the QueryTargets found by every registry load; ServiceProviderLoader merges into
	// it and rebuilds sourceBox from it.
	final Set sources = new TreeSet();

	//
	// table columns
	//
	final String[] columnNames = {"Name", "Title", "Modified"};

	// Parallel to columnNames, one class per column.
	final Class[] columnClasses = {String.class, String.class, Date.class};

	final AbstractTableModel tableModel = new ResourceTableModel(this);
	
	/**
	 * Creates new form ResourceBrowser
	 */
	public ResourceBrowser(JFrame owner, String title, Class resourceClass, OSLCOptions options, ResourceCallback context) {
		super(owner, title);

		this.registryTask = new ServiceProviderLoader(this);
		this.resourceTask = new ResourceLoader(this);
		this.resourceClass = resourceClass;
		// Creates a zero-length array of the runtime class so that its array type can be taken;
		// resourceClass must be AuthoredVersionedResource or a subtype, or this cast fails.
		resources = (AuthoredVersionedResource[]) Array.newInstance(resourceClass, 0);
		resourceArrayClass = resources.getClass();
		this.options = options;
		this.context = context;
		
		try {
			// Needs a no-argument constructor on resourceClass; if reflection fails, the stack
			// trace is printed and resourceType stays unset.
			AuthoredVersionedResource instance =
					(AuthoredVersionedResource) resourceClass.getDeclaredConstructor().newInstance();
			resourceType = instance.getRdfTypes()[0];
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
			e.printStackTrace(System.err);
		}
		
		ComponentLoader loader = new ComponentLoader(this);

		try {
			
			// registryText, listButton, tableButton, resourceTable and the other components used
			// below are not assigned anywhere in this class, so this call must supply them before
			// they are touched.
			loader.insert("xml/OslcDialog.xml", this);

			registryText.setText(options.registryURI);
			registryTask.addBusyComponents(new Component[]{this});
			// resourceList and resourceTable are registered with both tasks, since either load
			// changes what they show.
			registryTask.addDisabledComponents(registryText, sourceBox, resourceList, resourceTable);
			
			sourceBox.setRenderer(new SelectionRenderer());
			sourceBox.setFont(sourceBox.getFont().deriveFont(Font.PLAIN));
			resourceTask.addBusyComponents(new Component[]{this});
			resourceTask.addDisabledComponents(resourceTable, resourceList);
			listButton.setIcon(UIManager.getIcon("FileChooser.listViewIcon"));
			tableButton.setIcon(UIManager.getIcon("FileChooser.detailsViewIcon"));

			resourceTable.setAutoCreateColumnsFromModel(true);
			resourceTable.setModel(tableModel);
			resourceTable.setDefaultRenderer(Date.class, dateRenderer);
			resourceTable.setFont(resourceTable.getFont().deriveFont(Font.BOLD));
			// Row height follows the bold font: a 12-point font gives (int) 14.4, which is 14
			// pixels.
			resourceTable.setRowHeight((int) (resourceTable.getFont().getSize() * 1.2));
			
			resourceList.setCellRenderer(new ResourceListCellRenderer(UIManager.getIcon("FileView.fileIcon")));
			// VERTICAL_WRAP fills columns top to bottom and then wraps sideways, which is why the
			// enclosing scroll pane below only scrolls horizontally.
			resourceList.setLayoutOrientation(JList.VERTICAL_WRAP);
			resourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			resourceList.addComponentListener(new ListResizeListener(this));
			resourceList.addListSelectionListener(selectionListener);
			
			// The same listener watches both views, so a selection in either one is handled alike.
			resourceTable.getSelectionModel().addListSelectionListener(selectionListener);

			// The list sits in a viewport inside a scroll pane supplied by the XML layout; the
			// cast fails if the layout nests it differently.
			JScrollPane pane = (JScrollPane) resourceList.getParent().getParent();
			pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			// Any setup failure is printed and rethrown, so no half-built dialog is returned.
			throw new RuntimeException(ex);
		}

		pack();
		setLocationRelativeTo(owner);
	}

	// Same as the main constructor with no ResourceCallback, so context is null.
	public ResourceBrowser(JFrame owner, String title, Class resourceClass, OSLCOptions options) {
		this(owner, title, resourceClass, options, null);
	}

	// Walks every provider, service and query capability and keeps one QueryTarget for each
	// advertised type equal to resourceType. The TreeSet orders the targets and drops any that
	// compare equal; an input with no matching capability gives an empty set.
	final Set findSources(ServiceProvider[] results) {
		
		Set sources = new TreeSet();

		for (ServiceProvider provider : results) {
			for (Service service : provider.getServices()) {
				for (QueryCapability capability : service.getQueryCapabilities()) {
					for (URI resourceType : capability.getResourceTypes()) {
						if (this.resourceType.equals(resourceType)) {
							sources.add(new QueryTarget(resourceType, provider, capability));
						}
					}
				}
			}
		}
		return sources;
	}
}
