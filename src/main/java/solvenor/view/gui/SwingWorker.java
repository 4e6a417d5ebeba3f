package solvenor.view.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own and then finished() on the event dispatch thread.
 * Subclasses override construct() for the work, and finished() to update the window with its
 * result.
 */
public abstract class SwingWorker {

	private Object value;
	private Thread thread;

	/**
	 * The work, done off the event dispatch thread; its result is returned by get().
	 */
	public abstract Object construct();

	/**
	 * Runs on the event dispatch thread after construct() has returned.
	 */
	public void finished() {
	}

	public SwingWorker() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		Runnable doConstruct = new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					clearThread();
				}
				SwingUtilities.invokeLater(doFinished);
			}
		};
		thread = new Thread(doConstruct);
	}

	public void start() {
		Thread t = getThread();
		if (t != null) {
			t.start();
		}
	}

	/**
	 * Interrupts the worker thread, if it is still running.
	 */
	public void interrupt() {
		Thread t = getThread();
		if (t != null) {
			t.interrupt();
		}
		clearThread();
	}

	/**
	 * Waits for construct() to end and returns its result; null if the waiting is interrupted.
	 */
	public Object get() {
		Thread t = getThread();
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return getValue();
	}

	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}

	private synchronized Thread getThread() {
		return thread;
	}

	private synchronized void clearThread() {
		thread = null;
	}
}
