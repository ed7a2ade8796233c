/*
 * Builds and runs a command-line call of an external checker. Fluent setters record the model file
 * and an optional query file, and append option strings to a shared parameter list. getCommand
 * then joins the executable path from TalvitecUtil.getVerifyTA(), the options in call order, the
 * model path and, if set, the query path. run starts that command, drains its output on a helper
 * thread while waiting up to a timeout, and returns the captured lines.
 */
package de.tudarmstadt.talvitec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Talvitec {

    private static final Logger logger = LoggerFactory.getLogger(Talvitec.class);

    /**
     * Protected so subclasses can append their own options; entries keep the order of the setter
     * calls, and repeated calls add repeated options.
     */
    protected List<String> parameters = new ArrayList<>();

    private File modelFile;
    private File queryFile;

    public Talvitec setModelFile(File modelFile) {
        this.modelFile = modelFile;
        return this;
    }

    public Talvitec setQueryFile(File queryFile) {
        this.queryFile = queryFile;
        return this;
    }

    // Adds the -t option, which selects the type of diagnostic trace to generate.
    public Talvitec printTrace(int type) {
        parameters.add("-t" + type);
        return this;
    }

    public Talvitec reuseStateSpace() {
        parameters.add("-T");
        return this;
    }

    public Talvitec symbolicTraces() {
        parameters.add("-y");
        return this;
    }

    public Talvitec saveTrace(String prefix) {
        parameters.add("-X" + prefix);
        return this;
    }

    /**
     * The timeout is in seconds; when it passes, the process is killed forcibly and the lines read
     * up to then are returned, while any failure is wrapped in a RuntimeException.
     */
    public List<String> run(int timeout) {
        List<String> cmd = getCommand();
        logger.debug("Running talvitec: {}", this);

        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Merging stderr into stdout lets the single reader thread drain everything the process
        // prints.
        pb.redirectErrorStream(true);

        try {
            final Process p = pb.start();

            List<String> talvitecOutput = new ArrayList<>();

            Thread outputReader = new Thread(() -> {
                try (BufferedReader rdTalvitec =
                             new BufferedReader(
                                     new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                    String line = null;
                    while ((line = rdTalvitec.readLine()) != null) {
                        talvitecOutput.add(line);
                    }
                } catch (IOException e) {
                    logger.warn("Reading talvitec output failed", e);
                }
            });
            outputReader.start();

            if (!p.waitFor(timeout, TimeUnit.SECONDS)) {
                logger.warn("Talvitec did not finish within {} seconds", timeout);
                p.destroyForcibly();
            }
            // Joining before returning makes sure the reader has finished adding lines to the
            // unsynchronized list.
            outputReader.join();

            return talvitecOutput;

        } catch (Exception e) {
            throw new RuntimeException("Running Talvitec failed:", e);
        }
    }

    private List<String> getCommand() {
        List<String> cmd = new ArrayList<>();

        cmd.add(TalvitecUtil.getVerifyTA().getAbsolutePath());
        cmd.addAll(parameters);
        // modelFile must be set before run or toString, because a null model throws a
        // NullPointerException here.
        cmd.add(modelFile.getAbsolutePath());
        if (queryFile != null)
            cmd.add(queryFile.getAbsolutePath());

        return cmd;
    }

    public static void createQueryFile(File file, String locationName) {
        // For locationName "P.done" the file holds the single line "E<>P.done"; write errors are
        // only printed, not thrown.
        List<String> content = Arrays.asList("E<>" + locationName);
        try {
            Files.write(file.toPath(), content, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        for (String p : getCommand()) {
            str.append(p).append(' ');
        }
        return str.toString();
    }
}
