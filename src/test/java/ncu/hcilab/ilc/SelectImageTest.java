/*
 * Drives SelectImage for background materials (MaterialType 1) against the library served by the
 * LibraryStandIn rule. The tests tap its section, category, subcategory and grid views and read
 * back what they show. menu and grid render each adapter row afresh with getView and turn it into
 * strings, so the asserts compare visible text, the active category and the private mark rather
 * than adapter state. Section 0 lists the user's own materials, section 1 (the default) subjects
 * and volumes, and section 2 material types. The tests also cover returning a tapped material and
 * restoring the last choice through the spref_ preference keys.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ncu.hcilab.ilc.object.CategoryButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {
	@Rule
	public LibraryStandIn library = new LibraryStandIn();

	private SelectImage activity;

	/** SelectImage for a background, as PreviewScene starts it for user 1. */
	private SelectImage open() {
		Intent intent = new Intent().putExtra("UserID", "1").putExtra("MaterialType", 1);
		// setup() runs create, start and resume, so the lists are filled before they are read;
		// each call replaces the activity field that every helper reads.
		activity = Robolectric.buildActivity(SelectImage.class, intent).setup().get();
		return activity;
	}

	private AdapterView<?> view(int id) {
		return (AdapterView<?>) activity.findViewById(id);
	}

	private void tap(int id, int position) {
		LibraryStandIn.tap(activity, id, position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The rows shown by a category list, the chosen one marked "*", or nothing when it is hidden. */
	private List<String> menu(int id) {
		AdapterView<?> view = view(id);
		List<String> texts = new ArrayList<String>();
		// The visibility test ends the loop at once for a hidden list, so a level that a section
		// lacks reads as empty rather than as stale rows.
		for (int i = 0; view.getVisibility() == View.VISIBLE && i < view.getAdapter().getCount(); i++)
			texts.add(text(view.getAdapter().getView(i, null, view), R.id.CategoryMenuText)
					+ (((CategoryButton) view.getAdapter().getItem(i)).isActive() ? "*" : ""));
		return texts;
	}

	/** The grid's materials as "name author", with " private" where the private mark shows. */
	private List<String> grid() {
		AdapterView<?> view = view(R.id.SelectImage_ImageGridView);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			// Private is judged by whether the mark is visible, so a row counts only when its
			// adapter actually shows the mark.
			boolean priv = row.findViewById(R.id.privateiconImageView).getVisibility() == View.VISIBLE;
			texts.add(text(row, R.id.imagetitle) + " " + text(row, R.id.imageauthor) + (priv ? " private" : ""));
		}
		return texts;
	}

	@Test
	public void subjectsAndTheirVolumesFilterTheGrid() {
		open();
		assertEquals("選擇背景", ((TextView) activity.findViewById(R.id.SelectImage_PageName)).getText());
		// A first visit opens on 科目, its first subject and first volume.
		assertEquals(Arrays.asList("國語*", "數學", "生活"), menu(R.id.SelectImage_CategoryListView));
		assertEquals(Arrays.asList("第一冊*", "第二冊"), menu(R.id.SelectImage_SubCategoryListView));
		assertEquals(Arrays.asList("教室 王老師"), grid());

		tap(R.id.SelectImage_CategoryListView, 1);
		assertEquals(Arrays.asList("公園 陳老師"), grid());
		tap(R.id.SelectImage_SubCategoryListView, 1);
		// The second volume of the second subject holds no backgrounds, so the grid empties while
		// both menus stay.
		assertEquals(Arrays.asList(), grid());
		tap(R.id.SelectImage_CategoryListView, 2);
		// The third subject has no volumes, so the subcategory list is hidden and the grid is
		// filtered by the subject alone.
		assertEquals(Arrays.asList(), menu(R.id.SelectImage_SubCategoryListView));
		assertEquals(Arrays.asList("我家客廳 王老師 private"), grid());
	}

	@Test
	public void myMaterialsAndTypes() {
		open();
		tap(R.id.SelectImage_SectionListView, 0);
		// Section 0 hides the category list and shows all of user 1's backgrounds, the private one
		// included.
		assertEquals(Arrays.asList(), menu(R.id.SelectImage_CategoryListView));
		assertEquals(Arrays.asList("教室 王老師", "我家客廳 王老師 private"), grid());

		tap(R.id.SelectImage_SectionListView, 2);
		assertEquals(Arrays.asList("學校*", "家庭", "戶外"), menu(R.id.SelectImage_CategoryListView));
		assertEquals(Arrays.asList("教室*", "操場"), menu(R.id.SelectImage_SubCategoryListView));
		assertEquals(Arrays.asList("教室 王老師"), grid());
		tap(R.id.SelectImage_CategoryListView, 1);
		assertEquals(Arrays.asList("客廳*", "廚房"), menu(R.id.SelectImage_SubCategoryListView));
		assertEquals(Arrays.asList("我家客廳 王老師 private"), grid());
		tap(R.id.SelectImage_CategoryListView, 2);
		assertEquals(Arrays.asList(), menu(R.id.SelectImage_SubCategoryListView));
		assertEquals(Arrays.asList("公園 陳老師"), grid());
	}

	@Test
	public void tappingAMaterialReturnsItOrOpensPreviewScene() {
		open();
		// A calling activity makes SelectImage act as started for a result; the second open() has
		// no caller, so the same tap starts PreviewScene instead.
		shadowOf(activity).setCallingActivity(new ComponentName(activity, PreviewScene.class));
		tap(R.id.SelectImage_ImageGridView, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("1", result.getStringExtra("imgID"));
		// The returned path joins the library's material URL, the DLPImage/Background folder and
		// the file name.
		assertEquals(library.materialUrl() + "/DLPImage/Background/bg_classroom.png",
				result.getStringExtra("imgPath"));

		open();
		tap(R.id.SelectImage_ImageGridView, 0);
		assertEquals(PreviewScene.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLastChoiceIsRememberedAndAMissingVolumeFallsBackToTheFirst() {
		open();
		tap(R.id.SelectImage_SectionListView, 2);
		tap(R.id.SelectImage_CategoryListView, 1);
		tap(R.id.SelectImage_SubCategoryListView, 1);
		tap(R.id.SelectImage_ImageGridView, 0);

		// After choosing section 2, 家庭 and its second volume and then picking a material, a fresh
		// launch restores all three choices.
		open();
		assertEquals(Arrays.asList("學校", "家庭*", "戶外"), menu(R.id.SelectImage_CategoryListView));
		assertEquals(Arrays.asList("客廳", "廚房*"), menu(R.id.SelectImage_SubCategoryListView));
		assertEquals(Arrays.asList("我家客廳 王老師 private"), grid());

		// A third volume chosen on a library that had one: 國語 has two.
		LibraryStandIn.prefs().edit().putInt("spref_materialsectionIndex", 1)
				.putInt("spref_materialcategoryIndex", 0).putInt("spref_materialsubcategoryIndex", 2).commit();
		// The fallback also drives the grid, which then shows the first volume's background.
		open();
		assertEquals(Arrays.asList("第一冊*", "第二冊"), menu(R.id.SelectImage_SubCategoryListView));
		assertEquals(Arrays.asList("教室 王老師"), grid());
	}
}
