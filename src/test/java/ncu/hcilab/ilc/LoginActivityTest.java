/*
 * Checks LoginActivity's two stages. The invite code panel refuses wrong codes. The sign-in panel,
 * shown once KEY_Invited is stored, starts SingleMainActivity either anonymously or when a
 * Facebook Session and a fetched user are both present. Each test keeps its activity controller in
 * a field, and tearDown ends the activity and clears the active Session so none carries into the
 * next test.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ActivityController<LoginActivity> controller;

	@After
	public void tearDown() {
		// Runs the activity through pause, stop and destroy, so its cleanup runs before the next
		// test.
		controller.pause().stop().destroy();
		Session.setActiveSession(null);
	}

	private LoginActivity open(boolean invited) {
		if (invited) // as a passed invite check stores it
			LibraryStandIn.prefs().edit().putBoolean("KEY_Invited", true).commit();
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		return controller.get();
	}

	/**
	 * A GraphUser answering with the given id, name and first name.
	 */
	static GraphUser user(String id, String name, String firstName) {
		return new GraphUser() {
			public String getId() { return id; }
			public String getName() { return name; }
			public String getFirstName() { return firstName; }
		};
	}

	@Test
	public void wrongOrShortInviteCodeIsRefusedAndThePanelStays() {
		LoginActivity login = open(false);
		EditText code = login.findViewById(R.id.Login_InviteCodeEditText);
		// Eight characters that are not the code, then seven that are part of it.
		for (String wrong : new String[] { "ABCDEFGH", DefaultSetting.InviteCode.substring(0, 7) }) {
			// Cleared each round, so the latest toast is this round's.
			ShadowToast.reset();
			code.setText(wrong);
			login.findViewById(R.id.Login_SubmitInviteCodeButton).performClick();
			// The wrong code is the assertion message, so a failure names the input that got
			// through.
			assertEquals(wrong, "邀請序號錯誤", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, login.findViewById(R.id.Login_InviteCodePanel).getVisibility());
			assertEquals(View.GONE, login.findViewById(R.id.Login_SigninPanel).getVisibility());
			// A refused code never writes the invite flag.
			assertFalse(LibraryStandIn.prefs().contains("KEY_Invited"));
		}
	}

	@Test
	public void anonymousEntryStartsTheMainMenuAsAnonymous() {
		LoginActivity login = open(true);
		// With the flag stored, the invite panel is hidden and the sign-in panel and action menu
		// show.
		assertEquals(View.GONE, login.findViewById(R.id.Login_InviteCodePanel).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.Login_SigninPanel).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.Login_ActionMenuView).getVisibility());

		login.findViewById(R.id.Login_AnonymousLoginButton).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(SingleMainActivity.class.getName(), started.getComponent().getClassName());
		// The anonymous entry passes the literal name Anonymous as UserName.
		assertEquals("Anonymous", started.getStringExtra("UserName"));
	}

	@Test
	public void facebookSessionWithAUserStartsTheMainMenu() {
		LoginActivity login = open(true);
		// An open session that carries a user.
		Session.openActiveSession(user("100002", "Chen Laoshi", "Chen"));
		shadowOf(Looper.getMainLooper()).idle(); // the login button fetches the user
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(SingleMainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void facebookEntryNeedsBothAnOpenSessionAndAUser() {
		LoginActivity login = open(true);
		// A session with no user.
		Session.openActiveSession(null);
		shadowOf(Looper.getMainLooper()).idle();
		// The message names which half was missing if an activity starts.
		assertNull("session without a user", shadowOf(login).getNextStartedActivity());

		// Cleared first, so the user below arrives while no session is open.
		Session.setActiveSession(null);
		LoginButton button = login.findViewById(R.id.Login_FBLoginButton);
		// The callback is invoked directly, as the login button would after fetching the user.
		button.getUserInfoChangedCallback().onUserInfoFetched(user("100001", "Wang Laoshi", "Wang"));
		assertNull("user without a session", shadowOf(login).getNextStartedActivity());

		// The session state change finds the user already fetched and starts the main menu.
		Session.openActiveSession(user("100001", "Wang Laoshi", "Wang"));
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(SingleMainActivity.class.getName(), started.getComponent().getClassName());
	}
}
