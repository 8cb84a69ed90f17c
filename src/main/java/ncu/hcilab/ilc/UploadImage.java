/*
 * Gets one picture and sends it to the library server. onCreate builds the single upload button
 * disabled, then getBundleData reads the user, material type and source flag from the intent and
 * starts the camera or the gallery. onActivityResult turns what comes back into bytes in
 * uploadBytes, shows them and enables the button. A tap on the enabled button runs uploadImage,
 * which sends uploadBytes with the details and closes the screen. loadManiBtn must run before any
 * result can arrive, since onActivityResult enables maniList.get(0).
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ncu.hcilab.ilc.adapter.CustomManiButtonAdapter;
import ncu.hcilab.ilc.object.ManipulateButton;
import ncu.hcilab.ilc.util.DBQueryer;

/**
 * Takes a picture with the camera or picks one from the gallery, shows it, and uploads its bytes
 * with the material's details to the server. SelectImage lists the new material when it resumes.
 */
public class UploadImage extends Activity {
	// Request codes of the two ways to get a picture.
	private static final int SHOT_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	private TextView UP_message;
	private ImageView UP_image;
	private GridView maniGridView;
	private EditText ImgNameEditText;
	/**
	 * Taken from the intent extras. It stays null when the intent has none.
	 */
	private String userID;
	/**
	 * Indexes DefaultSetting.MaterialField when uploading. It stays 0 when the intent has no
	 * extras.
	 */
	private int materialType;
	/**
	 * The request body: JPEG from the camera, or the picked file's own bytes. It is null until a
	 * picture has been read, and the upload button is enabled only once it holds bytes.
	 */
	private byte[] uploadBytes;
	private DBQueryer queryer;

	private CustomManiButtonAdapter maniAdapter;
	private List<ManipulateButton> maniList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadimage);

		// Views first, then the button list, and only then the picture request, so the result that
		// request brings back always finds maniList.get(0) to enable.
		setObject();
		initAdapter();
		loadManiBtn();
		getBundleData();
	}

	private void setObject() {
		ImgNameEditText = findViewById(R.id.UploadImage_UploadNameEditText);
		maniGridView = findViewById(R.id.UploadImage_ActionMenuView);
		UP_message = findViewById(R.id.UploadImage_MessageTextView);
		UP_image = findViewById(R.id.UploadImage_MaterialImageView);
	}

	/**
	 * Asks the camera or the gallery for the picture right away, as SelectImage's two buttons
	 * promise.
	 */
	private void getBundleData() {
		Bundle bdl = getIntent().getExtras();
		// Defaults to false, so an intent without extras opens the gallery.
		boolean shotphoto = false;
		if (bdl != null) {
			userID = bdl.getString("UserID");
			materialType = bdl.getInt("MaterialType");
			shotphoto = bdl.getBoolean("ShotPhoto");
		}
		if (shotphoto) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), SHOT_PHOTO);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// Limits the pick to images of any format.
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO);
		}
	}

	private void initAdapter() {
		queryer = new DBQueryer(this);
		maniList = new ArrayList<ManipulateButton>();
		maniAdapter = new CustomManiButtonAdapter(this, maniList);
		maniGridView.setAdapter(maniAdapter);
		// Single choice mode, so at most one cell is checked at a time.
		maniGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		maniGridView.setOnItemClickListener(manibtnClick);
	}

	/**
	 * Upload stays disabled until a picture has been read.
	 */
	private void loadManiBtn() {
		ManipulateButton mani = new ManipulateButton();
		mani.setLabel("上傳");
		mani.setImgSource(R.drawable.upload);
		mani.setEnable(false);
		maniList.add(mani);
		maniAdapter.notifyDataSetChanged();
	}

	public AdapterView.OnItemClickListener manibtnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid takes focus and drops its selection, and the adapter redraws, so the tapped
			// cell does not stay highlighted.
			maniGridView.requestFocusFromTouch();
			maniGridView.setSelection(-1);
			maniAdapter.notifyDataSetChanged();

			// Only the first cell uploads, and only once enabled. A tap before a picture has been
			// read does nothing.
			if (maniList.get(position).isEnable() && position == 0) {
				uploadImage();
			}
		}
	};

	/**
	 * The camera hands back a small bitmap, the gallery a content URI. A cancelled pick closes
	 * this screen, as there is nothing to upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		try {
			if (requestCode == SHOT_PHOTO) {
				// Without an output location, the camera returns a small bitmap under the "data"
				// extra.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Re-encoded as JPEG at quality 90 of 100, so the bytes match the .jpg file name
				// sent later.
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				uploadBytes = out.toByteArray();
			} else if (requestCode == PICK_PHOTO) {
				// readAll closes the stream it is given, even when a read fails.
				uploadBytes = readAll(getContentResolver().openInputStream(data.getData()));
			}
		} catch (IOException e) {
			// A read failure is treated like no picture, so the message shows and the button stays
			// disabled.
			uploadBytes = null;
		}
		if (uploadBytes == null) {
			UP_message.setText("無法讀取圖片");
			return;
		}
		// Decoded only to show the picture. The upload sends uploadBytes as they are.
		UP_image.setImageBitmap(BitmapFactory.decodeByteArray(uploadBytes, 0, uploadBytes.length));
		maniList.get(0).setEnable(true);
		maniAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the stream into memory in 8 KB chunks until read returns -1, then closes it in
	 * finally. An empty stream gives a zero-length array, not null.
	 */
	private byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Sends the details in the query string, as UploadSound does, and the picture as the request
	 * body, then closes. The file is named after the upload time.
	 */
	public void uploadImage() {
		// One timestamp serves both as the file name IMG_<timestamp>.jpg and, when the name field
		// is empty, as the material name, so the two match.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String uploadName = ImgNameEditText.getText().toString();
		// use the current timestamp as name if user doesn't type any word in
		if (uploadName.equals("")) {
			uploadName = timeStamp;
		}

		try {
			// Only Name is URL-encoded because the user types it. FileSource is made of letters,
			// digits, an underscore and a dot.
			new GetServerMessage().stringQuery(queryer.getServerURI()
					+ "?material=" + DefaultSetting.MaterialField[materialType]
					+ "&Name=" + URLEncoder.encode(uploadName, "UTF-8")
					+ "&FileSource=" + "IMG_" + timeStamp + ".jpg"
					+ "&Author=" + userID
					+ "&IsPrivate=" + 1
					+ "&Subject=" + 11
					+ "&Volume=" + 0
					+ "&Type=" + 2, uploadBytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The screen closes even when the query string could not be built.
		finish();
	}
}
