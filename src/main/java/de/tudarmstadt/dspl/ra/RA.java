package de.tudarmstadt.dspl.ra;

import de.imotep.parser.fc.FeatureConstraint;
import de.tudarmstadt.dspl.rrcl.NormalTaskExpr;
import de.tudarmstadt.dspl.rrcl.ProgressSubstitution;
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.dspl.rrcl.Requirement;
import de.tudarmstadt.fm.Configuration;
import de.tudarmstadt.fm.FM;
import de.tudarmstadt.ta.Action;
import de.tudarmstadt.ta.ActionType;
import de.tudarmstadt.ta.TA;
import de.tudarmstadt.ta.TANetwork;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Since RRL constraints are only specified with reference to product line models and not concrete products,
 * A reconfiguration automaton is used to represent valid reconfiguration behaviors.
 * The reconfiguration automaton is represented as a timed automaton supported by Talvitec.
 * RA is a timed automaton for reconfiguration behaviors.
 */
public class RA {

  private static final Logger logger = LoggerFactory.getLogger(RA.class);
  /**
   * - "configs" is a list of all valid configurations in the template model
   */
  private List<Configuration> configs;
  /**
   * - "fm" is the input template model for this reconfiguration automaton
   */
  private FM fm;
  /**
   * - "numOfConfigs" is the number of variability configurations
   */
  private final int numOfConfigs;
  /**
   * - "initialConfig" is the initial configuration for the reconfiguration automaton
   */
  private Configuration initialConfig;
  /**
   * - "initialConfiguration" is an int representation of the initial configuration for the reconfiguration automaton
   */
  private final int initialConfiguration;
  /**
   * - "maxSetup" is the maximum time for all the setup constraints in the system
   */
  private int maxSetup = 0;
  /**
   * - "transitions" is a string representation of the transitions between the different configurations in RA
   */
  private List<String>[][] transitions;
  /**
   * - "net" is a network of timed automata representing a timed automaton for the RA (static part)
   */
  private TANetwork net;
  /**
   * - "taMap"  is a map of the constraints/requirements showing what
   * each constraint/requirement has been translated to
   */
  private Map<ReconfigurationConstraint, TA> taMap = new HashMap<>();
  /**
   * - "declarations" is a map representing the declarations and definitions in all the templates in the system;
   * the key is the declaration/definition and the value represents the template where the declaration/definition was defined
   */
  private Map<String, String> declarations = new HashMap<>();
  /**
   * - "locationMap"  is a map of the product locations showing representation as int and String
   */
  private Map<Integer, List<String>> locationMap;
  /**
   * - "productAutomata" is boolean indicating product automation when true
   */
  private boolean productAutomata = false;
  /**
   * - "productRA" is TA representing the final product Talvitec XML file in product structure representing the RA
   */
  public TA productRA;


  /**
   * Creates a new {@link RA} for a given template feature model.
   *
   * @param configs of the feature model
   * @param fm      feature model
   */
  RA(List<Configuration> configs, FM fm, int initialConfiguration) {
    this.configs = configs;
    this.fm = fm;
    this.numOfConfigs = configs.size();
    this.initialConfiguration = initialConfiguration;
    // initialConfiguration must be a valid index into configs, or this throws.
    this.initialConfig = configs.get(initialConfiguration);
    this.net = new TANetwork("nameOfModel", new ArrayList<>());
    logger.info("Initial configuration = {}", initialConfig);
    // 2-dimensional array of list of strings
    this.transitions = new List[numOfConfigs][numOfConfigs];
    for (List[] row : transitions) {
      Arrays.parallelSetAll(row, i -> new ArrayList<>());
    }
  }

  /**
   * add a list of {@link ReconfigurationConstraint} representing timed behaviors to the reconfiguration automaton
   * and then transform the RA into a timed automata network
   *
   * @param rcList of {@link ReconfigurationConstraint} representing timed behaviors; progress constraints are substituted before processing
   */
  public void addTimedBehavior(List<ReconfigurationConstraint> rcList, boolean smc) {
    int rcCounter = 1;
    // Collecting the rc in a list
    Queue<ReconfigurationConstraint> worklist = ProgressSubstitution.apply(rcList);
    validateStochasticConstraints(rcList);
    while (!(worklist.isEmpty())) {
      ReconfigurationConstraint rc = worklist.remove();
      TA sys;
      Requirement req = rc.getRequirement();
      if (rc instanceof NormalTaskExpr) {
        // rcCounter numbers every processed constraint, including task expressions and FALSE ones,
        // so system and action names keep matching the constraint's place in the worklist.
        TaskFactory fac = new TaskFactory(((NormalTaskExpr) rc).getTask(), this, rcCounter);
        fac.annotateCoreModel();
        fac.addDeclarations();
        this.net.add(fac.normal());
      } else {
        // different types of requirements associated with rc
        List<Integer> siList = getLambda(rc);
        List<Integer> tiList = getLambdaPrime(rc);
        List<Integer> niList = getNot(rc);
        switch (req.type) {
          case FALSE:
            // RC is forbidden -> remove transitions.
            for (int s : siList)
              for (int t : tiList)
                this.removeTransition(s, t);
            break;
          case SETUP:
            annotateRA(siList, tiList, niList, rcCounter);
            sys = new TAfactory(this, rc, rcCounter, smc).setup();
            // Find the maximum value of setup time
            if (this.maxSetup < req.n) {
              this.maxSetup = req.n;
            }
            this.net.add(sys);
            this.taMap.put(rc, sys);
            break;
          case RESIDE:
            annotateRA(siList, tiList, niList, rcCounter);
            sys = new TAfactory(this, rc, rcCounter, smc).reside();
            this.net.add(sys);
            this.taMap.put(rc, sys);
            break;
          case PROGRESS:
            throw new Error("All progress constraints should be substituted at this point");
          case NORMAL: {
            annotateRA(siList, tiList, niList, rcCounter);
            sys = new TAfactory(this, rc, rcCounter, smc).normal();
            this.net.add(sys);
            this.taMap.put(rc, sys);
            break;
          }
          case TRIANGULAR: {
            annotateRA(siList, tiList, niList, rcCounter);
            sys = new TAfactory(this, rc, rcCounter, smc).triangular();
            this.net.add(sys);
            this.taMap.put(rc, sys);
            // The automaton is added to the net and map before the throw, so a caller that catches
            // this is left with a partly built network.
            throw new UnsupportedOperationException("not implemented yet");
          }
          case UNIFORM: {
            annotateRA(siList, tiList, niList, rcCounter);
            sys = new TAfactory(this, rc, rcCounter, smc).uniform();
            this.net.add(sys);
            this.taMap.put(rc, sys);
            break;
          }
          case POISSON: {
            annotateRA(siList, tiList, niList, rcCounter);
            sys = new TAfactory(this, rc, rcCounter, smc).poisson();
            this.net.add(sys);
            this.taMap.put(rc, sys);
            throw new UnsupportedOperationException("not implemented yet");
          }
          default:
            throw new Error("Unknown constraint type");
        }
      }
      rcCounter++;
    }
  }

  // annotate the RA by lambda, lambdaPrime and not_lambda
  private void annotateRA(List<Integer> siList, List<Integer> tiList, List<Integer> niList, int rcCounter) {
    Action l = new Action("lambda" + rcCounter, ActionType.IN);
    Action lp = new Action("lambdaPrime" + rcCounter, ActionType.IN);
    Action not = new Action("not" + rcCounter, ActionType.IN);
    // A configuration in both siList and tiList gets self-loop actions, since s may equal t.
    for (int s : siList) {
      for (int t : tiList) {
        // add on action lambdaPrime, when transitions from si delta to tj (si --lambdaPrime--> tj)
        // add on action lambda, when transitions from tj to si (tj --lambda--> si)
        this.addAction(s, t, lp);
        this.addAction(t, s, l);
      }
      for (int n : niList) {
        // add on action not, when transitions from si to n (si --not--> n)
        // add on action lambda, when transitions from n to si (n --lambda--> si)
        this.addAction(s, n, not);
        this.addAction(n, s, l);
      }
    }
    for (int t : tiList) {
      for (int n : niList) {
        // add on action not, when transitions from tj to n (tj --not--> n)
        // add on action lambdaPrime, when transitions from n to tj (n --lambdaPrime--> tj)
        this.addAction(t, n, not);
        this.addAction(n, t, lp);
      }
    }
  }

  /**
   * @param rc {@link ReconfigurationConstraint}
   * @return List of integer that correspond to "not" or 'n' in Ndelta related to a RC
   */
  public List<Integer> getNot(ReconfigurationConstraint rc) {
    return RA.getNot(this.configs, rc);
  }

  public static List<Integer> getNot(List<Configuration> configs, ReconfigurationConstraint rc) {
    // The "not" set holds configurations that match neither the source nor the target; together
    // with the lambda and lambdaPrime sets it covers every index, and those two may overlap.
    List<Integer> result = IntStream.range(0, configs.size())
        .filter(i -> !configs.get(i).eval(rc.getSrc()))
        .filter(i -> !configs.get(i).eval(rc.getTarget()))
        .boxed()
        .collect(Collectors.toList());
    return result;
  }


  /**
   * @param rc {@link ReconfigurationConstraint}
   * @return List of integer that fulfills target/phi_prime formula
   */
  public List<Integer> getLambdaPrime(ReconfigurationConstraint rc) {
    return RA.getLambdaPrime(this.configs, rc);
  }

  public static List<Integer> getLambdaPrime(List<Configuration> configs, ReconfigurationConstraint rc) {
    List<Integer> result = IntStream.range(0, configs.size())
        .filter(i -> configs.get(i).eval(rc.getTarget()))
        .boxed()
        .collect(Collectors.toList());
    return result;
  }

  /**
   * @param rc {@link ReconfigurationConstraint}
   * @return List of integer that fulfills src/phi formula
   */
  public List<Integer> getLambda(ReconfigurationConstraint rc) {
    return RA.getLambda(this.configs, rc);
  }

  public static List<Integer> getLambda(List<Configuration> configs, ReconfigurationConstraint rc) {
    List<Integer> result = IntStream.range(0, configs.size())
        .filter(i -> configs.get(i).eval(rc.getSrc()))
        .boxed()
        .collect(Collectors.toList());
    return result;
  }

  /**
   * Save this RA's Talvitec representation in the given file,
   *
   * @param talvitecInput - The Talvitec file location
   */
  // Generating the input XML file for Uppal
  public void writeToFile(File talvitecInput) {
    try {
      new TalvitecWriter(this).writeTo(talvitecInput);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Save this RA's Talvitec representation in the given file,
   * using the product composition
   *
   * @param talvitecInput     - The Talvitec file location
   * @param blockingSet     - A set of constraints that prevent transitioning over the respective constraint
   * @param coreTransformer - define a modification of generate model, to modify the core template.
   */
  public void writeToFileProduct(File talvitecInput, boolean smc, List<Set<ReconfigurationConstraint>> blockingSet,
                                 BiConsumer<ProductWriter, TA> coreTransformer) {
    try {
      this.productAutomata = true;
      // locationMap is only filled here; genLocationNameProduct returns null until this has run.
      locationMap = new ProductWriter(this, smc, maxSetup, taMap, blockingSet, coreTransformer).writeTo(talvitecInput);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Build this RA's product representation using
   * the product composition
   *
   * @param blockingSet - A set of constraints that prevent transitioning over the respective constraint
   */
  public Product buildProduct(List<Set<ReconfigurationConstraint>> blockingSet) {
    // This only sets the flag and does not fill locationMap, so product location lookups stay null
    // after this call alone.
    this.productAutomata = true;
    return new ProductWriter(this, true, maxSetup, taMap, blockingSet).buildProduct();
  }

  public static String genLocationName(int index) {
    return "loc_" + index;
  }

  public List<String> genLocationNameProduct(int index) {
    return locationMap.get(index);
  }

  public static String genSystemName(int rcCounter) {
    return "system_" + rcCounter;
  }

  void addAction(int s, int t, Action action) {
    // Cells removed by removeTransition are null and silently take no actions.
    List<String> actions = transitions[s][t];
    if (actions != null)
      actions.add(action.getName());
  }

  /**
   * Remove all transitions between two {@link Configuration}s from this RA.
   */
  public void removeTransition(int src, int target) {
    transitions[src][target] = null;
  }

  public Configuration getIndex(int index) {
    return configs.get(index);
  }

  /**
   * Returns the index for the {@link Configuration}, based on equality or on membership
   * in an {@link AbstractConfiguration}.
   *
   * @return index of the given {@link Configuration}, or -1 if it is not found
   */
  public int getIndex(Configuration conf) {
    // An exact match is checked before group membership, and the first index that matches wins.
    for (int i = 0; i < numOfConfigs; i++) {
      Configuration c = configs.get(i);

      if (c.equals(conf)) return i;
      if (c instanceof AbstractConfiguration) {
        AbstractConfiguration abstractConf = ((AbstractConfiguration) c);
        if (abstractConf.contains(conf)) return i;
      }
    }
    return -1;
  }

  public List<Configuration> getConfigs() {
    return configs;
  }

  public int getInitialConfiguration() {
    return initialConfiguration;
  }

  public Configuration getInitialConfig() {
    return initialConfig;
  }

  public int getNumOfConfigs() {
    return numOfConfigs;
  }

  public String getName() {
    return "RA";
  }

  public TANetwork getNet() {
    return net;
  }

  public Map<String, String> getDeclarations() {
    return declarations;
  }

  public List<String>[][] getTransitionMatrix() {
    return transitions;
  }

  public FM getFM() {
    return this.fm;
  }

  public int getMaxSetup() {
    return maxSetup;
  }

  public Map<Integer, List<String>> getLocationMap() {
    return locationMap;
  }

  public boolean isProductAutomata() {
    return productAutomata;
  }

  /**
   * Validates the stochastic constraints against the context configurations.
   *
   * @throws IllegalArgumentException If the constraints cannot be evaluated in a way that the stochastic transitions will not
   * depend only on the context configuration.
   */
  private void validateStochasticConstraints(List<ReconfigurationConstraint> rcList) {

    Set<Requirement.Type> typeFilter = new HashSet<>();
    typeFilter.add(Requirement.Type.SETUP);
    typeFilter.add(Requirement.Type.RESIDE);
    typeFilter.add(Requirement.Type.PROGRESS);
    typeFilter.add(Requirement.Type.FALSE);

    // Anything that is not setup, reside, progress or FALSE counts as stochastic.
    List<ReconfigurationConstraint> stochConst =
        rcList.stream().filter(c -> !typeFilter.contains(c.getRequirement().type)).collect(Collectors.toList());
    // The TGA, and with it the context configurations, is only built when a stochastic constraint
    // exists.
    if (stochConst.isEmpty()) return;

    TGA tga = new TGA(fm);
    List<Configuration> contextConfigs = tga.getContextConfigs();

    List<String> errorMessages = new ArrayList<>();
    for (ReconfigurationConstraint c : stochConst) {
      if (c instanceof NormalTaskExpr) {
        continue;
      }
      FeatureConstraint srcFC = c.getSrc();
      FeatureConstraint targetFC = c.getTarget();

      // Check that each constraint will match each context configuration in either source or target.
      for (Configuration conf : contextConfigs) {
        if (!conf.eval(srcFC) && !conf.eval(targetFC)) {
          String message =
              "Stochastic Constraint " + c.toString() + " does not cover the context" +
                  " configuration space";
          errorMessages.add(message);
        }
      }

      // Overlaps with other stochastic constraints are collected but not reported,
      // so context configurations matched by both constraints are allowed.
      for (ReconfigurationConstraint otherC : stochConst.stream()
          .filter(obj -> !c.equals(obj)).collect(Collectors.toList())) {
        Set<Configuration> srcOverlap = new HashSet<>();
        Set<Configuration> targetOverlap = new HashSet<>();
        for (Configuration conf : contextConfigs) {
          if (conf.eval(srcFC) && conf.eval(otherC.getSrc())) {
            srcOverlap.add(conf);
          }
          if (conf.eval(targetFC) && conf.eval(otherC.getTarget())) {
            targetOverlap.add(conf);
          }
        }
      }
    }

    // The exception is thrown only after every constraint has been checked, so its message holds
    // every coverage failure at once.
    if (errorMessages.size() > 0) throw new IllegalArgumentException(errorMessages.toString());
  }

}
