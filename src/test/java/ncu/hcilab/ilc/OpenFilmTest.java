/*
 * Opens OpenFilm with a user id in its intent and reads back the film titles its list rows render,
 * against the data the LibraryStandIn rule provides. The section list switches between all films,
 * the user's own films, and films of a subject or a type. For the last two, a category list
 * appears and its taps narrow the films. Tapping a film is checked through the intent the activity
 * starts.
 */
package ncu.hcilab.ilc;

import static ncu.hcilab.ilc.LibraryStandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ncu.hcilab.ilc.util.DBQueryer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenFilmTest {
	@Rule
	public LibraryStandIn library = new LibraryStandIn();

	private ActivityController<OpenFilm> controller;
	private OpenFilm activity;

	private void open(String userID) {
		Intent intent = new Intent().putExtra("UserID", userID).putExtra("UserName", "王老師");
		// setup() runs the activity up to resumed and visible; the controller is kept so a test
		// can pause and resume it later.
		controller = Robolectric.buildActivity(OpenFilm.class, intent).setup();
		activity = controller.get();
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The texts that the rows of a list show. */
	private static List<String> rows(AdapterView<?> view, int textId) {
		List<String> texts = new ArrayList<String>();
		// Each row is built fresh by the adapter with a null convertView, so rows outside the
		// visible area are read too; surrounding whitespace is trimmed.
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(textId)).getText()
					.toString().trim());
		return texts;
	}

	private List<String> films() {
		return rows(list(R.id.OpenFilm_FilmListView), R.id.texttitle);
	}

	@Test
	public void allFilmsAreListedOnOpeningAndOnEachReturn() {
		open("1");
		assertEquals(Arrays.asList("上學去", "公園的一天"), films());

		// Adds a film without the activity knowing; only the pause and resume below can bring it
		// into the list, so the list must be reloaded on resume.
		new DBQueryer(activity).InsertFilm("Moon", "1", "1", "1", "2");
		controller.pause().resume();
		assertEquals(Arrays.asList("上學去", "公園的一天", "Moon"), films());
	}

	@Test
	public void myFilmsAreThoseOfTheUserHandedIn() {
		open("2");
		tap(list(R.id.OpenFilm_SectionListView), 1);
		assertEquals(Arrays.asList("公園的一天"), films());
	}

	@Test
	public void subjectAndTypeListTheFilmsOfTheChosenCategory() {
		open("1");
		ListView categories = list(R.id.OpenFilm_SpinnerListView);
		tap(list(R.id.OpenFilm_SectionListView), 2);
		// The categories arrive asynchronously, so the test waits for all three rows before
		// reading them.
		LibraryStandIn.waitUntil(() -> categories.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("國語", "數學", "生活"), rows(categories, R.id.CategoryMenuText));
		// The first category is the chosen one as soon as the list arrives.
		assertEquals(Arrays.asList("上學去"), films());

		tap(categories, 1);
		assertEquals(Arrays.asList("公園的一天"), films());
		tap(categories, 2);
		assertEquals(Arrays.asList(), films());

		// Coming from 生活, type 學校 must not be filtered with the subject's id, not even until
		// the types arrive: 生活's films (none) stay listed till then, not those of type 戶外.
		tap(list(R.id.OpenFilm_SectionListView), 3);
		assertEquals(Arrays.asList(), films());
		LibraryStandIn.waitUntil(() -> rows(categories, R.id.CategoryMenuText).contains("學校"));
		assertEquals(Arrays.asList("學校", "家庭", "戶外"), rows(categories, R.id.CategoryMenuText));
		assertEquals(Arrays.asList("上學去"), films());
		tap(categories, 2);
		assertEquals(Arrays.asList("公園的一天"), films());
	}

	@Test
	public void tappingAFilmPreviewsIt() {
		open("2");
		tap(list(R.id.OpenFilm_FilmListView), 1);
		// getNextStartedActivity removes the intent from the queue, so a second call would not see
		// it again.
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewFilm.class.getName(), preview.getComponent().getClassName());
		assertFalse(preview.getBooleanExtra("NewMaterial", true));
		assertEquals("公園的一天", preview.getStringExtra("FilmName"));
		// The scene order travels as the film's scene ids joined with semicolons.
		assertEquals("3;4;5", preview.getStringExtra("SceneOrder"));
		assertEquals("2", preview.getStringExtra("UserID"));
	}
}
