/*
 * Checks the SwingWorker contract that the main window relies on. construct runs off the event
 * dispatch thread, finished runs on it afterwards, and get returns construct's result. interrupt
 * reaches a construct that is still running, which is how Stop works. Latches make the test wait
 * for the worker instead of guessing timing.
 */
package solvenor.view.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * construct() runs off the event dispatch thread, finished() on it afterwards, get() waits for
 * the result, and interrupt() reaches the running work (the main window's Stop).
 */
public class SwingWorkerTest {

	@Test
	public void constructThenFinishedOnTheEventThread() throws Exception {
		// Arrays let the anonymous worker record its threads: index 0 for construct, index 1 for
		// finished.
		final boolean[] onEdt = new boolean[2];
		final CountDownLatch finished = new CountDownLatch(1);
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				onEdt[0] = SwingUtilities.isEventDispatchThread();
				return "network";
			}

			public void finished() {
				onEdt[1] = SwingUtilities.isEventDispatchThread();
				finished.countDown();
			}
		};
		worker.start();
		// get waits for construct's result; finished may run later on the event thread, so the
		// latch is awaited for up to 5 seconds.
		assertEquals("network", worker.get());
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertFalse(onEdt[0]);
		assertTrue(onEdt[1]);
	}

	@Test
	public void interruptStopsTheWork() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				started.countDown();
				try {
					Thread.sleep(60000);
					return "done";
				} catch (InterruptedException e) {
					return "stopped";
				}
			}
		};
		worker.start();
		// Waits until construct is running, so the interrupt reaches its sleep.
		started.await();
		worker.interrupt();
		// Gives the interrupted construct time to return "stopped" before getValue is read.
		Thread.sleep(200);
		assertEquals("stopped", worker.getValue());
	}
}
