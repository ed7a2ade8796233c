package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;

import java.io.File;
import java.util.List;

/**
 * The analyses of {@link RAanalyzer} on a product model written for statistical model checking;
 * reachability and liveness ask the verifier the same queries.
 */
public class RAanalyzerSMC extends RAanalyzer {

  /**
   * Only passes its arguments on to RAanalyzer.
   */
  public RAanalyzerSMC(RA ra, List<ReconfigurationConstraint> rcList, File talvitecInput) {
    super(ra, rcList, talvitecInput);
  }
}
