/*
 * Builds PreviewScene the way PreviewFilm starts it: either a new scene, or scene 1 of the library
 * with chosen extras overridden. Tests check pickers, the edit panel, context menus, and what
 * saving stores and hands back. Pickers are answered by taking the next started intent and feeding
 * back an id, plus a path for images, through receiveResult. Results are compared as compact
 * strings built by described, shown, menu and place, and stored rows are read back through
 * DBQueryer.
 */
package ncu.hcilab.ilc;

import static ncu.hcilab.ilc.LibraryStandIn.tap;
import static ncu.hcilab.ilc.LibraryStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import ncu.hcilab.ilc.util.DBQueryer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewSceneTest {
	@Rule
	public LibraryStandIn library = new LibraryStandIn();

	private PreviewScene scene;

	private void start(Bundle extras) {
		scene = Robolectric.buildActivity(PreviewScene.class, new Intent().putExtras(extras)).setup().get();
	}

	/**
	 * Generic, so callers get the view type they declare without a cast.
	 */
	private <T extends View> T view(int id) {
		return scene.findViewById(id);
	}

	private static void tapRepeatedly(AdapterView<?> view, int position, int times) {
		for (int i = 0; i < times; i++)
			tap(view, position);
	}

	private String url(String path, String source) {
		return library.materialUrl() + path + source;
	}

	/** Answers the picker that was started last as SelectImage or SelectSound answer. */
	private void picked(String id, String path) {
		// getNextStartedActivity removes the request, so each call answers exactly one request, in
		// the order they were started.
		Intent request = shadowOf(scene).getNextStartedActivity();
		// A null path marks a sound answer, which carries only soundID.
		Intent answer = path == null ? new Intent().putExtra("soundID", id)
				: new Intent().putExtra("imgID", id).putExtra("imgPath", path);
		shadowOf(scene).receiveResult(request, PreviewScene.RESULT_OK, answer);
	}

	/** Taps a button of the left menu (0 background ... 3 word card, 4 dialogue) and answers its picker. */
	private void pick(int button, String id, String path) {
		tap(view(R.id.PreviewScene_MainGridView), button);
		// peek leaves the request queued for picked to take.
		Intent request = shadowOf(scene).peekNextStartedActivity();
		assertEquals((button < 4 ? SelectImage.class : SelectSound.class).getName(), request.getComponent().getClassName());
		// MaterialType is the button position plus one, 1 to 5.
		assertEquals(button + 1, request.getIntExtra("MaterialType", 0));
		picked(id, path);
	}

	private Bundle save() {
		tap(view(R.id.PreviewScene_ActionMenuView), 0);
		assertTrue(scene.isFinishing());
		return shadowOf(scene).getResultIntent().getExtras();
	}

	/** A new scene, as PreviewFilm's add-scene tile starts it, with its background picked. */
	private void newScene() {
		Bundle extras = new Bundle();
		extras.putBoolean("NewScene", true);
		extras.putString("UserID", "1");
		start(extras);
		// A new scene opens the background picker by itself, before any tap.
		assertEquals(1, shadowOf(scene).peekNextStartedActivity().getIntExtra("MaterialType", 0));
		picked("1", url(DefaultSetting.BgImgPath, "bg_classroom.png"));
	}

	/**
	 * A stored scene as PreviewFilm's 編輯 starts it: scene 1 of the library (positions left out),
	 * with the extras given as key, value, key, value ... put over it.
	 */
	private void opened(String... changes) {
		String[] scene1 = { "SceneID", "1", "BgImgID", "1", "BgImgPath", url(DefaultSetting.BgImgPath, "bg_classroom.png"),
				"FgImgID", "1", "FgImgPath", url(DefaultSetting.FgImgPath, "fg_blackboard.png"), "FgImgLayer", "1",
				"CharID", "1", "CharPath", url(DefaultSetting.CharPath, "ch_xiaoming.png"), "SoundListID", "1",
				"SoundOrderList", "1;3", "PropListID", "1", "PropOrderList", "1;2" };
		Bundle extras = new Bundle();
		extras.putBoolean("NewScene", false);
		extras.putString("UserID", "1");
		// The changes are put after scene1, so their keys override it.
		for (String[] pairs : new String[][] { scene1, changes })
			for (int i = 0; i < pairs.length; i += 2)
				extras.putString(pairs[i], pairs[i + 1]);
		start(extras);
	}

	private void waitForPicture(ImageView view, String file) throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("stubs/library/files", file));
		Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
		waitUntil(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(picture));
	}

	/** The items of the open context menu, a greyed one marked with "-". */
	private String menu() {
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			MenuItem item = (MenuItem) items.getItemAtPosition(i);
			// For example, "刪除字卡 -前移一格 後移一格 取消" for a first card, whose move-forward item is
			// greyed.
			shown.append(i == 0 ? "" : " ").append(item.isEnabled() ? "" : "-").append(item.getTitle());
		}
		return shown.toString();
	}

	/** Taps the item at this position of the open context menu. */
	private void choose(int position) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
	}

	private String shown(AdapterView<?> list, int textId) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built fresh by the adapter, so every item is read, not only those laid out.
			View item = list.getAdapter().getView(i, null, list);
			shown.append(i == 0 ? "" : ";").append(((TextView) item.findViewById(textId)).getText());
		}
		return shown.toString();
	}

	/** Where a panel stands on screen after the pending layout pass: left,top widthxheight. */
	private static String place(View panel) {
		// Idling runs the pending layout pass, so the coordinates reflect the latest visibility
		// change.
		shadowOf(Looper.getMainLooper()).idle();
		return panel.getLeft() + "," + panel.getTop() + " " + panel.getWidth() + "x" + panel.getHeight();
	}

	/** The scene as PreviewScene and PreviewFilm hand it on, the library's address left out. */
	static String described(Bundle b) {
		// getInt gives 0 for an absent key, so a scene without positions reads "at 0,0 x0".
		return String.format("scene %s: bg %s %s, fg %s %s at %d,%d x%d layer %s, char %s %s at %d,%d x%d, sounds %s %s, cards %s %s",
				b.getString("SceneID"), b.getString("BgImgID"), b.getString("BgImgPath"), b.getString("FgImgID"),
				b.getString("FgImgPath"), b.getInt("FgImgPosH"), b.getInt("FgImgPosV"), b.getInt("FgImgScale"),
				b.getString("FgImgLayer"), b.getString("CharID"), b.getString("CharPath"), b.getInt("CharPosH"),
				b.getInt("CharPosV"), b.getInt("CharScale"), b.getString("SoundListID"), b.getString("SoundOrderList"),
				b.getString("PropListID"), b.getString("PropOrderList")).replaceAll("http://127\\.0\\.0\\.1:\\d+", "");
	}

	@Test
	public void newSceneAsksForABackgroundAtOnceAndShowsWhatThePickersGive() throws Exception {
		newScene();
		ImageView bg = view(R.id.PreviewScene_BgImageView);
		// Until the picked background loads, the view shows R.drawable.stub.
		assertEquals(R.drawable.stub, shadowOf(bg.getDrawable()).getCreatedFromResId());
		waitForPicture(bg, "Background/bg_classroom.png");

		pick(1, "2", url(DefaultSetting.FgImgPath, "fg_tree.png"));
		pick(2, "1", url(DefaultSetting.CharPath, "ch_xiaoming.png"));
		waitForPicture(view(R.id.PreviewScene_FgImageView), "Foreground/fg_tree.png");
		waitForPicture(view(R.id.PreviewScene_CharImageView), "Character/ch_xiaoming.png");

		pick(3, "2", url(DefaultSetting.PropPath, "prop_pencil.png"));
		pick(3, "3", url(DefaultSetting.PropPath, "prop_sun.png"));
		// Cards and sounds are listed in the order they were picked.
		assertEquals("鉛筆;太陽", shown(view(R.id.PreviewScene_PropListView), R.id.proplabel));
		pick(4, "3", null);
		pick(4, "1", null);
		assertEquals("上課鐘聲;早安！|大家好", shown(view(R.id.PreviewScene_SoundListView), R.id.soundbtntext));
	}

	@Test
	public void editPanelMovesAndScalesTheNewPictureWithinItsLimits() throws Exception {
		newScene();
		String tilePlace = place(view(R.id.PreviewScene_TilePanel));
		pick(1, "2", url(DefaultSetting.FgImgPath, "fg_tree.png"));
		assertEquals(View.VISIBLE, view(R.id.PreviewScene_EditPanel).getVisibility());
		// The edit panel takes exactly the place the tile panel had.
		assertEquals(tilePlace, place(view(R.id.PreviewScene_EditPanel)));
		assertEquals("調整前景位置/大小", ((TextView) view(R.id.PreviewScene_EditPanelTextView)).getText().toString());
		GridView up = view(R.id.PreviewScene_EditMoveUGridView), across = view(R.id.PreviewScene_EditMoveHGridView),
				down = view(R.id.PreviewScene_EditMoveDGridView), size = view(R.id.PreviewScene_EditScaleTileView);
		ImageView fg = view(R.id.PreviewScene_FgImageView);
		// Width of one scale step of the foreground.
		int unit = (int) scene.getResources().getDimension(R.dimen.FgImgUnitWidth);
		waitForPicture(fg, "Foreground/fg_tree.png");
		// From the new foreground's 5,0: one step down stays at 0, six steps left stop at 0 and
		// ten up stop at 9, the values saved below.
		tap(down, 0);
		tapRepeatedly(across, 0, 6);
		tapRepeatedly(up, 0, 10);
		assertAtTheTop(fg);
		RelativeLayout.LayoutParams placed = (RelativeLayout.LayoutParams) fg.getLayoutParams();
		assertTrue(placed.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);
		assertTrue(placed.bottomMargin > 0);
		// Six enlarging taps from 5 stop at 10 units. Position 1 then gives 4, and four taps on
		// position 0 end at the saved scale of 1.
		tapRepeatedly(size, 2, 6);
		assertEquals(10 * unit, fg.getLayoutParams().width);
		tap(size, 1);
		assertEquals(4 * unit, fg.getLayoutParams().width);
		tapRepeatedly(size, 0, 4);
		// Across position 1 opens the picker for the picture being edited: MaterialType 2 for the
		// foreground, 3 for the character.
		tap(across, 1);
		assertEquals(2, shadowOf(scene).getNextStartedActivity().getIntExtra("MaterialType", 0));
		view(R.id.PreviewScene_EditPanelImageButton).performClick();
		assertEquals(View.GONE, view(R.id.PreviewScene_EditPanel).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.PreviewScene_TilePanel).getVisibility());

		pick(2, "3", url(DefaultSetting.CharPath, "ch_principal.png"));
		assertEquals("調整人物位置/大小", ((TextView) view(R.id.PreviewScene_EditPanelTextView)).getText().toString());
		ImageView principal = view(R.id.PreviewScene_CharImageView);
		waitForPicture(principal, "Character/ch_principal.png");
		// From the character's 2,1: one step right gives 3, ten up reach 9 and ten down return to
		// 0, as saved below.
		tap(across, 2);
		tapRepeatedly(up, 0, 10);
		assertAtTheTop(principal);
		tapRepeatedly(down, 0, 10);
		tap(across, 1);
		assertEquals(3, shadowOf(scene).getNextStartedActivity().getIntExtra("MaterialType", 0));

		Bundle saved = save();
		assertEquals("fg 0,9 x1, char 3,0 x5", "fg " + saved.getInt("FgImgPosH") + "," + saved.getInt("FgImgPosV")
				+ " x" + saved.getInt("FgImgScale") + ", char " + saved.getInt("CharPosH") + ","
				+ saved.getInt("CharPosV") + " x" + saved.getInt("CharScale"));
	}

	/** At the top step a picture's top meets the scene's top, but for the step's rounding. */
	private void assertAtTheTop(ImageView picture) {
		// The room is cut into 9 steps by integer division, so the top step's margin is room / 9 x
		// 9, up to 8 px short of the room.
		int room = (int) scene.getResources().getDimension(R.dimen.MockupSceneHeight) - picture.getHeight();
		assertEquals(room / 9 * 9, ((RelativeLayout.LayoutParams) picture.getLayoutParams()).bottomMargin);
	}

	@Test
	public void pictureMenusDeletePickAdjustAndBringToFront() {
		opened();
		View fg = view(R.id.PreviewScene_FgImageView), character = view(R.id.PreviewScene_CharImageView);
		fg.performClick();
		// Positions: 0 delete, 1 pick, 2 adjust, 3 bring to front, 4 cancel.
		assertEquals("刪除前景 挑選前景 調整位置/大小 移到最上層 取消", menu());
		choose(1);
		assertEquals(2, shadowOf(scene).getNextStartedActivity().getIntExtra("MaterialType", 0));
		character.performClick();
		assertEquals("刪除人物 挑選人物 調整位置/大小 移到最上層 取消", menu());
		choose(2);
		assertEquals("調整人物位置/大小", ((TextView) view(R.id.PreviewScene_EditPanelTextView)).getText().toString());
		character.performClick();
		choose(3);
		ViewGroup panel = view(R.id.PreviewScene_ScenePanel);
		// A later child index draws over an earlier one.
		assertTrue(panel.indexOfChild(character) > panel.indexOfChild(fg));
		fg.performClick();
		choose(0);
		fg.performClick();
		// Once the foreground is deleted, its delete item is greyed.
		assertEquals("-刪除前景 挑選前景 調整位置/大小 移到最上層 取消", menu());
		choose(3);
		assertTrue(panel.indexOfChild(fg) > panel.indexOfChild(character));

		Bundle saved = save();
		// The deleted foreground saves as id 0, the same value an opened scene without a
		// foreground carries.
		assertEquals("0 1", saved.getString("FgImgID") + " " + saved.getString("FgImgLayer"));
	}

	@Test
	public void wordCardAndSoundMenusMoveAndDeleteWithTheEndsGreyedAndSaveStoresTheNewOrders() {
		opened();
		GridView cards = view(R.id.PreviewScene_PropListView);
		ListView sounds = view(R.id.PreviewScene_SoundListView);
		assertEquals("蘋果;鉛筆", shown(cards, R.id.proplabel));
		tap(cards, 0);
		// The first card cannot move forward and the last cannot move back; the sound list greys
		// its ends the same way.
		assertEquals("刪除字卡 -前移一格 後移一格 取消", menu());
		choose(2);
		assertEquals("鉛筆;蘋果", shown(cards, R.id.proplabel));
		tap(cards, 1);
		assertEquals("刪除字卡 前移一格 -後移一格 取消", menu());

		tap(sounds, 1);
		assertEquals("刪除對話 上移一格 -下移一格 取消", menu());
		choose(1);
		assertEquals("上課鐘聲;早安！|大家好", shown(sounds, R.id.soundbtntext));
		Bundle saved = save();
		DBQueryer server = new DBQueryer(scene);
		// Scene 1's row keeps its picture ids and points at the newly stored lists, which hold the
		// moved orders.
		assertEquals("1\t1\t1\t" + saved.getString("SoundListID") + "\t" + saved.getString("PropListID"),
				server.SelectIdsInScene("1"));
		assertEquals("2;1 3;1", server.GetPropListById(saved.getString("PropListID")) + " "
				+ server.GetSoundListById(saved.getString("SoundListID")));

		// Reopened as PreviewFilm hands the saved scene back: the last word card deleted stores no list.
		start(saved);
		cards = view(R.id.PreviewScene_PropListView);
		// Deleting card 0 twice removes both cards.
		for (int i = 0; i < 2; i++) {
			tap(cards, 0);
			choose(0);
		}
		tap(view(R.id.PreviewScene_SoundListView), 0);
		choose(0);
		assertEquals("早安！|大家好", shown(view(R.id.PreviewScene_SoundListView), R.id.soundbtntext));
		saved = save();
		// With no cards left, the scene stores prop list 0.
		assertEquals("1\t1\t1\t" + saved.getString("SoundListID") + "\t0", server.SelectIdsInScene("1"));
		assertEquals("1", server.GetSoundListById(saved.getString("SoundListID")));
	}

	@Test
	public void soundListTileSwitchesBetweenSceneAndSoundListInOnePlace() {
		opened();
		GridView tiles = view(R.id.PreviewScene_TileGridView);
		View scenePanel = view(R.id.PreviewScene_ScenePanel), soundPanel = view(R.id.PreviewScene_SoundPanel);
		assertEquals(View.GONE, soundPanel.getVisibility());
		String scenePlace = place(scenePanel);
		// Tile 5 swaps the scene panel for the sound panel in the same place, and its label names
		// the panel it switches back to.
		tap(tiles, 5);
		assertEquals(View.GONE, scenePanel.getVisibility());
		assertEquals(View.VISIBLE, soundPanel.getVisibility());
		assertEquals(scenePlace, place(soundPanel));
		assertTrue(shown(tiles, R.id.manibtnlabel).endsWith(";場景設計圖"));
		tap(tiles, 5);
		assertEquals(View.VISIBLE, scenePanel.getVisibility());
		assertTrue(shown(tiles, R.id.manibtnlabel).endsWith(";對話/音效列表"));
	}

	@Test
	public void saveStoresNewListsAndTheSceneAndHandsItBack() {
		newScene();
		pick(1, "2", url(DefaultSetting.FgImgPath, "fg_tree.png"));
		pick(2, "1", url(DefaultSetting.CharPath, "ch_xiaoming.png"));
		pick(3, "2", url(DefaultSetting.PropPath, "prop_pencil.png"));
		pick(3, "1", url(DefaultSetting.PropPath, "prop_apple.png"));
		pick(4, "3", null);
		// The new scene gets id 6 and its lists get ids 4 and 3. The foreground and character keep
		// their initial positions and scale, and the foreground gets layer 1.
		assertEquals("scene 6: bg 1 /DLPImage/Background/bg_classroom.png, fg 2 /DLPImage/Foreground/fg_tree.png"
				+ " at 5,0 x5 layer 1, char 1 /DLPImage/Character/ch_xiaoming.png at 2,1 x5, sounds 4 3, cards 3 2;1",
				described(save()));
		DBQueryer server = new DBQueryer(scene);
		assertEquals("1\t2\t1\t4\t3", server.SelectIdsInScene("6"));
		// The same numbers that described shows, in the order of the library's position row.
		assertEquals("5\t0\t2\t1\t5\t5\t1", server.SelectPosInScene("6"));
		assertEquals("3", server.GetSoundListById("4"));
		assertEquals("2;1", server.GetPropListById("3"));
	}

	@Test
	public void saveUpdatesAnOpenedScene() {
		// Scene 2 opened with no foreground and no cards, and with sound list 3 of order 4.
		opened("SceneID", "2", "FgImgID", "0", "FgImgPath", "", "CharID", "2",
				"CharPath", url(DefaultSetting.CharPath, "ch_xiaohua.png"), "SoundListID", "3", "SoundOrderList", "4",
				"PropListID", "0", "PropOrderList", "");
		pick(2, "1", url(DefaultSetting.CharPath, "ch_xiaoming.png"));
		pick(4, "1", null);
		Bundle saved = save();
		// Adding a sound to the opened scene stores a new list, id 4, with the order 4;1.
		assertEquals("2 1 4 4;1", saved.getString("SceneID") + " " + saved.getString("CharID") + " "
				+ saved.getString("SoundListID") + " " + saved.getString("SoundOrderList"));
		DBQueryer server = new DBQueryer(scene);
		assertEquals("1\t0\t1\t4\t0", server.SelectIdsInScene("2"));
		assertEquals("4;1", server.GetSoundListById("4"));
		// No scene 6 row appears: the opened scene is updated in place.
		assertEquals("", server.SelectIdsInScene("6"));
	}
}
