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

	@Override
	protected void after() {
		server.stop();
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
