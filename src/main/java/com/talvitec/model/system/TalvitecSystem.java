package com.talvitec.model.system;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The network of processes made from a document. The processes come from the document's "system"
 * declaration; the engine fills in the variable and clock names (getVariables, getClockNames, in
 * the order of the values in a state; clock 0 is the reference clock "t(0)").
 */
public class TalvitecSystem {
    /**
     * Comments become a space rather than nothing, so the words on either side stay apart. DOTALL
     * lets a block comment span lines.
     */
    private static final Pattern COMMENT = Pattern.compile("//[^\n]*|/\\*.*?\\*/", Pattern.DOTALL);
    /**
     * "P1 = T(1, 2);" gives the name P1, the template T and the argument text "1, 2"; the argument
     * text cannot contain ';'.
     */
    private static final Pattern INSTANCE = Pattern.compile("(\\w+)\\s*=\\s*(\\w+)\\s*\\(([^;]*)\\)\\s*;");
    /**
     * Only the first match is used; the words between "system" and ';' are the processes, in
     * order.
     */
    private static final Pattern SYSTEM = Pattern.compile("\\bsystem\\b([^;]*);");
    private static final Pattern NAME = Pattern.compile("\\w+");

    /** The simulation methods the model allows. */
    public static class SupportedMethods {
        public boolean symbolic = true, stochastic;
    }

    private final Document document;
    private final ArrayList<Process> processes = new ArrayList<>();
    private final ArrayList<String> variables = new ArrayList<>(), clocks = new ArrayList<>();
    private final SupportedMethods methods = new SupportedMethods();
    /**
     * null until it is first read or set.
     */
    private boolean[] visible;

    /**
     * Makes a process for each name of the "system" line, e.g. "P1 = T(1); system P1, Q;" gives P1
     * from template T with its parameters bound to "1", and Q from template Q. Names without a
     * template are left out.
     */
    public TalvitecSystem(Document document) {
        this.document = document;
        Object decl = document.getPropertyValue("system");
        String text = COMMENT.matcher(decl == null ? "" : decl.toString()).replaceAll(" ");
        Map<String, String[]> instances = new HashMap<>();
        for (Matcher m = INSTANCE.matcher(text); m.find(); )
            instances.put(m.group(1), new String[] {m.group(2), m.group(3)});
        Matcher sys = SYSTEM.matcher(text);
        // Without a system line there are no processes.
        if (!sys.find()) return;
        for (Matcher m = NAME.matcher(sys.group(1)); m.find(); ) {
            String[] inst = instances.getOrDefault(m.group(), new String[] {m.group(), ""});
            AbstractTemplate template = document.findTemplate(inst[0]);
            if (template != null) addProcess(m.group(), template, translator(template, inst[1]));
        }
    }

    /** Binds the template's parameter names to the arguments as whole words. */
    private static Translator translator(AbstractTemplate template, String args) {
        Object params = template.getPropertyValue("parameter");
        List<String> values = split(args);
        Map<String, String> map = new HashMap<>();
        List<String> names = split(params == null ? "" : params.toString());
        // Pairs parameters and arguments by position; extra arguments or extra parameters are
        // ignored.
        for (int i = 0; i < names.size() && i < values.size(); i++) {
            // Takes the last word before any array brackets: "int &id" gives id and "int a[3]"
            // gives a.
            Matcher m = Pattern.compile("(\\w+)\\s*(\\[[^\\]]*\\]\\s*)*$").matcher(names.get(i));
            if (m.find()) map.put(m.group(1), values.get(i));
        }
        if (map.isEmpty()) return new EmptyTranslator();
        // Matches whole words only, so with id bound to 1, "id2" stays as it is but "a[id]"
        // becomes "a[1]".
        Pattern word = Pattern.compile("\\b(" + String.join("|", map.keySet()) + ")\\b");
        // quoteReplacement makes a '$' or '\' in an argument count literally.
        return s -> s == null ? null : word.matcher(s).replaceAll(r -> Matcher.quoteReplacement(map.get(r.group())));
    }

    /** The comma-separated parts outside brackets, trimmed; none for blank text. */
    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        // Runs one step past the end with a virtual ',' so the last part is added too. Both kinds
        // of brackets share one depth: "f(a, b), c[1, 2]" gives "f(a, b)" and "c[1, 2]".
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ',';
            if (c == '(' || c == '[') depth++;
            else if (c == ')' || c == ']') depth--;
            else if (c == ',' && depth == 0) {
                // Empty parts, as in "a,,b", are dropped.
                if (!text.substring(start, i).isBlank()) parts.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        return parts;
    }

    /** Appends a process made from the template; its index is its position. */
    public Process addProcess(String name, AbstractTemplate template, Translator translator) {
        // The index equals the position, which getProcess(i) and getProcessIndex rely on.
        Process p = new Process(processes.size(), name, template, translator);
        processes.add(p);
        return p;
    }

    public Document getDocument() {
        return document;
    }

    public int getNoOfProcesses() {
        return processes.size();
    }

    public Process getProcess(int i) {
        return processes.get(i);
    }

    public List<Process> getProcesses() {
        return processes;
    }

    /** The index of the process of that name, or -1. */
    public int getProcessIndex(String name) {
        // Returns the first match; names are not checked for uniqueness.
        for (Process p : processes) if (p.getName().equals(name)) return p.getIndex();
        return -1;
    }

    /**
     * Returns the list itself, so the engine fills it in place.
     */
    public ArrayList<String> getVariables() {
        return variables;
    }

    public int getNoOfVariables() {
        return variables.size();
    }

    public String getVariableName(int i) {
        return variables.get(i);
    }

    /**
     * Returns the list itself; SymbolicState's Polyhedron shares it.
     */
    public ArrayList<String> getClockNames() {
        return clocks;
    }

    public int getNoOfClocks() {
        return clocks.size();
    }

    public String getClockName(int i) {
        return clocks.get(i);
    }

    /** Which variables, then clocks, are shown; all unless set. */
    public boolean[] getVisible() {
        if (visible == null) {
            // Sized from the lists at the first call and never resized afterwards.
            visible = new boolean[variables.size() + clocks.size()];
            Arrays.fill(visible, true);
        }
        return visible;
    }

    public void setVisible(boolean[] visible) {
        this.visible = visible;
    }

    /** Settable in place: the engine sets the fields from the compiler's answer. */
    public SupportedMethods getSupportedMethods() {
        return methods;
    }
}
