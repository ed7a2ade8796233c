/*
 * Stores a task name and reports it prefixed by the task names of its parent monitors, each
 * followed by " - ".
 */
package de.norvilin.featureide.fm.core.job.monitor;

/**
 * Basic monitor implementation for task names.
 */
abstract class ATaskMonitor<T> extends AMonitor<T> {

	protected String name = null;

	public ATaskMonitor() {}

	protected ATaskMonitor(AMonitor<?> parent) {
		super(parent);
	}

	@Override
	public void setTaskName(String name) {
		this.name = name;
	}

	@Override
	public String getTaskName() {
		return constructTaskName();
	}

	protected String constructTaskName() {
		final StringBuilder sb = new StringBuilder();
		for (AMonitor<?> p = parent; p != null; p = p.parent) {
			sb.append(p.getTaskName());
			sb.append(" - ");
		}
		// An unset name shows as "...": a child of a root monitor named "Load" reports "Load -
		// ...".
		sb.append(name != null ? name : "...");
		return sb.toString();
	}

}
