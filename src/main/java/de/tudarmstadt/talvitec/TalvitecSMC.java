package de.tudarmstadt.talvitec;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The setters return Talvitec, so chaining a second SMC setter needs a cast back to TalvitecSMC.
 */
public class TalvitecSMC extends Talvitec {

    // -p: lower bound for the uncertainty
    public Talvitec setLowerUncertainty(double uncertainty) {
        // Doubles are appended via Double.toString, e.g. 0.05 gives "-p0.05" but 0.0001 gives
        // "-p1.0E-4".
        parameters.add("-p" + uncertainty);
        return this;
    }

    // -P: upper bound for the uncertainty
    public Talvitec setUpperUncertainty(double uncertainty) {
        parameters.add("-P" + uncertainty);
        return this;
    }

    // -a: parameter alpha
    public Talvitec setAlpha(double uncertainty) {
        parameters.add("-a" + uncertainty);
        return this;
    }

    // -B: parameter beta
    public Talvitec setBeta(double uncertainty) {
        parameters.add("-B" + uncertainty);
        return this;
    }

    // -E: parameter epsilon
    public Talvitec setEpsilon(double uncertainty) {
        parameters.add("-E" + uncertainty);
        return this;
    }

    // -i: indifference region lower bound
    public Talvitec setU0(double threshold) {
        parameters.add("-i" + threshold);
        return this;
    }

    // -j: indifference region upper bound
    public Talvitec setU1(double threshold) {
        parameters.add("-j" + threshold);
        return this;
    }

    // -c: type of parametric comparison
    public Talvitec toggleParametricComparison(int type) {
        parameters.add("-c" + type);
        return this;
    }

    // -V: report SMC coverage
    public Talvitec activateSmcCoverage() {
        parameters.add("-V");
        return this;
    }

    /**
     * Bound 100 and location "P.goal" give "Pr[<=100](P.goal)"; existing content is replaced and
     * write errors are only printed.
     */
    public static void createQueryFileSMC(File file, String locationName, int timeBound) {
        List<String> content = Arrays.asList("Pr[<=" + timeBound + "](" + locationName + ")");
        try {
            Files.write(file.toPath(), content, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
