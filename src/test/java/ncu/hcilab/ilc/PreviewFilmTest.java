/*
 * Starts PreviewFilm with the extras of its two callers, a new film or an opened one. Tests check
 * the scene grid, the category pickers, saving, and the hand-off to Presentation. Scene edits are
 * simulated by answering the PreviewScene request through receiveResult with only the id and
 * background the grid needs. Stored films are read back through DBQueryer. Grids are tapped by
 * position, and the add-scene tile sits after the scenes.
 */
package ncu.hcilab.ilc;

import static ncu.hcilab.ilc.LibraryStandIn.tap;
import static ncu.hcilab.ilc.LibraryStandIn.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ncu.hcilab.ilc.object.ItemObject;
import ncu.hcilab.ilc.util.DBQueryer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PreviewFilmTest {
	@Rule
	public LibraryStandIn library = new LibraryStandIn();

	private PreviewFilm film;

	/** PreviewFilm as the main menu's 新增教材 starts it for user 1. */
	private void newFilm() {
		Bundle extras = new Bundle();
		extras.putString("UserID", "1");
		extras.putString("UserName", "王老師");
		extras.putBoolean("NewMaterial", true);
		// A new film starts with an empty scene order.
		extras.putString("SceneOrder", "");
		start(extras);
	}

	/** PreviewFilm as OpenFilm starts it for one of its films. */
	private void openedFilm(String name, String sceneOrder) {
		Bundle extras = new Bundle();
		extras.putBoolean("NewMaterial", false);
		extras.putString("UserID", "1");
		extras.putString("UserName", "王老師");
		extras.putString("FilmName", name);
		extras.putString("SceneOrder", sceneOrder);
		start(extras);
	}

	private void start(Bundle extras) {
		film = Robolectric.buildActivity(PreviewFilm.class, new Intent().putExtras(extras)).setup().get();
		// Even a film without scenes shows its add tile, so the grid is ready once it has one
		// item.
		waitUntil(() -> scenes().getCount() > 0);
	}

	private GridView scenes() {
		return (GridView) film.findViewById(R.id.FilmPreview_FilmGridView);
	}

	/** Taps 儲存教材 (0) or 開始放映 (1). */
	private void action(int position) {
		tap((GridView) film.findViewById(R.id.PreviewFilm_ActionMenuView), position);
	}

	/** The scene that PreviewScene hands back when its 儲存場景 is tapped (only what PreviewFilm shows). */
	private void sceneReturned(Intent request, String id, String bgSource) {
		Intent scene = new Intent().putExtra("SceneID", id)
				.putExtra("BgImgPath", library.materialUrl() + DefaultSetting.BgImgPath + bgSource);
		// receiveResult delivers the answer to onActivityResult as if PreviewScene had finished
		// with it.
		shadowOf(film).receiveResult(request, PreviewFilm.RESULT_OK, scene);
	}

	private Intent tapScene(int position) {
		tap(scenes(), position);
		return shadowOf(film).getNextStartedActivity();
	}

	private String bgShown(int position) {
		return ((NetworkImageView) scenes().getAdapter().getView(position, null, scenes())
				.findViewById(R.id.scenebgthumbnail)).getImageURL();
	}

	private String url(String path, String source) {
		return library.materialUrl() + path + source;
	}

	/** Taps an item of the open context menu by its title. */
	private void menuItem(String title) {
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Titles are CharSequences, so contentEquals compares the text.
			if (title.contentEquals(((MenuItem) items.getItemAtPosition(i)).getTitle())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Answers the 開始放映 question and gives the Presentation intent. */
	private Bundle present(int button) {
		action(1);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("要同步在電腦上放映嗎?", shadowOf(ask).getMessage().toString());
		ask.getButton(button).performClick();
		// Drains the main looper so anything the click's handler posted has run before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(film).getNextStartedActivity();
		assertEquals(Presentation.class.getName(), started.getComponent().getClassName());
		return started.getExtras();
	}

	@Test
	public void newFilmIsNamedByTheDateAndPicksSubjectAndTypeFromTheServer() {
		newFilm();
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				((TextView) film.findViewById(R.id.FilmPreview_FilmNameEditText)).getText().toString());
		assertEquals(View.VISIBLE, film.findViewById(R.id.FilmPreview_CategoryPanel).getVisibility());

		Button subject = (Button) film.findViewById(R.id.FilmPreview_FilmSubjectButton);
		subject.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertEquals("選擇科目", shadowOf(picker).getTitle());
		GridView subjects = (GridView) picker.findViewById(R.id.CategoryPicker_GridView);
		// Four subjects are listed; position 2 is 數學.
		assertEquals(4, subjects.getCount());
		tap(subjects, 2);
		assertEquals("數學", subject.getText().toString());
		assertFalse(picker.isShowing());

		Button type = (Button) film.findViewById(R.id.FilmPreview_FilmTypeButton);
		type.performClick();
		picker = ShadowDialog.getLatestDialog();
		assertEquals("選擇類型", shadowOf(picker).getTitle());
		tap((GridView) picker.findViewById(R.id.CategoryPicker_GridView), 3);
		assertEquals("戶外", type.getText().toString());
	}

	@Test
	public void openedFilmShowsItsScenesInOrderWithTheAddTileLast() {
		openedFilm("公園的一天", "3;4;5");
		waitUntil(() -> scenes().getCount() == 4);
		// For each scene of 3;4;5: number, background file and character file. Scene 4 has no
		// character, so its URL is the bare character folder.
		String[][] shown = { { "1", "bg_park.png", "ch_xiaohua.png" }, { "2", "bg_park.png", "" },
				{ "3", "bg_park.png", "ch_xiaoming.png" } };
		for (int i = 0; i < 3; i++) {
			// getChildAt reads the laid-out items, unlike bgShown, which builds a fresh one.
			View item = scenes().getChildAt(i);
			assertEquals(shown[i][0], ((TextView) item.findViewById(R.id.scenenoTextView)).getText().toString());
			assertEquals(url(DefaultSetting.BgImgPath, shown[i][1]),
					((NetworkImageView) item.findViewById(R.id.scenebgthumbnail)).getImageURL());
			assertEquals(url(DefaultSetting.CharPath, shown[i][2]),
					((NetworkImageView) item.findViewById(R.id.scenechthumbnail)).getImageURL());
		}
		NetworkImageView character = (NetworkImageView) scenes().getChildAt(0).findViewById(R.id.scenechthumbnail);
		waitUntil(() -> {
			// Volley hands its pictures over in batches, 100 ms after they arrive.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return character.getDrawable() != null;
		});
		View tile = scenes().getChildAt(3);
		assertEquals(View.INVISIBLE, tile.findViewById(R.id.scenenoTextView).getVisibility());
		assertEquals(url(DefaultSetting.BgImgPath, "addscene.png"), bgShown(3));
		// The tile's row, handed back for scene 1 as a scrolled grid does, shows its number.
		View recycled = scenes().getAdapter().getView(0, tile, scenes());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.scenenoTextView).getVisibility());
	}

	@Test
	public void addTilePutsTheNewSceneBeforeItAndEnablesPresentingANewFilmWhichIsInsertedFirst() {
		newFilm();
		// With no scene both actions do nothing: saving would finish the activity, and presenting
		// would open a question dialog.
		action(0);
		action(1);
		assertFalse("儲存教材 is disabled with no scene", film.isFinishing());
		assertNull("開始放映 is disabled with no scene", ShadowDialog.getLatestDialog());

		Intent request = tapScene(0);
		assertEquals(PreviewScene.class.getName(), request.getComponent().getClassName());
		assertTrue(request.getBooleanExtra("NewScene", false));
		assertEquals("1", request.getStringExtra("UserID"));
		// Scene 5 comes back first and scene 3 second, so the film's order is 5;3, following
		// insertion rather than the ids.
		sceneReturned(request, "5", "bg_park.png");
		// Position 1 is now the add tile, since the first scene took position 0.
		sceneReturned(tapScene(1), "3", "bg_classroom.png");
		assertEquals(url(DefaultSetting.BgImgPath, "bg_park.png"), bgShown(0));
		assertEquals(url(DefaultSetting.BgImgPath, "bg_classroom.png"), bgShown(1));
		assertEquals(url(DefaultSetting.BgImgPath, "addscene.png"), bgShown(2));

		// The negative button presents without the PC; presenting a new film stores it first,
		// named by the date, with order 5;3.
		Bundle presented = present(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(presented.getBoolean("PresentToPC", true));
		assertEquals("5;3", presented.getString("SceneOrder"));
		assertTrue(films().contains(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "\t5;3\n"));
	}

	@Test
	public void editHandsTheScenesOwnSettingsAndUserToItsPickersAndTheReturnedSceneReplacesIt_deleteRemovesOne() {
		openedFilm("公園的一天", "3;4;5");
		waitUntil(() -> scenes().getCount() == 4);
		tap(scenes(), 0);
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("編輯", ((MenuItem) menu.getItemAtPosition(0)).getTitle().toString());
		assertEquals("刪除", ((MenuItem) menu.getItemAtPosition(1)).getTitle().toString());
		menuItem("編輯");
		Intent edit = shadowOf(film).getNextStartedActivity();
		assertEquals(PreviewScene.class.getName(), edit.getComponent().getClassName());
		assertFalse(edit.getBooleanExtra("NewScene", true));
		// The edit request carries the stored scene's own ids, paths, positions, layer and lists,
		// here for scene 3.
		assertEquals("scene 3: bg 2 /DLPImage/Background/bg_park.png, fg 2 /DLPImage/Foreground/fg_tree.png"
				+ " at 7,0 x6 layer 0, char 2 /DLPImage/Character/ch_xiaohua.png at 2,0 x4, sounds 2 2;4, cards 2 3",
				PreviewSceneTest.described(edit.getExtras()));
		// Running PreviewScene with this request shows that the user id reaches its pickers.
		PreviewScene editor = Robolectric.buildActivity(PreviewScene.class, edit).setup().get();
		tap((GridView) editor.findViewById(R.id.PreviewScene_MainGridView), 0);
		assertEquals("1", shadowOf(editor).getNextStartedActivity().getStringExtra("UserID"));

		sceneReturned(edit, "3", "bg_classroom.png");
		assertEquals(url(DefaultSetting.BgImgPath, "bg_classroom.png"), bgShown(0));
		tap(scenes(), 1);
		menuItem("刪除");
		// Deleting scene 4 leaves two scenes plus the add tile.
		assertEquals(3, scenes().getCount());
		assertEquals("3;5", present(AlertDialog.BUTTON_NEGATIVE).getString("SceneOrder"));
	}

	@Test
	public void saveInsertsTheFilmWithItsCategoriesAndAuthorAndOpenFilmListsIt() {
		newFilm();
		// The "+" reaches the library as a plus only in an encoded URL.
		((TextView) film.findViewById(R.id.FilmPreview_FilmNameEditText)).setText("a & b+c?");
		film.findViewById(R.id.FilmPreview_FilmSubjectButton).performClick();
		tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.CategoryPicker_GridView), 2);
		film.findViewById(R.id.FilmPreview_FilmTypeButton).performClick();
		tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.CategoryPicker_GridView), 3);
		sceneReturned(tapScene(0), "1", "bg_classroom.png");

		action(0);
		assertTrue(film.isFinishing());
		DBQueryer server = new DBQueryer(film);
		// Subject position 2 and type position 3 are queried as ids 2 and 3; the film holds its
		// one scene, 1.
		assertTrue(server.SelectWithSubCategory("film", "film_subject", "2", "film_type", "3", "1").contains("a and b+c \t1\n"));
		assertTrue(server.SelectWithCategory("film", "film_author", "1").contains("a and b+c \t1\n"));

		OpenFilm open = Robolectric.buildActivity(OpenFilm.class,
				new Intent().putExtra("UserID", "1")).setup().get();
		ListView listed = (ListView) open.findViewById(R.id.OpenFilm_FilmListView);
		// The two films already in the library come first, and the saved one is third.
		assertEquals(3, listed.getCount());
		assertEquals("a and b+c ", ((ItemObject) listed.getItemAtPosition(2)).getName());
	}

	@Test
	public void presentingOnThePcHandsUserFilmAndScenesWithoutSavingAnOpenedFilm() {
		openedFilm("公園的一天", "3;4;5");
		waitUntil(() -> scenes().getCount() == 4);
		Bundle presented = present(AlertDialog.BUTTON_POSITIVE);
		assertTrue(presented.getBoolean("PresentToPC", false));
		assertEquals("王老師", presented.getString("UserName"));
		assertEquals("公園的一天", presented.getString("FilmName"));
		assertEquals("3;4;5", presented.getString("SceneOrder"));
		// Still only the two library films: presenting an opened film stores nothing.
		assertEquals(2, films().split("\n").length);
	}

	/** Every film the stand-in holds, as "name\tscene order" lines. */
	private String films() {
		return new DBQueryer(film).SelectWithCategory("film", "1", "1");
	}
}
