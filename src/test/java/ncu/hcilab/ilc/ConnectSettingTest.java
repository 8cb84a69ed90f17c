/*
 * Drives ConnectSetting through Robolectric on a 1280 by 800 dp landscape screen and checks what
 * each tap stores in the preferences and shows on screen. Before each test, the LibraryStandIn
 * rule starts the LibraryServer and writes the custom library source, so ConnectSetting opens with
 * that state unless a test overwrites keys first. The helpers open the screen with or without the
 * DisplayDetails extra, read the button behind a tile, read a text view, and fill and submit the
 * address dialog. tap comes from SingleMainActivityTest.
 */
package ncu.hcilab.ilc;

import static ncu.hcilab.ilc.SingleMainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import ncu.hcilab.ilc.object.LabelButton;
import ncu.hcilab.ilc.object.TileButton;
import ncu.hcilab.ilc.util.DBQueryer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ConnectSettingTest {
	@Rule
	public LibraryStandIn library = new LibraryStandIn();

	/**
	 * The same preferences file that LibraryStandIn writes, named by DefaultSetting.PrefKey, so
	 * the tests read what the rule and the screen wrote.
	 */
	private final SharedPreferences prefs = LibraryStandIn.prefs();

	/**
	 * setup runs the activity through create, start and resume, so the grids are filled when it
	 * returns. The extra is put only when true, so open(false) tests the case where the extra is
	 * missing.
	 */
	private static ConnectSetting open(boolean displayDetails) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectSetting.class);
		if (displayDetails)
			intent.putExtra("DisplayDetails", true);
		return Robolectric.buildActivity(ConnectSetting.class, intent).setup().get();
	}

	/**
	 * Reads the button behind a tile from the grid's adapter, so isActive shows what the screen
	 * last set without drawing the cell.
	 */
	private static TileButton tile(ConnectSetting setting, int gridId, int position) {
		return (TileButton) ((GridView) setting.findViewById(gridId)).getAdapter().getItem(position);
	}

	private static String text(Window window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	private static void type(Dialog dialog, String ip, String port) {
		String[] parts = ip.split("\\.");
		int[] fields = { R.id.IPDialogue_IPEditText1, R.id.IPDialogue_IPEditText2,
				R.id.IPDialogue_IPEditText3, R.id.IPDialogue_IPEditText4 };
		for (int i = 0; i < 4; i++)
			((TextView) dialog.findViewById(fields[i])).setText(parts[i]);
		((TextView) dialog.findViewById(R.id.IPDialogue_PortEditText)).setText(port);
		// Nothing is stored until submit is clicked.
		dialog.findViewById(R.id.IPDialogue_SubmitButton).performClick();
	}

	@Test
	public void tilesShowTheStoredSourceAndATapStoresItsAddress() {
		// The PC source is set to 1 with a stored custom address. The library source stays 3, as
		// the rule wrote it, so only the fourth library tile starts active.
		prefs.edit().putInt("KEY_KinectIPSource", 1).putString("KEY_CustomKinectIP", "10.0.0.7")
				.putInt("KEY_CustomKinectPort", 9000).commit();
		ConnectSetting setting = open(true);
		String[] labels = { "雲端", "備援", "本機", "自訂" };
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], tile(setting, R.id.Settings_LibraryIPGridView, i).getLabel());
			assertEquals(i == 3, tile(setting, R.id.Settings_LibraryIPGridView, i).isActive());
		}
		assertEquals("本機", tile(setting, R.id.Settings_KinectIPGridView, 0).getLabel());
		assertEquals("自訂", tile(setting, R.id.Settings_KinectIPGridView, 1).getLabel());
		assertTrue(tile(setting, R.id.Settings_KinectIPGridView, 1).isActive());
		// The custom address is shown as ip:port.
		assertEquals("10.0.0.7:9000", text(setting.getWindow(), R.id.Settings_KinectIPTextView));

		String[] ips = { DefaultSetting.CloudLibraryIP, DefaultSetting.BackupLibraryIP, DefaultSetting.LocalLibraryIP };
		int[] ports = { DefaultSetting.CloudLibraryPort, DefaultSetting.BackupLibraryPort, DefaultSetting.LocalLibraryPort };
		// Each preset library tile writes its DefaultSetting address and port into the current
		// keys and its index into the source key, turns active, and leaves the custom tile
		// inactive.
		for (int i = 0; i < 3; i++) {
			tap(setting, R.id.Settings_LibraryIPGridView, i);
			assertEquals(ips[i], prefs.getString("KEY_LibraryIP", null));
			assertEquals(ports[i], prefs.getInt("KEY_LibraryPort", -1));
			assertEquals(i, prefs.getInt("KEY_LibraryIPSource", -1));
			assertEquals(ips[i] + ":" + ports[i], text(setting.getWindow(), R.id.Settings_LibraryIPTextView));
			assertTrue(tile(setting, R.id.Settings_LibraryIPGridView, i).isActive());
			assertFalse(tile(setting, R.id.Settings_LibraryIPGridView, 3).isActive());
		}

		// The first PC tile is the local preset, and choosing it turns the custom PC tile
		// inactive.
		tap(setting, R.id.Settings_KinectIPGridView, 0);
		assertEquals(DefaultSetting.LocalKinectIP, prefs.getString("KEY_KinectIP", null));
		assertEquals(DefaultSetting.LocalKinectPort, prefs.getInt("KEY_KinectPort", -1));
		assertEquals(DefaultSetting.LocalKinectIP + ":" + DefaultSetting.LocalKinectPort,
				text(setting.getWindow(), R.id.Settings_KinectIPTextView));
		assertTrue(tile(setting, R.id.Settings_KinectIPGridView, 0).isActive());
		assertFalse(tile(setting, R.id.Settings_KinectIPGridView, 1).isActive());
	}

	@Test
	public void customDialogPointsTheAppAtTheLibraryStandIn() {
		// Read before the overwrite below, so it holds the server port the rule wrote. Typing it
		// back later points the app at the LibraryServer again.
		int port = prefs.getInt("KEY_CustomLibraryPort", -1);
		// Library source 0 and a different stored custom address, so the dialog's prefill can be
		// told apart from the rule's values.
		prefs.edit().putInt("KEY_LibraryIPSource", 0).putString("KEY_CustomLibraryIP", "10.1.2.3")
				.putInt("KEY_CustomLibraryPort", 8080).commit();
		ConnectSetting setting = open(true);
		// The custom tile opens the dialog instead of storing an address.
		tap(setting, R.id.Settings_LibraryIPGridView, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("3", text(dialog.getWindow(), R.id.IPDialogue_IPEditText4));
		assertEquals("8080", text(dialog.getWindow(), R.id.IPDialogue_PortEditText));

		type(dialog, "127.0.0.1", String.valueOf(port));
		// Submitting closes the dialog, stores the custom address, sets the source to 3 and moves
		// the active mark from tile 0 to tile 3.
		assertFalse(dialog.isShowing());
		assertEquals("127.0.0.1", prefs.getString("KEY_CustomLibraryIP", null));
		assertEquals(3, prefs.getInt("KEY_LibraryIPSource", -1));
		assertEquals("127.0.0.1:" + port, text(setting.getWindow(), R.id.Settings_LibraryIPTextView));
		assertTrue(tile(setting, R.id.Settings_LibraryIPGridView, 3).isActive());
		assertFalse(tile(setting, R.id.Settings_LibraryIPGridView, 0).isActive());
		// The stand-in knows FbID 100001 as user 1.
		assertEquals("1", new DBQueryer(setting).FBAuthentication("100001", "Wang", ""));
	}

	@Test
	public void customPcDialogKeepsTheStoredPortWhenLeftEmpty() {
		// Only a custom PC port is stored. With no custom PC address, the dialog prefills from
		// DefaultSetting.CustomKinectIP, as the next assertion checks.
		prefs.edit().putInt("KEY_CustomKinectPort", 9000).commit();
		ConnectSetting setting = open(true);
		tap(setting, R.id.Settings_KinectIPGridView, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(DefaultSetting.CustomKinectIP.split("\\.")[0], text(dialog.getWindow(), R.id.IPDialogue_IPEditText1));

		type(dialog, "127.0.0.1", "");
		// An empty port field keeps 9000 in both the custom and the current port key, while the
		// address is taken from the fields.
		assertEquals(9000, prefs.getInt("KEY_CustomKinectPort", -1));
		assertEquals("127.0.0.1", prefs.getString("KEY_KinectIP", null));
		assertEquals(9000, prefs.getInt("KEY_KinectPort", -1));
		assertEquals(1, prefs.getInt("KEY_KinectIPSource", -1));
		assertTrue(tile(setting, R.id.Settings_KinectIPGridView, 1).isActive());
	}

	@Test
	public void detailsButtonTogglesTheAddressesOnlyWhenAllowed() {
		ConnectSetting setting = open(true);
		View library = setting.findViewById(R.id.Settings_LibraryIPTextView);
		View pc = setting.findViewById(R.id.Settings_KinectIPTextView);
		// Both address lines start hidden, even with details allowed.
		assertEquals(View.GONE, library.getVisibility());
		// The first action toggles both address lines together, on and then off again.
		tap(setting, R.id.Settings_ActionMenuView, 0);
		assertEquals(View.VISIBLE, library.getVisibility());
		assertEquals(View.VISIBLE, pc.getVisibility());
		tap(setting, R.id.Settings_ActionMenuView, 0);
		assertEquals(View.GONE, library.getVisibility());
		assertEquals(View.GONE, pc.getVisibility());

		// Without the extra, the first action is disabled, and a tap leaves the addresses hidden.
		setting = open(false);
		GridView actions = setting.findViewById(R.id.Settings_ActionMenuView);
		assertFalse(((LabelButton) actions.getAdapter().getItem(0)).isEnable());
		tap(setting, R.id.Settings_ActionMenuView, 0);
		assertEquals(View.GONE, setting.findViewById(R.id.Settings_LibraryIPTextView).getVisibility());
	}

	@Test
	public void restoreDefaultsRemovesTheConnectionKeys() {
		// A custom PC source is stored first, so the reset has state to undo.
		prefs.edit().putInt("KEY_KinectIPSource", 1).putString("KEY_CustomKinectIP", "127.0.0.1").commit();
		ConnectSetting setting = open(true);
		// The second action restores the defaults.
		tap(setting, R.id.Settings_ActionMenuView, 1);
		// The custom keys are removed rather than overwritten with defaults.
		for (String key : new String[] { "KEY_CustomLibraryIP", "KEY_CustomLibraryPort",
				"KEY_CustomKinectIP", "KEY_CustomKinectPort" })
			assertFalse(key, prefs.contains(key));
		assertEquals(DefaultSetting.CloudLibraryIP, prefs.getString("KEY_LibraryIP", null));
		assertEquals(DefaultSetting.LocalKinectIP, prefs.getString("KEY_KinectIP", null));
		// The active tiles follow DefaultSetting's default sources, and each custom tile goes
		// inactive.
		assertTrue(tile(setting, R.id.Settings_LibraryIPGridView, DefaultSetting.DefaultLibraryIPSource).isActive());
		assertFalse(tile(setting, R.id.Settings_LibraryIPGridView, 3).isActive());
		assertTrue(tile(setting, R.id.Settings_KinectIPGridView, DefaultSetting.DefaultKinectIPSource).isActive());
		assertFalse(tile(setting, R.id.Settings_KinectIPGridView, 1).isActive());
	}
}
