/*
 * Modal dialog for choosing an OSLC registry, one query target for each of six resource kinds from
 * the providers the registry lists, and an upload address. The constructor loads xml/OSLCSetup.xml
 * into the dialog and then relies on the panel, field and button members named in the annotation,
 * which this class never assigns itself. It also adds one combo per kind. The refresh action runs
 * fetchTask, whose result is merged into typedResources and loaded into the combos, and the OK
 * action copies the choices into the shared OslcSelection. The two static helpers build and merge
 * maps from resource type to sets of QueryTarget.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Font;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.provider.jena.JenaProvidersRegistry;
import org.eclipse.lyo.oslc4j.provider.json4j.Json4JProvidersRegistry;

@ComponentNames(value = {
    "registryControl", "refreshButton",
    "requirementPanel", "modelPanel", "queryPanel", "testsuitePanel", "testcasePanel", "testscriptPanel", "uploadPanel",
    "okTextButton"
})
public class RegistryDialog extends JDialog {

    // These are the resource-type keys the fetch task looks up in typedResources to fill the
    // combos; targets of any other type are kept in the map but never shown.
    public static URI requirementSuiteUri = URI.create("http://ios.artemis.eu/ns/rm#RequirementSuite");
    public static URI modelUri = URI.create("http://www.talvitec.org/ns/am#TalvitecModel");
    public static URI suiteUri = URI.create("http://www.talvitec.org/ns/qm#TalvitecSuite");
    public static URI testSuiteUri = URI.create("http://www.talvitec.org/ns/qm#TalvitecTestSuite");
    public static URI testCaseUri = URI.create("http://www.talvitec.org/ns/qm#TalvitecTestCase");
    public static URI testScriptUri = URI.create("http://www.talvitec.org/ns/qm#TalvitecTestScript");
    OslcSelection settings;
    public static final Set providers = new HashSet();
    static {
        // Static and shared by every dialog; the OK action copies it into settings and the fetch
        // task hands it to the REST client.
        providers.addAll(JenaProvidersRegistry.getProviders());
        providers.addAll(Json4JProvidersRegistry.getProviders());
    }
    // Grows across refreshes, because mergeResourceTypes only adds and nothing here clears it.
    // Targets from an earlier registry URL stay listed after the URL changes.
    final Map typedResources = new HashMap();
    JTextField registryControl;
    private JButton refreshButton;
    public final Action refreshAction = new RefreshAction3(this);
    private JPanel requirementPanel;
    private JPanel modelPanel;
    private JPanel queryPanel;
    private JPanel testsuitePanel;
    private JPanel testcasePanel;
    private JPanel testscriptPanel;
    private JPanel uploadPanel;
    // Created by the constructor rather than the XML load, each with the shared renderer and a
    // plain font.
    JComboBox
    requirementCombo,
    modelCombo,
    suiteCombo,
    testSuiteCombo,
    testCaseCombo,
    testScriptCombo;
    JTextField uploadField;
    private JButton okTextButton;
    public final Action okAction = new OkAction2(this);
    public final Action cancelAction = new CancelAction2(this);
    final BackgroundTask fetchTask = new RegistryFetchTask(this);

    public RegistryDialog(AppContext owner, String title) {
        super(owner, title, true);
        // The owner's pluginRegistry object itself is kept, so OK writes its choices straight into
        // the owner's state.
        settings = owner.pluginRegistry;
        ComponentLoader builder = new ComponentLoader(this);

        try {
            builder.insert("xml/OSLCSetup.xml", this);
            // The registry field starts from the model options' registry URI; OK later writes the
            // same text into all four option groups.
            registryControl.setText(Main.oslcModelOptions.registryURI);
            // One renderer serves every combo, which works because SelectionRenderer resets its
            // colors, text and icon on each call.
            SelectionRenderer renderer = new SelectionRenderer();
            requirementPanel.add(requirementCombo = new JComboBox());
            requirementCombo.setRenderer(renderer);
            requirementCombo.setFont((requirementCombo.getFont()).deriveFont(Font.PLAIN));
            modelPanel.add(modelCombo = new JComboBox());
            modelCombo.setRenderer(renderer);
            modelCombo.setFont((modelCombo.getFont()).deriveFont(Font.PLAIN));
            queryPanel.add(suiteCombo = new JComboBox());
            suiteCombo.setRenderer(renderer);
            suiteCombo.setFont((suiteCombo.getFont()).deriveFont(Font.PLAIN));
            testsuitePanel.add(testSuiteCombo = new JComboBox());
            testSuiteCombo.setRenderer(renderer);
            testSuiteCombo.setFont((testSuiteCombo.getFont()).deriveFont(Font.PLAIN));
            testcasePanel.add(testCaseCombo = new JComboBox());
            testCaseCombo.setRenderer(renderer);
            testCaseCombo.setFont((testCaseCombo.getFont()).deriveFont(Font.PLAIN));
            testscriptPanel.add(testScriptCombo = new JComboBox());
            testScriptCombo.setRenderer(renderer);
            testScriptCombo.setFont((testScriptCombo.getFont()).deriveFont(Font.PLAIN));
            uploadPanel.add(uploadField = new JTextField());
            uploadField.setFont((uploadField.getFont()).deriveFont(Font.PLAIN));
            // While a fetch runs, the dialog shows the wait cursor and the refresh and OK buttons
            // are disabled, so neither button can be pressed mid-fetch.
            fetchTask.addBusyComponents(this);
            fetchTask.addDisabledComponents(refreshButton, okTextButton);
        }
        catch (Exception error) {
            // Any failure while building is rethrown unchecked, so the constructor never returns a
            // half-built dialog.
            throw new RuntimeException(error);
        }
        pack();
        setLocationRelativeTo(owner);
    }

    // Walks providers, then their services, their query capabilities and each capability's
    // resource types. A capability listing types A and B adds one QueryTarget to A's set and
    // another to B's set, each carrying its own type. A null array gives an empty map.
    static Map indexByResourceType(ServiceProvider[] providers) {
        Map map = new HashMap();
        if (providers != null) {
            QueryCapability qc;
            URI resourceType;
            Set queryTargets;
            for (ServiceProvider sp : providers) {
                for (Service s : sp.getServices()) {
                    for (QueryCapability qc1 : s.getQueryCapabilities()) {
                        for (URI uri : (qc = qc1).getResourceTypes()) {
                            // A type's set is created the first time that type is seen and reused
                            // for later capabilities of the same type.
                            if ((queryTargets = (Set) map.get(resourceType = uri)) == null) map.put(resourceType, queryTargets = new TreeSet());
                            queryTargets.add(new QueryTarget(resourceType, sp, qc));
                        }
                    }
                }
            }
        }
        return map;
    }

    // Adds every target of source into target's set for the same key, creating sets as needed.
    // Nothing is removed, and a null source leaves target unchanged.
    static void mergeResourceTypes(Map target, Map source) {
        if (source == null) return;
        Set resources;
        for (Iterator it = source.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            if ((resources = (Set) target.get(me.getKey())) == null) target.put((URI) me.getKey(), resources = new TreeSet());
            resources.addAll((Collection) me.getValue());
        }
    }
}
