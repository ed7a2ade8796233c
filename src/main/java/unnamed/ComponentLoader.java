package unnamed;

import java.awt.Container;
import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.stream.Stream;

import javax.swing.JDialog;

import org.swixml.LogAware;
import org.swixml.SwingEngine;
import org.swixml.SwingTagLibrary;

/**
 * Builds Swing components from a SwiXml form on the class path ("xml/Name.xml"). The form's
 * action attributes name public Action fields of the client, and the components whose ids the
 * client lists in its {@link ComponentNames} annotation go to the client's fields of those names.
 */
public class ComponentLoader extends SwingEngine<Container> {
    /** The program's own components that forms use as tags, such as {@code <ErrorTextField id="x"/>}. */
    private static final String[] TAGS = {"ChoiceField", "ErrorTextField", "GanttPane", "MultiProgressBar",
            "NavigationTree", "QueryEditor", "SemanticsSelection", "SplitPanel", "TrajectoryPane", "VariableTree"};

    static {
        // SwiXml reports every action it binds at level INFO
        LogAware.logger.setLevel(Level.WARNING);
        // SwiXml's own dialog class needs a JSR-296 application, which this program is not
        SwingTagLibrary.getInstance().registerTag("dialog", JDialog.class);
        for (String tag : TAGS) {
            try {
                // Loaded without initializing, so no component's static code runs before a form
                // uses it.
                SwingTagLibrary.getInstance().registerTag(tag,
                        Class.forName("unnamed." + tag, false, ComponentLoader.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                // A missing class makes ComponentLoader itself fail to initialize, so no form can
                // load.
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    /**
     * The object whose Action fields the form's actions name and whose listed fields get
     * components.
     */
    private final Object client;

    public ComponentLoader(Object client) {
        this.client = client;
    }

    @Override
    public Object getClient() {
        return client;
    }

    /** Builds the form's root component (a dialog, a popup menu, ...) and returns it. */
    public Object load(String xml) {
        // a loader of its own, because one that has filled a container renders into it again
        ComponentLoader loader = new ComponentLoader(client);
        try {
            // The form is rendered before mapMembers, so the id map already holds every component.
            Container root = loader.render(xml);
            loader.mapMembers(client);
            return root;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + xml, e);
        }
    }

    /** Adds the content of the form to the target, which is the client itself. */
    public void load(String xml, Object target) {
        try {
            // A target that is not a Container fails here and is reported as the form not loading.
            insert(xml, (Container) target);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + xml, e);
        }
    }

    /**
     * Left empty so that SwiXml fills no field per component; only the names listed on the client
     * are filled.
     */
    @Override
    protected void mapMember(Object component, String id) {
        // the listed fields are filled once the form is complete, in mapMembers
    }

    @Override
    protected void mapMembers(Object target) {
        // The fields are always looked up on the client's class, whatever target is passed in.
        ComponentNames names = client.getClass().getAnnotation(ComponentNames.class);
        if (names == null) {
            return;
        }
        // Both lists are used together; a name given twice sets the same field twice.
        Stream.concat(Stream.of(names.value()), Stream.of(names.names())).forEach(name -> {
            Object component = getIdMap().get(name);
            // An id the form lacks leaves the field unchanged.
            if (component != null) {
                try {
                    Field field = field(client.getClass(), name);
                    // Needed for private fields, which the listed fields usually are.
                    field.setAccessible(true);
                    field.set(client, component);
                } catch (ReflectiveOperationException e) {
                    // A listed name with no matching field fails the whole load.
                    throw new IllegalStateException(client.getClass().getName() + " has no field " + name, e);
                }
            }
        });
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Walks up to the superclasses, so inherited fields are found; a field in a subclass hides
        // one of the same name above it.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
