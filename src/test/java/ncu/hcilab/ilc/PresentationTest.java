/*
 * Runs Presentation against a PresentationPC started per test and checks both what the screen
 * shows and the exact sequence of lines the PC receives. Before each test the PC's loopback
 * address and port go into the shared preferences; then the activity starts with a scene order.
 * Helpers build list rows and tiles straight from the adapters and tap them by position. The field
 * seen is a cursor into the received lines, so successive assertSent calls consume them in order,
 * and any extra line makes the next check fail.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ilc.stub.PresentationPC;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Presentation shows a film from the library stand-in and steers the presentation PC stand-in.
 * Presentation's own classes are instrumented so that their System.currentTimeMillis reads
 * Robolectric's clock (elsewhere it is the real one): ShadowLooper.idleFor then moves the timer
 * and the alert notice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land", instrumentedPackages = "ncu.hcilab.ilc.Presentation")
public class PresentationTest {
	/**
	 * NAVI holds the previous, counter and next tiles; MANI holds the stage tiles (0 shuffle, 1
	 * card pictures, 2 card words, 3 subtitle, 4 sound).
	 */
	private static final int NAVI = R.id.Presentation_NavigationMenuView, MANI = R.id.Presentation_ManiMenuView,
			SOUNDS = R.id.Presentation_SoundListView, CARDS = R.id.Presentation_PropListView;
	/**
	 * The lines the PC expects per scene: background first, then foreground, character and props
	 * when the scene has them, each prop line followed by a line of the card words in the same
	 * order.
	 */
	private static final List<String> SCENE_1 = List.of("Situation#bg_classroom.png",
			"Foreground;fg_blackboard.png;5;0;5;1", "Character;ch_xiaoming.png;2;1;5",
			"Prop#prop_apple.png;prop_pencil.png", "蘋果;鉛筆");
	private static final List<String> SCENE_2 = List.of("Situation#bg_classroom.png", "Character;ch_xiaohua.png;4;1;6");
	private static final List<String> SCENE_3 = List.of("Situation#bg_park.png", "Foreground;fg_tree.png;7;0;6;0",
			"Character;ch_xiaohua.png;2;0;4", "Prop#prop_sun.png", "太陽");
	private static final List<String> SCENE_4 = List.of("Situation#bg_park.png", "Foreground;fg_tree.png;3;1;4;1",
			"Prop#prop_apple.png;prop_pencil.png", "蘋果;鉛筆");
	private static final List<String> SCENE_5 = List.of("Situation#bg_park.png", "Character;ch_xiaoming.png;5;0;5",
			"Prop#prop_sun.png", "太陽");

	@Rule public LibraryStandIn library = new LibraryStandIn();
	private PresentationPC pc;
	/**
	 * How many received lines earlier assertSent calls have already matched.
	 */
	private int seen;
	private Presentation activity;

	@Before
	public void pointAtThePc() throws IOException {
		pc = PresentationPC.start(0);
		// Both the custom and the current address keys are set, so either read points at this PC;
		// commit writes synchronously, before the activity is built.
		LibraryStandIn.prefs().edit().putInt("KEY_KinectIPSource", 1)
				.putString("KEY_CustomKinectIP", "127.0.0.1").putInt("KEY_CustomKinectPort", pc.getPort())
				.putString("KEY_KinectIP", "127.0.0.1").putInt("KEY_KinectPort", pc.getPort()).commit();
	}

	@After
	public void stopThePc() throws IOException {
		pc.stop();
	}

	@Test
	public void showsTheFirstSceneWithItsSoundsAndCardsAndCountsTime() throws IOException {
		// Not presented to the PC, which the empty received lines at the end confirm.
		present("1;2", false);
		assertShows(R.id.Presentation_BgImageView, "Background/bg_classroom.png");
		assertShows(R.id.Presentation_FgImageView, "Foreground/fg_blackboard.png");
		assertShows(R.id.Presentation_CharImageView, "Character/ch_xiaoming.png");
		// Scale 5 is five 36dp units; the foreground stands at (5, 0), the character at (2, 1), in
		// steps of the room that a picture of that width leaves.
		RelativeLayout.LayoutParams fg = params(R.id.Presentation_FgImageView), ch = params(R.id.Presentation_CharImageView);
		// Both pictures have scale 5, hence 180 px each; the foreground's vertical step 0 gives a
		// bottom margin of 0.
		assertEquals(List.of(180, 180, 0), List.of(fg.width, ch.width, fg.bottomMargin));
		// Both pictures share a width and so a step size q, making the foreground's margin 5q and
		// the character's 2q; hence 2 x fg equals 5 x ch.
		assertEquals(fg.leftMargin * 2, ch.leftMargin * 5);
		// The room is the one that the new width leaves, not the width of the last layout pass.
		int room = (int) activity.getResources().getDimension(R.dimen.MockupSceneWidth) - 180;
		// The room is cut into 9 steps by integer division, so step 5 sits at 5 x (room / 9), not
		// 5 x room / 9.
		assertEquals(5 * (room / 9), fg.leftMargin);
		assertTrue(ch.bottomMargin > 0);

		// Row 0 is the scene's dialogue and row 1 its effect; the dialogue's | is shown as a line
		// break.
		View dialogue = cell(SOUNDS, 0), effect = cell(SOUNDS, 1);
		assertEquals("早安！\n大家好", text(dialogue, R.id.soundbtntext));
		assertEquals(View.VISIBLE, dialogue.findViewById(R.id.sounddialogimg).getVisibility());
		assertEquals("上課鐘聲", text(effect, R.id.soundbtntext));
		assertEquals(View.VISIBLE, effect.findViewById(R.id.soundeffectimg).getVisibility());
		// Cards start with both picture and word hidden.
		assertCards(View.INVISIBLE, View.INVISIBLE, "蘋果", "鉛筆");

		// The timer ticks about once a second, a frame late at times: 01:00 or 01:01 by 61.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61_500));
		// Tile 0 of the action menu shows the elapsed time as mm:ss.
		assertTrue(text(cell(R.id.Presentation_ActionMenuView, 0), R.id.labelbtnlabel).matches("01:0[01]"));
		assertEquals(List.of(), pc.receivedLines());
	}

	@Test
	public void sendsTheFilmAndThePartsOfEachShownScene() {
		presentToPc("1;2", SCENE_1);
		// On the last scene the next tile reads 到第一幕 and wraps to scene 1.
		tap(NAVI, 2);
		assertSent(SCENE_2);
		assertEquals("到第一幕", tile(NAVI, 2));
		tap(NAVI, 2);
		assertSent(SCENE_1);
	}

	@Test
	public void navigationTilesAndThePickerChangeTheScene() {
		presentToPc("3;4;5", SCENE_3);
		// 上一幕 is dimmed on the first scene, and its tap sends nothing.
		assertEquals(0.23f, cell(NAVI, 0).getAlpha(), 0.001);
		// Had this tap on the dimmed tile sent anything, SCENE_4 would not be the next line below.
		tap(NAVI, 0);
		tap(NAVI, 2);
		assertSent(SCENE_4);
		assertEquals("2 / 3", tile(NAVI, 1));
		tap(NAVI, 0);
		assertSent(SCENE_3);
		// In the menu bar, 0 jumps to the first scene, 1 to the last and 2 closes the picker.
		pick(R.id.ScenePicker_MenuBarView, 1);
		assertSent(SCENE_5);
		pick(R.id.ScenePicker_MenuBarView, 2); // 取消
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		pick(R.id.ScenePicker_Sceneiew, 1);
		assertSent(SCENE_4);
		pick(R.id.ScenePicker_MenuBarView, 0);
		assertSent(SCENE_3);
	}

	@Test
	public void stageTilesShuffleAndFlipTheCardsSubtitlesAndSound() {
		presentToPc("1;2", SCENE_1);
		tap(MANI, 0);
		Map<String, String> file = Map.of("蘋果", "prop_apple.png", "鉛筆", "prop_pencil.png");
		// The shuffled order varies, so the expected prop line is built from the words shown,
		// mapped to their files, keeping files and words in the same order.
		String first = text(cell(CARDS, 0), R.id.proplabel), second = text(cell(CARDS, 1), R.id.proplabel);
		assertSent("Prop#" + file.get(first) + ";" + file.get(second), first + ";" + second);

		tap(MANI, 1);
		// Each stage tile toggles a flag, sends its new value as T or F, and swaps its label; the
		// subtitle and sound tiles send F on their first tap.
		assertSent("Manipulation#PROPIMG", "T");
		assertCards(View.VISIBLE, View.INVISIBLE, first, second);
		tap(MANI, 1);
		assertSent("Manipulation#PROPIMG", "F");
		assertEquals("隱藏字卡圖", tile(MANI, 1));
		tap(MANI, 2);
		assertSent("Manipulation#PROPLABEL", "T");
		assertCards(View.INVISIBLE, View.VISIBLE, first, second);
		tap(MANI, 3);
		assertSent("Manipulation#SUBTITLE", "F");
		assertEquals("隱藏字幕", tile(MANI, 3));
		tap(MANI, 4);
		assertSent("Manipulation#SOUND", "F");
		assertEquals("播放對話", tile(MANI, 4));

		// Scene 2 has a sound but no cards.
		tap(NAVI, 2);
		assertSent(SCENE_2);
		// Scene 2's sounds enable the subtitle tile, while the card tile stays dimmed because the
		// scene has no cards.
		LibraryStandIn.waitUntil(() -> cell(MANI, 3).getAlpha() == 1f);
		assertEquals(0.23f, cell(MANI, 1).getAlpha(), 0.001);
		// The dimmed tile sends nothing, and subtitles turned off on scene 1 stay off, so this
		// subtitle tap sends T.
		tap(MANI, 1);
		tap(MANI, 3);
		assertSent("Manipulation#SUBTITLE", "T");
	}

	@Test
	public void alertTileSendsAndShowsANoticeThatHidesTwoSecondsLater() {
		presentToPc("1", SCENE_1);
		// The notice below starts at second 58 or 59 of the first minute, so its two seconds wrap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(58_500));
		// The notification menu, whose tile 3 is the alert, is reached through position 1 of the
		// menu switcher.
		tap(R.id.Presentation_MenuSwitcherView, 1);
		tap(R.id.Presentation_NotificationMenuView, 3);
		assertSent("Alert#CLOSER", "");
		View notice = activity.findViewById(R.id.Presentation_NotificationLayout);
		assertEquals("Closer, please.", text(notice, R.id.Presentation_NotificationTextView));
		// Still shown after one second and gone after four, which bounds the notice's lifetime.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, notice.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, notice.getVisibility());
	}

	@Test
	public void tappingASoundOrACardSendsItAndShowsIt() {
		presentToPc("1", SCENE_1);
		View subtitle = activity.findViewById(R.id.Presentation_SubtitleLayout);
		tap(SOUNDS, 0);
		// A dialogue goes out as Sound# with its text and file, an effect as Music# with only its
		// file.
		assertSent("Sound#早安！|大家好;snd_morning.wav");
		assertEquals(View.VISIBLE, subtitle.getVisibility());
		assertEquals("早安！\n大家好", text(subtitle, R.id.Presentation_SubtitleTextView));
		tap(SOUNDS, 1);
		assertSent("Music#snd_bell.wav");
		assertEquals("上課鐘聲", text(subtitle, R.id.Presentation_SubtitleTextView));

		tap(CARDS, 1);
		// The tapped card's index goes out, and only that card shows its word and picture.
		assertSent("PropMani#1");
		assertEquals(View.INVISIBLE, cell(CARDS, 0).findViewById(R.id.proplabel).getVisibility());
		assertEquals(View.VISIBLE, cell(CARDS, 1).findViewById(R.id.proplabel).getVisibility());
		assertEquals(View.VISIBLE, cell(CARDS, 1).findViewById(R.id.propthumbnail).getVisibility());
	}

	@Test
	public void endingAsksFirstAndTellsThePc() {
		presentToPc("1", SCENE_1);
		tap(R.id.Presentation_ActionMenuView, 2);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("要結束放映嗎?", shadowOf(question).getMessage().toString());
		// The positive button keeps presenting; the negative one, labelled 確定, is the one that
		// ends it.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("確定", question.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertSent("FilmFinish#");
		assertTrue(activity.isFinishing());
	}

	private void present(String sceneOrder, boolean toPc) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Presentation.class)
				.putExtra("PresentToPC", toPc).putExtra("UserName", "王老師")
				.putExtra("FilmName", "上學去").putExtra("SceneOrder", sceneOrder);
		activity = Robolectric.buildActivity(Presentation.class, intent).setup().get();
		// For example, "3;4;5" gives "1 / 3", which the counter shows once the film has loaded.
		String scenes = "1 / " + sceneOrder.split(";").length;
		// Every scene here has sounds: their tiles are enabled once the sounds are in.
		LibraryStandIn.waitUntil(() -> tile(NAVI, 1).equals(scenes) && cell(MANI, 3).getAlpha() == 1f);
	}

	private void presentToPc(String sceneOrder, List<String> firstScene) {
		present(sceneOrder, true);
		// The film line carries the library's host and port without the scheme, then the user, an
		// empty field and the film name.
		assertSent("Film#" + library.materialUrl().substring("http://".length()) + ";王老師;;上學去");
		assertSent(firstScene);
	}

	private void assertSent(String... lines) {
		assertSent(List.of(lines));
	}

	/** The next lines that the PC receives. */
	private void assertSent(List<String> lines) {
		// Lines arrive over a socket, so this waits until enough have come before comparing the
		// next ones in order.
		LibraryStandIn.waitUntil(() -> pc.receivedLines().size() >= seen + lines.size());
		assertEquals(lines, pc.receivedLines().subList(seen, seen + lines.size()));
		seen += lines.size();
	}

	private void assertShows(int id, String file) throws IOException {
		// Waits until the view holds a bitmap equal, pixel for pixel, to the decoded file.
		byte[] png = Files.readAllBytes(Paths.get("stubs/library/files", file));
		Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
		ImageView view = activity.findViewById(id);
		LibraryStandIn.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable())
				.getBitmap().sameAs(picture));
	}

	private void assertCards(int image, int label, String... words) {
		for (int i = 0; i < words.length; i++) {
			View card = cell(CARDS, i);
			assertEquals(List.of(image, label, words[i]), List.of(card.findViewById(R.id.propthumbnail).getVisibility(),
					card.findViewById(R.id.proplabel).getVisibility(), text(card, R.id.proplabel)));
		}
	}

	private RelativeLayout.LayoutParams params(int id) {
		return (RelativeLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
	}

	/** The view that the list's adapter gives for the row or tile at this position. */
	private View cell(int list, int position) {
		AdapterView<?> view = activity.findViewById(list);
		// A null convertView makes the adapter build a fresh view from its current data.
		return view.getAdapter().getView(position, null, view);
	}

	private String tile(int grid, int position) {
		return text(cell(grid, position), R.id.manibtnlabel);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void tap(int list, int position) {
		LibraryStandIn.tap(activity, list, position);
	}

	/** Opens the picker with the "k / n" tile and taps a scene or a menu item in it. */
	private void pick(int list, int position) {
		tap(NAVI, 1);
		// The picker is the latest dialog; a click with a null view goes straight to the item
		// listener.
		Dialog picker = ShadowDialog.getLatestDialog();
		((AdapterView<?>) picker.findViewById(list)).performItemClick(null, position, position);
	}
}
