/*
 * Runs SingleMainActivity and checks its tile, account, action and version menus: which activity
 * each tap starts and which user extras it passes, with and without an open Facebook Session. open
 * builds and resumes the activity through a controller kept in a field, then idles the main looper
 * so that pending work answers before the asserts run. tearDown destroys the activity, drops the
 * session and resets the static CurrentUser by reflection, because that user outlives the activity
 * and would leak into the next test. Logout is reached from the account menu or from the back
 * key's dialog.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.ProfilePictureView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SingleMainActivityTest {
	@Rule
	public LibraryStandIn library = new LibraryStandIn();

	private ActivityController<SingleMainActivity> controller;

	@After
	public void tearDown() throws Exception {
		// Destroying the activity keeps it from outliving the test; this relies on open having
		// stored the controller.
		controller.pause().stop().destroy();
		Session.setActiveSession(null);
		// Only a logout clears the signed-in user that the main menu keeps for the whole app.
		Field user = SingleMainActivity.class.getDeclaredField("CurrentUser");
		user.setAccessible(true);
		user.set(null, null);
	}

	private SingleMainActivity open() {
		controller = Robolectric.buildActivity(SingleMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle(); // the /me request of an open session answers
		return controller.get();
	}

	private SingleMainActivity openSignedIn() {
		// The session for FbID 100002 is opened before the activity exists, so the activity sees a
		// signed-in user from its first create.
		Session.openActiveSession(LoginActivityTest.user("100002", "Chen Laoshi", "Chen"));
		return open();
	}

	/**
	 * Returns the next intent the activity started, which is null when the tap started nothing.
	 */
	static Intent tap(Activity activity, int gridId, int position) {
		LibraryStandIn.tap(activity, gridId, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void filmTilesHandOnAnAnonymousUser() {
		SingleMainActivity main = open();
		Intent newFilm = tap(main, R.id.Main_TileMenuView, 0);
		assertEquals(PreviewFilm.class.getName(), newFilm.getComponent().getClassName());
		// Without a session the user id is -1 and the name is Anonymous; a new film also starts
		// with NewMaterial set and an empty scene order.
		assertEquals("-1", newFilm.getStringExtra("UserID"));
		assertEquals("Anonymous", newFilm.getStringExtra("UserName"));
		assertTrue(newFilm.getBooleanExtra("NewMaterial", false));
		assertEquals("", newFilm.getStringExtra("SceneOrder"));

		Intent openFilm = tap(main, R.id.Main_TileMenuView, 1);
		assertEquals(OpenFilm.class.getName(), openFilm.getComponent().getClassName());
		assertEquals("-1", openFilm.getStringExtra("UserID"));
		assertEquals("Anonymous", openFilm.getStringExtra("UserName"));
	}

	@Test
	public void facebookUserIsShownAndMappedToTheLibraryId() {
		SingleMainActivity main = openSignedIn();
		GridView account = main.findViewById(R.id.Main_AccountMenuView);
		View tile = account.getAdapter().getView(0, null, account);
		// The account tile shows the short name, while the film tiles pass the full name along.
		assertEquals("Chen", ((TextView) tile.findViewById(R.id.fbbtnlabel)).getText().toString());
		assertEquals("100002", ((ProfilePictureView) tile.findViewById(R.id.fbbtnimg)).getProfileId());

		// The library stand-in knows FbID 100002 as user 2.
		Intent openFilm = tap(main, R.id.Main_TileMenuView, 1);
		assertEquals("2", openFilm.getStringExtra("UserID"));
		assertEquals("Chen Laoshi", openFilm.getStringExtra("UserName"));
	}

	@Test
	public void settingsOpenConnectSettingWithDetails() {
		Intent settings = tap(open(), R.id.Main_ActionMenuView, 0);
		assertEquals(ConnectSetting.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("DisplayDetails", false));
	}

	@Test
	public void versionTileShowsTheManifestVersionAndOpensTheStore() {
		SingleMainActivity main = open();
		GridView version = main.findViewById(R.id.Main_VersionMenuView);
		View tile = version.getAdapter().getView(0, null, version);
		// The label is the manifest's version name prefixed with "v ".
		assertEquals("v 1.0", ((TextView) tile.findViewById(R.id.labelbtnlabel)).getText().toString());

		Intent store = tap(main, R.id.Main_VersionMenuView, 0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent views the app's own package id in the market.
		assertEquals("market://details?id=ncu.hcilab.ilc", store.getDataString());
	}

	@Test
	public void accountMenuLogsOutAndForgetsTheUser() {
		SingleMainActivity main = openSignedIn();
		Session session = Session.getActiveSession();
		tap(main, R.id.Main_AccountMenuView, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog shown is the account menu, whose first item is the logout entry.
		assertEquals("登出", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		// Idling lets the posted logout work finish before the session and finishing state are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(session.isOpened());
		assertNull(Session.getActiveSession());
		assertTrue(main.isFinishing());

		// The old activity is destroyed before a new one opens; user id -1 then shows that logout
		// itself cleared the static user, not tearDown.
		controller.pause().stop().destroy();
		Intent newFilm = tap(open(), R.id.Main_TileMenuView, 0);
		assertEquals("-1", newFilm.getStringExtra("UserID"));
		assertEquals("Anonymous", newFilm.getStringExtra("UserName"));
	}

	@Test
	public void backAsksToLogOut() {
		SingleMainActivity main = openSignedIn();
		Session session = Session.getActiveSession();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登出?", shadowOf(ask).getTitle().toString());
		// In this dialog the positive button cancels and the negative one confirms, so each label
		// is tied to its button.
		assertEquals("取消", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling leaves the activity running and the session open.
		assertFalse(main.isFinishing());
		assertTrue(session.isOpened());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("確定", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming closes the session, clears the active one and finishes the activity, the same
		// end state as the account menu's logout.
		assertTrue(main.isFinishing());
		assertFalse(session.isOpened());
		assertNull(Session.getActiveSession());
	}
}
