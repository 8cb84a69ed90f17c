/*
 * Checks the app's launcher entry. Resolving the main launcher intent within the package must give
 * LoginActivity. Starting that class by the resolved name, with the same intent, must show the
 * invite code panel and hide the sign-in panel.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherIntentStartsLoginOnTheInvitePanel() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("ncu.hcilab.ilc");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0);
		assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

		// Built from the resolved name, so the check follows what the manifest declares rather
		// than a class named in the test.
		Activity login = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.Login_InviteCodePanel).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.Login_SigninPanel).getVisibility());
	}
}
