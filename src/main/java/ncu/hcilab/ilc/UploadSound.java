/*
 * Collects a name for an audio file and registers it on the server, then returns the server's
 * reply to the calling screen. The caller supplies the user and material type as Intent extras. A
 * one-button grid offers the upload action. RecordAudio and OpenAudioChooser fill uploadFileUri
 * and start another activity, and onActivityResult turns that Uri into uploadFileSource.
 * uploadSubtitle sends the name, file source and author to the URI from DBQueryer and finishes
 * with the returned id.
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ncu.hcilab.ilc.adapter.CustomManiButtonAdapter;
import ncu.hcilab.ilc.object.ManipulateButton;
import ncu.hcilab.ilc.util.DBQueryer;

public class UploadSound extends Activity{

	private int typeSelectedIndex;
	private int materialType;
	private TextView UP_message;
	private ImageView UP_image;

    /****************/
    /*     Upload   */
    /****************/
	private GridView maniGridView;
	private EditText SoundNameEditText;
	private String uploadFilePath;
	private String uploadName;
	private String uploadFileName;
	private String userID;
	private int subjectSelectedIndex;
	private int volumeSelectedIndex;
	private int subtypeSelectedIndex;
	private DBQueryer queryer;
	private boolean privateMode;
	private String uploadFileSource;
	/**
	 * Shared between RecordAudio, which sets it before launching the recorder, and
	 * onActivityResult, which reads it for both request codes.
	 */
	private Uri uploadFileUri;
	
    private ProgressDialog dialog = null;
    int serverResponseCode = 0;
    String uploadDB = null;
    
    private CustomManiButtonAdapter maniAdapter;
	private List<ManipulateButton> maniList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		queryer = new DBQueryer(this);
		setContentView(R.layout.activity_upload_sound);
		
		// setObject must run before initAdapter, which needs maniGridView. initAdapter must run
		// before loadManiBtn, which fills the list and adapter created there.
		setObject();	
		getBundleData();
		initAdapter();
		loadManiBtn();
	}
	
	private void setObject(){
		SoundNameEditText = findViewById(R.id.UploadSound_Name_EditText);
		maniGridView = findViewById(R.id.UploadSound_Mani_GridView);
		UP_message = findViewById(R.id.UploadSound_textview_uploadMsg);

		privateMode = true;
		subjectSelectedIndex = 10;
		volumeSelectedIndex = 0;
		typeSelectedIndex = 1;
		subtypeSelectedIndex = 0;
	}
	
	private void getBundleData(){
		Bundle bdl =  getIntent().getExtras();
		if(bdl!=null){
        	userID = bdl.getString("UserID");
        	// getInt returns 0 when the key is absent, so MaterialField[0] is used later.
        	materialType = bdl.getInt("MaterialType");
        	uploadDB = bdl.getString("Key_upImg");
		}
	}
	
	private void initAdapter(){
		queryer = new DBQueryer(this);
		// for manipulation btns
		maniList = new ArrayList<ManipulateButton>();
		maniAdapter = new CustomManiButtonAdapter(this, maniList); 
		maniGridView.setAdapter(maniAdapter);
		maniGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		maniGridView.setOnItemClickListener(manibtnClick);
	}
	
	/**
	 * Builds one button per entry of the parallel arrays, which must have equal lengths because
	 * the loop follows manilabel. Clearing first keeps a repeated call from adding duplicates.
	 */
	private void loadManiBtn(){

		maniList.clear();
		String [] manilabel = { "上傳" };
		int [] maniimgsrc = { R.drawable.upload };
		boolean [] manienable = { true };

		for(int i = 0;i<manilabel.length;i++){
			ManipulateButton mani = new ManipulateButton();
			mani.setLabel(manilabel[i]);
			mani.setImgSource(maniimgsrc[i]);
			mani.setEnable(manienable[i]);
			maniList.add(mani);
		}
		maniAdapter.notifyDataSetChanged();
	}
	
	public AdapterView.OnItemClickListener manibtnClick = new AdapterView.OnItemClickListener() { 
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			
			// clear the focus and selection of the gridview
			maniGridView.requestFocusFromTouch();
			maniGridView.setSelection(-1);
			maniAdapter.notifyDataSetChanged();
			
			// A disabled button is ignored. The position is the button's index in maniList, and
			// only index 0 exists.
			if(maniList.get(position).isEnable()){
				switch(position){
				case 0: 
					uploadSubtitle();
					break; 
				} 
			} 
		} 
	}; 
	
	public void RecordAudio() {
		Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
		ContentValues values = new ContentValues();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		values.put(MediaStore.Audio.Media.TITLE,"AUDIO_"+timeStamp);
		// Inserts an empty MediaStore audio row titled AUDIO_ plus a 15-character timestamp, so
		// the recorder writes into a known Uri.
		uploadFileUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadFileUri);
		startActivityForResult(intent, 1);
	}
	public void OpenAudioChooser() {
		Intent intent = new Intent();
		intent.setType("audio/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Start the Intent
		startActivityForResult(intent, 2);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{	
		// Only the chooser delivers its Uri in data. A recording reuses the Uri stored before
		// launch.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			uploadFileUri = data.getData();
			Log.e("uri", uploadFileUri.toString());
		}  
		// Runs for any request code, and reads the first row of the Uri's query.
		if (resultCode == RESULT_OK) {
			ContentResolver cr = getContentResolver();
			Log.e("uri", "~~~");
			Cursor cursor = cr.query(uploadFileUri, null, null, null, null);
			Log.e("uri", cursor.toString());
			cursor.moveToFirst();
			
			// The display name column holds the file name, which every picked or recorded file has.
			uploadFilePath =  cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)); 
			cursor.close();
			String[] temp = uploadFilePath.split("/");
			// file name is the last part of the path
			uploadFileSource = temp[temp.length-1];

			Log.e("filepath", uploadFilePath);
			// since there is already one sound chosen
			maniList.get(0).setEnable(true);	// '0' is submit
			maniAdapter.notifyDataSetChanged();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	public void uploadSubtitle(){
		
		uploadName = SoundNameEditText.getText().toString();
		// use the current timestamp as name if user doesn't type any word in
		// EditText in the upload activity
		if(uploadName.equals("")){
			// The pattern yyyyMMdd_HHmmss gives 15 characters, such as eight date digits, an
			// underscore and six time digits.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		    Date dt = new Date();
			uploadName = sdf.format(dt);
		}
		
        String id = "";
        GetServerMessage ServerMessage = new GetServerMessage();
        
        try {
			// Only the name is URL-encoded, so "my clip" is sent as "my+clip". IsPrivate, Subject,
			// Volume, Type and Effect are sent as literals, not from the selection index fields.
			id = ServerMessage.stringQuery(queryer.getServerURI()+"?material="+DefaultSetting.MaterialField[materialType]+
					"&Name="+URLEncoder.encode(uploadName, "UTF-8")+
					"&FileSource="+uploadFileSource +
					"&Author="+userID +
					"&IsPrivate="+1+
					"&Subject="+11+
					"&Volume="+ 0 +
					"&Type="+   2 +
					"&Effect=" + "C");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		};
        
        // If encoding throws, id stays "" and the caller still gets RESULT_OK with an empty
        // soundID.
        Intent i = new Intent(UploadSound.this,SelectSound.class);
		i.putExtra("soundID", id);
        setResult(RESULT_OK, i);
        finish();
    }
}
