// Stand-in for the unserved feature-model library (package de.norvilin.featureide): base monitor that counts remaining work, cancels along the parent chain and passes intermediate results on.
package de.norvilin.featureide.fm.core.job.monitor;

import java.util.function.Consumer;

public abstract class AMonitor<T> implements IMonitor<T> {

	AMonitor<?> parent;
	int parentWork;
	private int remainingWork;
	private boolean canceled;
	private Consumer<T> intermediateFunction;

	public AMonitor() {}

	protected AMonitor(AMonitor<?> parent) {
		this.parent = parent;
	}

	@Override
	public void setRemainingWork(int totalWork) {
		remainingWork = totalWork;
	}

	@Override
	public int getRemainingWork() {
		return remainingWork;
	}

	@Override
	public void step() {
		step(1);
	}

	@Override
	public void step(int work) {
		checkCancel();
		worked(work);
	}

	@Override
	public void step(T obj) {
		step(1, obj);
	}

	@Override
	public void step(int work, T obj) {
		step(work);
		invoke(obj);
	}

	/** The sub monitor counts for {@code work} steps of this one once it is done. */
	@Override
	public <R> IMonitor<R> subTask(int work) {
		final AMonitor<R> sub = new ATaskMonitor<R>(this) {};
		sub.parentWork = work;
		return sub;
	}

	@Override
	public void worked() {
		worked(1);
	}

	@Override
	public void worked(int work) {
		remainingWork = Math.max(0, remainingWork - work);
	}

	@Override
	public void checkCancel() {
		for (AMonitor<?> m = this; m != null; m = m.parent) {
			if (m.canceled) {
				throw new MethodCancelException();
			}
		}
	}

	@Override
	public void invoke(T val) {
		if (intermediateFunction != null) {
			intermediateFunction.accept(val);
		}
	}

	@Override
	public void setIntermediateFunction(Consumer<T> function) {
		intermediateFunction = function;
	}

	@Override
	public void cancel() {
		canceled = true;
	}

	@Override
	public void done() {
		remainingWork = 0;
		if (parent != null) {
			parent.worked(parentWork);
		}
	}

}
