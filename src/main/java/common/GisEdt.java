package common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

/**
 * The workers' background threads change the shown tables, text area, button and windows through
 * here: the change runs on the event thread, and the worker waits for it.
 */
public class GisEdt {
	public static <T> T call(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		try {
			return task.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void run(Runnable run) {
		call(Executors.callable(run));
	}
}
