package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A container for plot metadata. 
 *
 */
public final class Plot {

	
	/** The title of this plot */
	public String title;
	
	/** The variables that are included in this plot */
	private List variables;
	
	/** An auto generated unique name for this plot */
	public String name;
	
	public Plot(final String t) {
		this.title = t;
		this.variables = new ArrayList();
		final Random random = new Random();
        // The name is "Plot" followed by a random number in [0, Integer.MAX_VALUE), for example
        // "Plot12345". It is not checked against other plot names.
        final int r = random.nextInt(Integer.MAX_VALUE);
        this.name = "Plot" + String.valueOf(r);
	}
	
	/**
	 * Creates a DataSet2D from a DataSet2D extracting only those data series which are needed to draw this plot. If in is 
	 * null then an empty dataset is created
	 * @param in The DataSet2D from which some Data2D objects are extracted
	 * @return a DataSet2D containing the relevant Data2D objects
	 */
	public final DataSet2D createDataSet(final DataSet2D in) {
		if(in == null) {
			// With no input, an empty series is created for each variable.
			DataSet2D out = new DataSet2D(this.title, "time", "Value");
			for(Object s : this.variables) {
				out.addData((String)s, "pl");
			}
			return out;
		} else {
			DataSet2D out = new DataSet2D(this.title, "time", "Value");
			int dataChecked = 0;
			List matched = new ArrayList();
			// Series are matched by title, and only the first series with each title is added
			// and counted.
			for(Object d : in) {
				Data2D data = (Data2D)d;
				if(hasVariable(data.getTitle()) && !matched.contains(data.getTitle())) {
					matched.add(data.getTitle());
					out.addData2D(data);
					dataChecked++;
				}
			}
			// Throws when the matched count differs from the number of variables, for example when
			// a variable has no series in the input.
			if(dataChecked != this.variables.size()) {
				throw new RuntimeException("Tried plotting variable which is not present");
			}
			return out;
		}
	}
	
	/**
	 * Checks if a certain variable is being plotted
	 * @param variable the variable to verify
	 * @return true only if variable is in this plot
	 */
	private boolean hasVariable(String variable) {
		for(int j = 0; j < this.variables.size(); j++) {
			if(((String)variables.get(j)).equals(variable)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds a variable to the collection of variables already plotted,
	 * unless it is already present.
	 * @param variable The variable 
	 */
	public final void addVariable(final String variable) {
		// Keeps the variable list free of duplicates, so the count check in createDataSet compares
		// against distinct names.
		if(hasVariable(variable)) return;
		this.variables.add(variable);
	}
	
	
}
