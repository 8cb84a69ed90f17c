/*
 * Runs the upload flow under Robolectric. SelectImage, opened for user 1's backgrounds, starts
 * UploadImage from one of its action buttons, and the test plays the gallery or the camera by
 * answering UploadImage's request with a result. Once UploadImage finishes, pausing and resuming
 * SelectImage refreshes its grid, so the grid's count and items show what the library kept. The
 * expected counts and the id 4 depend on the data that the LibraryStandIn rule supplies.
 */
package ncu.hcilab.ilc;

import static ncu.hcilab.ilc.LibraryStandIn.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import ncu.hcilab.ilc.object.ItemObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class UploadImageTest {
	/**
	 * JUnit runs each test on a new instance of this class, so each test gets its own
	 * LibraryStandIn.
	 */
	@Rule
	public LibraryStandIn library = new LibraryStandIn();

	/**
	 * Kept so that a test can pause and resume SelectImage after UploadImage finishes, and then
	 * read its grid.
	 */
	private ActivityController<SelectImage> select;

	/** SelectImage for user 1's backgrounds under 我的素材, then one of its action buttons tapped. */
	private UploadImage uploadFromMyMaterials(int action) {
		Intent intent = new Intent().putExtra("UserID", "1").putExtra("MaterialType", 1);
		select = Robolectric.buildActivity(SelectImage.class, intent).setup();
		tap(select.get(), R.id.SelectImage_SectionListView, 0);
		tap(select.get(), R.id.SelectImage_ActionMenuView, action);
		Intent started = shadowOf(select.get()).getNextStartedActivity();
		assertEquals(UploadImage.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("UserID"));
		assertEquals(1, started.getIntExtra("MaterialType", 0));
		// The default is the opposite of the expected value, so a missing extra fails. For action
		// 0 the test expects false and the default is true, so an absent ShotPhoto gives true and
		// fails.
		assertEquals(action == 1, started.getBooleanExtra("ShotPhoto", action != 1));
		// setup() takes UploadImage through create, start and resume, so its gallery or camera
		// request is already pending when the activity is returned.
		return Robolectric.buildActivity(UploadImage.class, started).setup().get();
	}

	private AdapterView<?> grid() {
		return (AdapterView<?>) select.get().findViewById(R.id.SelectImage_ImageGridView);
	}

	@Test
	public void aPictureFromTheGalleryIsUploadedAndListedUnderMyMaterials() throws Exception {
		UploadImage upload = uploadFromMyMaterials(0);
		IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		// No picture has been chosen yet, so this first tap on the upload button must leave the
		// screen open.
		tap(upload, R.id.UploadImage_ActionMenuView, 0);
		assertFalse("上傳 waits for a picture", upload.isFinishing());

		byte[] picture = Files.readAllBytes(Paths.get("stubs/library/files/Background/bg_park.png"));
		Uri uri = Uri.parse("content://gallery/images/7");
		// Makes the content URI readable, so that UploadImage opening it gets exactly these bytes.
		shadowOf(upload.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertNotNull(((ImageView) upload.findViewById(R.id.UploadImage_MaterialImageView)).getDrawable());
		((EditText) upload.findViewById(R.id.UploadImage_UploadNameEditText)).setText("我的 照片");
		tap(upload, R.id.UploadImage_ActionMenuView, 0);
		assertTrue(upload.isFinishing());

		select.pause().resume();
		// Three items: the two backgrounds that the cancel test still expects, plus this upload as
		// the last one, at index 2.
		assertEquals(3, grid().getAdapter().getCount());
		ItemObject added = (ItemObject) grid().getAdapter().getItem(2);
		assertEquals("4", added.getID());
		assertEquals("我的 照片", added.getName());
		assertEquals("王老師", added.getAuthor());
		// The new material's path is fetched as a URL and must give back the picture byte for
		// byte, which shows that the uploaded body reached the library.
		try (InputStream served = new URL(added.getPath()).openStream()) {
			assertArrayEquals(picture, served.readAllBytes());
		}
	}

	@Test
	public void shotPhotoAsksTheCameraAndACancelUploadsNothing() {
		UploadImage upload = uploadFromMyMaterials(1);
		IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// A cancel comes with no data Intent; UploadImage must finish, and the grid must stay at
		// its two items.
		shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertTrue(upload.isFinishing());
		select.pause().resume();
		assertEquals(2, grid().getAdapter().getCount());
	}
}
