package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.dspl.rrcl.Requirement;
import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.fm.FM;
import de.tudarmstadt.talvitec.Talvitec;
import de.tudarmstadt.talvitec.TalvitecUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RAanalyzer {

  protected static final Logger logger = LoggerFactory.getLogger(RAanalyzer.class);

  protected FM fm;    // feature model
  protected List<ReconfigurationConstraint> rcList;
  protected RA ra;    // reconfiguration automaton
  protected File talvitecInput;
  /**
   * Every query run writes this one relative file, so concurrent analyzers in the same working
   * directory overwrite each other's queries.
   */
  protected File queryFile = new File("talvitec_query.q");


  public RAanalyzer(RA ra, List<ReconfigurationConstraint> rcList, File talvitecInput) {
    this.rcList = rcList;
    this.ra = ra;
    this.talvitecInput = talvitecInput;
    this.fm = ra.getFM();
  }

  /**
   * Tests for each configuration whether all configurations can be reached when
   * starting from it.
   *
   * @return for each configuration, true if all configurations are reachable from it, and false otherwise.
   */
  public List<Boolean> liveness() {
    List<Boolean> result = new ArrayList<>(ra.getConfigs().size());
    byte[] model;
    try {
      model = Files.readAllBytes(talvitecInput.toPath());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    for (Configuration config : ra.getConfigs()) {
      // A fresh RA is built and written to the same talvitecInput with each configuration as the
      // start; the analyzer's model file is restored once the loop is done.
      RA tmp = RAfactory.create(fm, ra.getConfigs(), config, rcList, talvitecInput, ra.isProductAutomata(), false);
      boolean live = true;
      for (boolean reachable : reachability(tmp)) {
        if (!reachable) {
          live = false;
          break;
        }
      }
      // TODO: check for deadlocks
      result.add(live);
    }
    try {
      Files.write(talvitecInput.toPath(), model);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return result;

  }

  /**
   * Query Talvitec to find deadlocks.
   *
   * @return {@code true} if Talvitec is able to reach a state, where no configuration is reached
   */
  public boolean deadlocks() {
    List<String> queries = new ArrayList<>();
    // check via Talvitec
    queries.add("E<> deadlock");
    generateQuery(queries);
    List<Boolean> result = runTalvitec();

    boolean deadlock = false;
    for (boolean r : result) {
      if (r) {
        deadlock = true;
        logger.warn("Talvitec found a deadlock");
        break;
      }
    }
    return deadlock;
  }

  /**
   * Tests if all configurations can be reached from the initial configuration.
   * Unreachable configurations are logged as warnings.
   *
   * @return for each configuration, whether it is reachable.
   */
  public List<Boolean> reachability() {
    return reachability(ra);
  }

  private List<Boolean> reachability(RA ra) {
    List<String> queries = new ArrayList<>();
    List<Integer> notReachable = new ArrayList<>();

    if (ra.isProductAutomata()) {
      for (int i = 0; i < ra.getNumOfConfigs(); i++) {
        // A configuration missing from the product location map cannot be queried and counts as
        // unreachable without asking Talvitec.
        if (ra.genLocationNameProduct(i) != null) {
          String query = generateReachabilityProduct(ra.genLocationNameProduct(i));
          queries.add(query);
        } else {
          notReachable.add(i);
        }
      }
    } else {
      for (int i = 0; i < ra.getNumOfConfigs(); i++) {
        String query = reachability(ra, RA.genLocationName(i));
        queries.add(query);
      }
    }
    generateQuery(queries);
    List<Boolean> resultTalvitec = runTalvitec();
    List<Boolean> result = new ArrayList<>();
    int added = 0;
    // The unreachable entries are merged back in index order, and resultTalvitec is shifted by the
    // number already inserted. If Talvitec returns fewer verdicts, for example after a timeout, the
    // list comes out shorter than the number of configurations.
    for (int i = 0; i <= (resultTalvitec.size() + notReachable.size()) - 1; i++) {
      if (notReachable.contains(i)) {
        result.add(false);
        added += 1;
      } else {
        result.add(resultTalvitec.get(i - added));
      }
    }

    int i = 0;
    for (boolean reachable : result) {
      if (!reachable) {
        logger.warn("Configuration {} is not reachable from the initial configuration", i);
      }
      i++;
    }
    return result;
  }

  // producing query for talvitec
  private String generateReachabilityProduct(List<String> list) {
    StringBuilder result = new StringBuilder("E<> (");

    // This expects a non-empty list; an empty one throws at the final append.
    for (int i = 0; i < list.size() - 1; i++) {
      result.append(TalvitecUtil.nameToTalvitec(ra.getName(), list.get(i))).append(" || ");
    }
    result.append(TalvitecUtil.nameToTalvitec(ra.getName(), list.get(list.size() - 1))).append(")");
    return result.toString();
  }

  private String reachability(RA ra, String loc) {
    return "E<> " + TalvitecUtil.nameToTalvitec(ra.getName(), loc);
  }

  /**
   * Tests if all constraints can be satisfied from any configuration, where they are active.
   *
   * @return {@code true} if and only if the sanity Check will not fail any setup interrupt.
   */
  public boolean sanityCheck() {

    boolean result = true;
    for (int i = 0; i < rcList.size(); i++) {
      ReconfigurationConstraint rc = rcList.get(i);
      if (rc.getRequirement().type == Requirement.Type.SETUP) {
        result &= sanityCheckSetup(rc, i);
      }
    }
    return result;
  }

  /**
   * checks for the addendum, that the constraints are guaranteed to be satisfied, at least in
   * any configuration where *lambda* holds.
   *
   * @param rc rc to check
   * @return {@code true} if the check was successful.
   */
  public boolean sanityCheckSetup(ReconfigurationConstraint rc, int rcIndex) {
    List<String> queries = new ArrayList<>();

    List<Integer> siList = ra.getLambda(rc);
    List<Integer> tiList = ra.getLambdaPrime(rc);
    List<Integer> niList = ra.getNot(rc);
    // Configurations in the "not" set and in the target set both count as valid while not_lambda
    // holds.
    niList.addAll(tiList);

    // System names are one-based, matching rcCounter in RA, which assumes rcList has the same
    // order as the worklist.
    String lambda = TalvitecUtil.nameToTalvitec(RA.genSystemName(rcIndex + 1), "lambda");
    String afterReset = TalvitecUtil.nameToTalvitec(
        RA.genSystemName(rcIndex + 1), "after_reset");
    String not = TalvitecUtil.nameToTalvitec(RA.genSystemName(rcIndex + 1), "not_lambda");

    queries.add(sanityCheck(lambda, siList));
    queries.add(sanityCheck(afterReset, siList));
    queries.add(sanityCheck(not, niList));
    generateQuery(queries);
    List<Boolean> result = runTalvitec();
    for (boolean satisfied : result) {
      if (!satisfied) return false;
    }
    return true;
  }

  private String sanityCheck(String loc, List<Integer> configurations) {

    // With no configurations the query becomes "A[] loc imply ()", which is an empty disjunction.
    StringJoiner query = new StringJoiner(" or ", "A[] " + loc + " imply (", ")");
    for (int i : configurations) {
      query.add(TalvitecUtil.nameToTalvitec(ra.getName(), RA.genLocationName(i)));
    }
    return query.toString();
  }

  // ***************************************** Talvitec things *****************************************
  public List<Boolean> runTalvitec() {
    List<String> talvitecOutput = new Talvitec()
        .setModelFile(talvitecInput)
        .setQueryFile(queryFile)
        .run(60);

    List<Boolean> result = new ArrayList<>();
    for (String line : talvitecOutput) {

      // Each verdict line adds one entry in query order; all other output lines are ignored, so
      // the positions only line up if every query produced a verdict.
      if (line.endsWith("Formula is satisfied.")) {
        result.add(true);
      } else if (line.endsWith("Formula is NOT satisfied.")) {
        result.add(false);
      }
    }
    return result;
  }

  private static String talvitecLoc(RA ra, int index) {
    return TalvitecUtil.nameToTalvitec(ra.getName(), RA.genLocationName(index));
  }

  // generating query file
  protected void generateQuery(List<String> list) {
    try {
      Files.write(queryFile.toPath(), list);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public RA getRA() {
    return ra;
  }
}
