package de.norvilin.featureide.fm.core.job.monitor;

import java.util.function.Consumer;

/**
 * Work units are counted in steps; step variants check for cancellation and throw, while worked
 * variants only advance progress. Sub monitors share cancellation with their parent, so long jobs
 * should pass subTask monitors down instead of this one.
 */
public interface IMonitor<T> {

	/**
	 * Sets the total amount of work to be done for this monitor.
	 *
	 * @param totalWork The total amount of work to be done
	 */
	void setRemainingWork(int totalWork);

	/**
	 * Gets the total amount of work to be done for this monitor.
	 *
	 * @return {@code int} The total amount of work to be done
	 */
	int getRemainingWork();

	/**
	 * Checks if the monitor was cancelled. Indicates one step of work for the progressbar. Throws an exception, if the monitor was cancelled.
	 *
	 * @throws MethodCancelException if the monitor was cancelled.
	 */
	void step() throws MethodCancelException;

	/**
	 * Checks if the monitor was cancelled. Indicates the {@code work} steps of work for the progressbar. Throws an exception, if the monitor was cancelled.
	 *
	 * @param work The amount of work done in addition to the previous update calls
	 * @throws MethodCancelException if the monitor was cancelled.
	 */
	void step(int work) throws MethodCancelException;

	/**
	 * Checks if the monitor was cancelled. Indicates one step of work for the progressbar. Throws an exception, if the monitor was cancelled. Additionally to the
	 * {@linkplain #step()} method passes an result object to the intermediate function.
	 *
	 * @param obj object instance
	 * @throws MethodCancelException if the monitor was cancelled.
	 */
	void step(T obj) throws MethodCancelException;

	/**
	 * Checks if the monitor was cancelled. Indicates the {@code work} steps of work for the progressbar. Throws an exception, if the monitor was cancelled.
	 * Additionally to the {@linkplain #step(int)} method passes an result object to the intermediate function.
	 *
	 * @param work The amount of work done in addition to the previous update calls
	 * @param obj Object instance
	 * @throws MethodCancelException if the monitor was cancelled.
	 */
	void step(int work, T obj) throws MethodCancelException;

	/**
	 * Creates a new sub monitor with when calling step or worked this word. Useful when other methods should check with possible cancellations.
	 *
	 * @param work The expected remaining work of the sub task
	 * @return new monitor with a specific unit amount of work.
	 */
	<R> IMonitor<R> subTask(int work);

	/**
	 * Sets the task name for this monitor.
	 *
	 * @param name A String describing the task that will be done
	 */
	void setTaskName(String name);

	/**
	 * Gets the task name for this monitor. Only when setTaskName was called.
	 *
	 * @return The task name for this monitor
	 */
	String getTaskName();

	/**
	 * Indicates one step of work for the progressbar. Checks only if the monitor was cancelled. The work can be only done, when the progressbar is not full.
	 */
	void worked();

	/**
	 * Indicates {@code work} steps of work for the progressbar. Checks only if the monitor was cancelled. The work can be only done, when the progressbar is not
	 * full.
	 *
	 * @param work The amount of work done in addition to the previous update calls
	 */
	void worked(int work);

	/**
	 * Use this method after worked() or step() to stop possibly long running process. Checks for user cancellation of the job.
	 *
	 * @throws MethodCancelException if the monitor was cancelled.
	 */
	void checkCancel() throws MethodCancelException;

	/**
	 * Invokes an intermediate function to pass an intermediate result to the outside.
	 *
	 * @param val Object to pass to outside
	 */
	void invoke(T val);

	/**
	 * Sets the intermediate function, thats called when the invoke() method is called. Optional functionality, can be ignored.
	 *
	 * @param function gets the results when invoke() is called.
	 */
	void setIntermediateFunction(Consumer<T> function);

	/**
	 * Stops the current long running process and cancels it.
	 */
	void cancel();

	/**
	 * Done with the task.
	 */
	void done();

	/**
	 * This is unchecked, so cancellation unwinds through callers that do not declare it; catching
	 * RuntimeException broadly will also swallow a cancel.
	 */
	class MethodCancelException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public MethodCancelException() {
			super("Method was canceled");
		}
	}

}
