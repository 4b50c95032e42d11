package cn.sz8.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.sz8.android.base.NetParams;
import cn.sz8.server.Sz8Server;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Starts the server stand-in on a free port for each test and points NetParams.RemoteURL at it. */
public class ServerRule extends ExternalResource {

	/** The worker threads of BLL, AsyncRequest (and the layers on it), PayActivity, Register and UpdatePassword. */
	private static final String[] REQUEST_WORKERS = { "base.BLL$", "task.AsyncRequest$", "PayActivity$PayResponseRunnable", "userlogin.Register$",
			"personal.UpdatePassword$" };

	public Sz8Server server;

	@Override
	protected void before() throws Throwable {
		server = Sz8Server.start(0);
		NetParams.RemoteURL = server.url();
	}

	/**
	 * The countdowns a test started (a thread each, ticking up to 150 s) end with it, and the replies still under way arrive
	 * in it: run in the next test's setup they would meet another environment.
	 */
	@Override
	protected void after() {
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream())); // each interrupted tick prints its stack
		try {
			for (Thread countdown; (countdown = running("Countdown", "$MyThread")) != null;) {
				countdown.interrupt();
			}
		} finally {
			System.setErr(err);
		}
		do {
			await(() -> running(REQUEST_WORKERS) == null);
			shadowOf(Looper.getMainLooper()).idle();
		} while (running(REQUEST_WORKERS) != null);
		server.stop();
	}

	/** A thread running one of the app's classes whose name holds one of the parts, or null. */
	private static Thread running(String... parts) {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				for (String part : parts) {
					if (frame.getClassName().startsWith("cn.sz8.android.") && frame.getClassName().contains(part)) {
						return thread.getKey();
					}
				}
			}
		}
		return null;
	}

	/** Runs the (paused) main looper until done, at most 10 s: replies arrive there from the request threads. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("no reply in 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	/** Lets replies still under way arrive, as they would before a user's next tap (BLL has one handler slot). */
	public static void settle() {
		long end = System.currentTimeMillis() + 800;
		await(() -> System.currentTimeMillis() > end);
	}

	/** Sets the default time zone to one where it is now about hour:00 and returns the zone it had, to be set back. */
	public static TimeZone localTimeAt(int hour) {
		TimeZone zone = TimeZone.getDefault();
		int minutes = (int) Math.floorMod(hour * 60 - new Date().getTime() / 60000, 1440L);
		minutes = minutes > 720 ? minutes - 1440 : minutes;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
		return zone;
	}
}
