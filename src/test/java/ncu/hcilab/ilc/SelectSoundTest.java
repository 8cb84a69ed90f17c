/*
 * Exercises SelectSound for dialogue materials (MaterialType 5), always opened as if PreviewScene
 * started it for a result, and UploadSound as the route for adding a subtitle. rows reads any
 * list's rendered rows as text and marks the active CategoryButton; sounds and subcategories fix
 * it to the sound list and the volume list. The tests browse sections and categories and return a
 * tapped sound's id. They check the fallback for a remembered volume that the subject lacks. They
 * also follow an upload back through the caller's result to SelectSound's own result and into the
 * user's list.
 */
package ncu.hcilab.ilc;

import static ncu.hcilab.ilc.LibraryStandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SelectSoundTest {
	@Rule
	public LibraryStandIn library = new LibraryStandIn();

	private SelectSound activity;

	/** SelectSound as PreviewScene starts it for user 1, waiting for its result. */
	private SelectSound open() {
		Intent intent = new Intent().putExtra("UserID", "1").putExtra("MaterialType", 5);
		activity = Robolectric.buildActivity(SelectSound.class, intent).setup().get();
		// With a caller set, a tap can end in setResult and finish, which the tests check through
		// the shadow's result code and intent.
		shadowOf(activity).setCallingActivity(new ComponentName(activity, PreviewScene.class));
		return activity;
	}

	/** The texts of the rows that a list shows, the chosen category marked "*"; none when hidden. */
	private List<String> rows(int id, int textId) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(id);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; view.getVisibility() == View.VISIBLE && i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(textId)).getText()
					+ (item instanceof CategoryButton && ((CategoryButton) item).isActive() ? "*" : ""));
		}
		return texts;
	}

	private List<String> sounds() {
		return rows(R.id.SelectSound_SoundListView, R.id.texttitle);
	}

	private List<String> subcategories() {
		return rows(R.id.SelectSound_SubCategoryListView, R.id.CategoryMenuText);
	}

	@Test
	public void browsesTheLibrarysSoundsAndReturnsTheTappedOne() {
		open();
		assertEquals("選擇對話", ((TextView) activity.findViewById(R.id.SelectSound_PageName)).getText());
		assertEquals(Arrays.asList("國語*", "數學", "生活"), rows(R.id.SelectSound_CategoryListView, R.id.CategoryMenuText));
		assertEquals(Arrays.asList("第一冊*", "第二冊"), subcategories());
		assertEquals(Arrays.asList("早安！|大家好", "上課鐘聲"), sounds());
		tap(activity, R.id.SelectSound_CategoryListView, 1);
		// Choosing the second subject swaps the sound list to that subject's first volume.
		assertEquals(Arrays.asList("我們去公園玩吧。"), sounds());

		tap(activity, R.id.SelectSound_SectionListView, 2);
		assertEquals(Arrays.asList("學校*", "家庭", "戶外"), rows(R.id.SelectSound_CategoryListView, R.id.CategoryMenuText));
		assertEquals(Arrays.asList("教室*", "操場"), subcategories());
		tap(activity, R.id.SelectSound_CategoryListView, 1);
		assertEquals(Arrays.asList("客廳*", "廚房"), subcategories());
		assertEquals(Arrays.asList("掌聲"), sounds());

		// Section 0 lists user 1's own sounds, which here are the same two sounds as the first
		// subject's first volume.
		tap(activity, R.id.SelectSound_SectionListView, 0);
		assertEquals(Arrays.asList("早安！|大家好", "上課鐘聲"), sounds());
		tap(activity, R.id.SelectSound_SoundListView, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The second row of section 0 returns soundID 3, the library's id for that sound rather
		// than the row position.
		assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("soundID"));
	}

	@Test
	public void aRememberedVolumeThatTheSubjectLacksFallsBackToTheFirst() {
		// A third volume chosen on a library that had one: 國語 has two.
		LibraryStandIn.prefs().edit().putInt("spref_materialsectionIndex", 1)
				.putInt("spref_materialcategoryIndex", 0).putInt("spref_materialsubcategoryIndex", 2).commit();
		open();
		assertEquals(Arrays.asList("第一冊*", "第二冊"), subcategories());
		assertEquals(Arrays.asList("早安！|大家好", "上課鐘聲"), sounds());
	}

	/** UploadSound as SelectSound's 新增字幕 starts it, with the name typed and 上傳 tapped. */
	private UploadSound upload(Intent request, String name) {
		// The request intent is reused unchanged, so UploadSound sees the same UserID and
		// MaterialType that SelectSound sent.
		UploadSound upload = Robolectric.buildActivity(UploadSound.class, request).setup().get();
		((EditText) upload.findViewById(R.id.UploadSound_Name_EditText)).setText(name);
		// Position 0 of UploadSound_Mani_GridView is the upload action; the activity must have
		// finished once it is handled.
		tap(upload, R.id.UploadSound_Mani_GridView, 0);
		assertTrue(upload.isFinishing());
		return upload;
	}

	@Test
	public void aNewSubtitleGoesBackToTheCallerAndIsListedUnderMyMaterials() {
		open();
		// Position 0 of the action menu is 新增字幕, which has to start UploadSound for a result with
		// the caller's user and material type.
		tap(activity, R.id.SelectSound__ActionMenuView, 0);
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UploadSound.class.getName(), request.intent.getComponent().getClassName());
		assertEquals("1", request.intent.getStringExtra("UserID"));
		assertEquals(5, request.intent.getIntExtra("MaterialType", 0));

		UploadSound upload = upload(request.intent, "早安 & 再見");
		// receiveResult hands the upload's result code and intent to SelectSound, which passes the
		// new sound's id on as its own result.
		shadowOf(activity).receiveResult(request.intent, shadowOf(upload).getResultCode(),
				shadowOf(upload).getResultIntent());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The library assigns id 5 to the new subtitle.
		assertEquals("5", shadowOf(activity).getResultIntent().getStringExtra("soundID"));

		// A second upload with an empty name is made without passing its result anywhere; it is
		// checked only through the list that follows.
		upload(request.intent, "");
		open();
		tap(activity, R.id.SelectSound_SectionListView, 0);
		List<String> mine = sounds();
		assertEquals(Arrays.asList("早安！|大家好", "上課鐘聲", "早安 & 再見"), mine.subList(0, 3));
		// An empty name becomes a timestamp of eight digits, an underscore and six digits; the
		// regex checks only the form, since the value depends on the clock.
		assertTrue(mine.get(3), mine.get(3).matches("\\d{8}_\\d{6}"));
	}
}
