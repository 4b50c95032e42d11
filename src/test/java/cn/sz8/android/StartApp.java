/*
 * Boots the app once under Robolectric and leaves a text dump and a PNG of Main's screen for a
 * person to look at, with no assertions. The splash is built first, and 4 s of the paused main
 * looper's clock are run so that it starts its next activity. Main is built from that intent and
 * made visible, and the looper is then pumped in real time so that replies from request threads
 * get handled. printTexts walks the decor view for the dump. The server is stopped in the finally
 * block, even when a step throws.
 */
package cn.sz8.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sz8.android.activity.Main;
import cn.sz8.android.activity.WelcomeActivity;
import cn.sz8.server.Sz8Server;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as Android would, with the server stand-in on its default port: the launcher activity,
 * the splash on to Main; prints the texts Main shows and saves a picture of it to target/start.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Nothing here sets NetParams.RemoteURL, unlike ServerRule, so the server has to listen on
		// its fixed default port.
		Sz8Server server = Sz8Server.start(Sz8Server.DEFAULT_PORT);
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// idleFor moves the looper's clock forward and runs the delayed tasks that fall due in
			// those 4 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			Intent intent = shadowOf(welcome).getNextStartedActivity();
			Main main = Robolectric.buildActivity(Main.class, intent).setup().visible().get();
			// This runs on wall-clock time because replies come from other threads; a single
			// idle() returns at once if nothing has been posted yet.
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			View root = main.getWindow().getDecorView();
			System.out.println("== " + main.getClass().getSimpleName() + " ==");
			printTexts(root);
			// The size comes from the layout that visible() caused; createBitmap throws if either
			// side is zero.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved target/start.png");
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first walk that skips a whole subtree once a view is INVISIBLE or GONE; Buttons are
	 * TextViews, so their labels are printed too.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
