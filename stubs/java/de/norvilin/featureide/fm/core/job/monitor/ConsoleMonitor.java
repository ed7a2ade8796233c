// Stand-in for the unserved feature-model library (package de.norvilin.featureide): monitor that prints the task name when it is set and when the task is done.
package de.norvilin.featureide.fm.core.job.monitor;

public class ConsoleMonitor<T> extends ATaskMonitor<T> {

	protected boolean output;

	public ConsoleMonitor() {
		this(true);
	}

	public ConsoleMonitor(boolean output) {
		this.output = output;
	}

	@Override
	public void setTaskName(String name) {
		super.setTaskName(name);
		print(getTaskName());
	}

	@Override
	public void done() {
		super.done();
		print(getTaskName() + " done");
	}

	protected void print(String name) {
		if (output) {
			System.out.println(name);
		}
	}

}
