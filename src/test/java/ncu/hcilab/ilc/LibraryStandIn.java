/*
 * Runs as a JUnit rule around each test: before starts a LibraryServer and writes its loopback
 * address into the preferences as both the custom library and the current one, and after stops the
 * server. The address is committed before the test body runs, so screens created in the test talk
 * to this server. The static helpers are shared by other tests and need no rule instance.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.AdapterView;

import ilc.stub.LibraryServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: the library stand-in, started in the test's own process on a free port, with the
 * app's preferences pointed at it as ConnectSetting's custom library dialog points them; and the
 * taps and waits that the screens' tests share.
 */
public class LibraryStandIn extends ExternalResource {
	private LibraryServer server;

	@Override
	protected void before() throws IOException {
		// Port 0 lets the system choose a free port, which getPort reads back for the preferences.
		server = LibraryServer.start(0);
		// commit writes synchronously, so the values are in place before the test creates any
		// activity.
		prefs().edit()
				.putString("KEY_CustomLibraryIP", "127.0.0.1")
				.putInt("KEY_CustomLibraryPort", server.getPort())
				.putInt("KEY_LibraryIPSource", 3)
				.putString("KEY_LibraryIP", "127.0.0.1")
				.putInt("KEY_LibraryPort", server.getPort())
				.commit();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** The address that the app puts before the material folders, http://127.0.0.1:port. */
	public String materialUrl() {
		return "http://127.0.0.1:" + server.getPort();
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(DefaultSetting.PrefKey, 0);
	}

	/** Taps a row of a list or grid the way a finger reaches the screen's item listener. */
	public static void tap(AdapterView<?> view, int position) {
		// Each tap asks the adapter for a fresh view. The position doubles as the id, matching the
		// adapters here, whose ids are positions.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	public static void tap(Activity activity, int id, int position) {
		tap((AdapterView<?>) activity.findViewById(id), position);
	}

	/**
	 * Runs the main looper until the condition holds, since the app's background tasks and
	 * downloads answer through it; fails after ten seconds.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// Ten seconds from the first round.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs only what is already posted. The 20 ms sleep below gives background
			// threads time to post more between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupted wait fails the test instead of returning early.
				throw new AssertionError(e);
			}
		}
	}
}
