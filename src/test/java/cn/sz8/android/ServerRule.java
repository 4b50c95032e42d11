package cn.sz8.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.sz8.android.base.NetParams;
import cn.sz8.server.Sz8Server;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Starts the server stand-in on a free port for each test and points NetParams.RemoteURL at it. */
public class ServerRule extends ExternalResource {

	public Sz8Server server;

	@Override
	protected void before() throws Throwable {
		server = Sz8Server.start(0);
		NetParams.RemoteURL = server.url();
	}

	/** Replies still under way arrive in this test: run on the next test's setup they would meet another environment. */
	@Override
	protected void after() {
		do {
			await(() -> !requestUnderWay());
			shadowOf(Looper.getMainLooper()).idle();
		} while (requestUnderWay());
		server.stop();
	}

	/** A worker thread of BLL, AsyncRequest (and the layers on it) or PayActivity is still running. */
	private static boolean requestUnderWay() {
		for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : frames) {
				String name = frame.getClassName();
				if (name.startsWith("cn.sz8.android.base.BLL$") || name.startsWith("cn.sz8.android.task.AsyncRequest$")
						|| name.startsWith("cn.sz8.android.activity.PayActivity$PayResponseRunnable")) {
					return true;
				}
			}
		}
		return false;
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
}
