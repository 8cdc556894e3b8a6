/*
 * Starts the MapsApiStandIn server once and points the JVM's http proxy at it, so map requests
 * from every test reach it. The Swing helpers run code on the event thread and wait for it, search
 * component trees and poll for conditions.
 */
package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import stubs.MapsApiStandIn;

/** Shared by the tests: the maps stand-in behind the JVM's proxy, the home files and Swing access. */
public final class SwingTestSupport {
	private static MapsApiStandIn standIn;

	private SwingTestSupport() {
	}

	/**
	 * Synchronized and idempotent, so later calls keep the first server; port 0 takes any free
	 * port, and the daemon thread lets the JVM exit while the server still accepts.
	 */
	public static synchronized void startStandIn() throws Exception {
		if (standIn == null) {
			standIn = new MapsApiStandIn(0);
			Thread thread = new Thread(standIn);
			thread.setDaemon(true);
			thread.start();
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
		}
	}

	/** Runs the job with the JVM's proxy at a server that drops every connection: a network failure. */
	public static void offline(Callable<?> job) throws Exception {
		try (ServerSocket dropper = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// The accept loop ends when the try block closes the socket and accept throws.
			Thread thread = new Thread(() -> {
				try {
					while (true) dropper.accept().close();
				} catch (IOException e) {
				}
			});
			thread.setDaemon(true);
			thread.start();
			System.setProperty("http.proxyPort", String.valueOf(dropper.getLocalPort()));
			job.call();
		} finally {
			// startStandIn must have run first, or this line fails on a null server.
			System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
		}
	}

	/** A file as the programs name it: the home folder joined with a backslash and the name. */
	public static File home(String name) {
		return new File(System.getProperty("user.home") + "\\" + name);
	}

	public static void deleteHome(String... names) {
		for (String name : names) home(name).delete();
	}

	/**
	 * Must be called off the event thread, since invokeAndWait throws there; an exception from the
	 * call is caught on the event thread and rethrown here.
	 */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) throw failure.get();
		return result.get();
	}

	public static void runOnEdt(Runnable run) throws Exception {
		SwingUtilities.invokeAndWait(run);
	}

	/**
	 * Depth-first, parent before its children: returns the first match in that order, or null.
	 */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls the condition on the event thread every 100 ms and gives up with AssertionError
		// after 90 seconds.
		long end = System.currentTimeMillis() + 90_000;
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	/** How many frames of the type are on screen. */
	public static long showing(Class<? extends Frame> type) throws Exception {
		return onEdt(() -> Arrays.stream(Frame.getFrames()).filter(f -> type.isInstance(f) && f.isShowing()).count());
	}

	public static void disposeFrames() throws Exception {
		runOnEdt(() -> {
			// Disposes every frame in the JVM, not only those this test opened.
			for (Frame f : Frame.getFrames()) f.dispose();
		});
	}
}
