package de.tudarmstadt.talvitec;

import java.io.File;

/**
 * Locates the verifier and the engine server: both lie in the folder that the environment
 * variable TALVITEC_BIN names.
 */
public final class TalvitecUtil {

    private TalvitecUtil() {
    }

    private static File bin(String name) {
        String dir = System.getenv("TALVITEC_BIN");
        // A blank value counts as unset, so the failure happens here with a clear message instead
        // of at the first use of the file.
        if (dir == null || dir.isBlank()) {
            throw new IllegalStateException("Environment variable TALVITEC_BIN is not set");
        }
        // The file is not checked for existence.
        return new File(dir, name);
    }

    public static File getVerifyTA() {
        return bin("verifyta");
    }

    public static File getServer() {
        return bin("server");
    }

    /**
     * The name of a location in queries: the process of a template is named "proc_" + template.
     */
    public static String nameToTalvitec(String process, String location) {
        // Example: process "Train", location "cross" gives "proc_Train.cross".
        return "proc_" + process + "." + location;
    }
}
