/*
 * Groups one Repository per kind of project data. Each is created with the object and held in a
 * final field, so every caller asking for a kind gets the same holder and sees what others put
 * there. Problems and strategies start out holding an empty list, and the rest start with nothing
 * put in them. The many accessor names are aliases: each returns its field directly, without
 * checks.
 */
package unnamed;

import com.talvitec.plugin.Registry;
import com.talvitec.plugin.Repository;

import java.util.ArrayList;

/**
 * The holders of one window's project: the document, the system compiled from it, its problems,
 * the traces and strategies found, two signals and the licence. Plug-ins get it as their Registry.
 * The callers know several holders under more than one name.
 */
public final class ProjectDocument implements Registry {
    private final Repository document = new Repository();
    private final Repository system = new Repository();
    /**
     * Passed as Object, this list is inferred as a list of Object, while strategies gets a list of
     * String.
     */
    private final Repository problems = holding(new ArrayList<>());
    private final Repository symbolicTraces = new Repository();
    private final Repository concreteTraces = new Repository();
    private final Repository strategies = holding(new ArrayList<String>());
    private final Repository firstSignal = new Repository();
    private final Repository secondSignal = new Repository();
    private final Repository license = new Repository();

    /**
     * Fills a fresh repository while the fields are initialised, before any accessor can hand it
     * out.
     */
    private static Repository holding(Object value) {
        Repository repository = new Repository();
        repository.put(value);
        return repository;
    }

    /**
     * All four return the same document holder, so a put through one name is seen through the
     * others.
     */
    public Repository documentHolder() { return document; }
    public Repository documentRepository() { return document; }
    public Repository getDocumentSource() { return document; }
    public Repository getDocumentRef() { return document; }

    public Repository systemHolder() { return system; }
    public Repository systemRepository() { return system; }
    public Repository getSystemRef() { return system; }

    public Repository problemsHolder() { return problems; }
    public Repository problemRepository() { return problems; }
    public Repository getProblemSource() { return problems; }
    public Repository getIssues() { return problems; }

    /**
     * These three share the symbolic-trace holder, while traceRepository below, despite its
     * similar name, returns the concrete-trace holder.
     */
    public Repository getSymbolicTraces() { return symbolicTraces; }
    public Repository getTraceRepository() { return symbolicTraces; }
    public Repository getTraceSink() { return symbolicTraces; }

    public Repository getConcreteTraces() { return concreteTraces; }
    public Repository traceRepository() { return concreteTraces; }

    public Repository strategiesRepository() { return strategies; }
    public Repository getStrategyRepository() { return strategies; }

    public Repository getFirstSignal() { return firstSignal; }
    public Repository getSecondSignal() { return secondSignal; }
    public Repository getLicenseRepository() { return license; }
}
