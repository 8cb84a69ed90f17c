/*
 * Shows a film's scenes in a grid where the user can add, edit or delete scenes, pick a subject
 * and type for a new film, and then save the film or start a presentation. onCreate sets things up
 * in a fixed order. It binds the views, reads the intent extras, builds the adapters and category
 * lists, fills the widgets, splits the film's semicolon-separated scene order into IDs, adds the
 * action buttons, and then starts a background task. That task queries each scene's materials and
 * adds the scenes to sceneList, ending with a placeholder item whose ID is "0". PreviewScene
 * results and deletions change sceneList, and updateSceneList rebuilds the film's scene order from
 * it, so saving and presenting use the current order.
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ncu.hcilab.ilc.adapter.LabelButtonAdapter;
import ncu.hcilab.ilc.adapter.SceneListAdapter;
import ncu.hcilab.ilc.object.FilmObject;
import ncu.hcilab.ilc.object.LabelButton;
import ncu.hcilab.ilc.object.SceneObject;
import ncu.hcilab.ilc.util.DBQueryer;

public class PreviewFilm extends Activity {

	/**
	 * True when the launching intent asks for a new film. It selects the default category IDs,
	 * shows the category panel, and makes PresentFilm insert the film first.
	 */
	private boolean newmaterial;
	/**
	 * subjectID and typeID hold the IDs of the chosen categories and are passed to InsertFilm. "0"
	 * is the ID of each list's first, uncategorised item.
	 */
	private String userID, subjectID, typeID, UserName;
	private FilmObject film;
	/**
	 * presentToPC is set by the button chosen in the presentation dialog and passed to
	 * Presentation as "PresentToPC".
	 */
	private boolean edited, presentToPC;
	
	/**
	 * sceneid holds the IDs split from the scene order. materialIDs and materialPos hold the
	 * tab-separated fields of the latest per-scene query.
	 */
	private String[] sceneid, materialIDs, materialPos;
	
	private GridView sceneListView, actionmenuView;
	private EditText filmnameEdit;
	private LinearLayout categoryPanel;
	private Button filmsubjectButton, filmtypeButton;
	
	/**
	 * Holds the loaded scenes in scene order, followed by the placeholder once loading finishes.
	 */
	private List<SceneObject> sceneList;
	private SceneListAdapter sceneAdapter;
	/**
	 * actionList's order matters: appbarbtnClick treats index 0 as save and index 1 as present,
	 * matching loadManiBtn.
	 */
	private List<LabelButton> actionList, subjectList, typeList;
	private LabelButtonAdapter actionAdapter, subjectAdapter, typeAdapter; 
	
	private DBQueryer queryer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_previewfilm);
		
		// setObject must run before initAdapter, because the adapters attach to its views.
		// getBundleData must run before initWidgets and getSituationID, which read film.
		// initAdapter creates the queryer that loadCategory uses, and the task needs sceneid from
		// getSituationID. Every one of these steps reads the intent extras through film, so the
		// intent must carry them.
		setObject();
		getBundleData();
		initAdapter();
		loadCategory();
		initWidgets();
		getSituationID();
		loadManiBtn();
		new LoadSceneElements().execute();
	}

	private void setObject() {
		sceneListView = findViewById(R.id.FilmPreview_FilmGridView);
		sceneListView.findFocus();
		
		actionmenuView = findViewById(R.id.PreviewFilm_ActionMenuView);
		
		filmnameEdit = findViewById(R.id.FilmPreview_FilmNameEditText);
		filmnameEdit.clearFocus();
		
		filmsubjectButton = findViewById(R.id.FilmPreview_FilmSubjectButton);
		filmsubjectButton.setOnClickListener(subjectButtonClick);
		
		filmtypeButton = findViewById(R.id.FilmPreview_FilmTypeButton);
		filmtypeButton.setOnClickListener(typeButtonClick);
		
		categoryPanel = findViewById(R.id.FilmPreview_CategoryPanel);
		
		presentToPC = true;
	}

	private View.OnClickListener subjectButtonClick = new View.OnClickListener () {

		@Override
		public void onClick(View v) {
			showPickerDialogue(true);
		}
	};
	
	private View.OnClickListener typeButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showPickerDialogue(false);
		}
	};
	
	private void getBundleData() {
		Bundle bdl = this.getIntent().getExtras();
		if (bdl != null) {
			userID = bdl.getString("UserID");
			UserName = bdl.getString("UserName");
			newmaterial = bdl.getBoolean("NewMaterial");
			// A new film starts with an empty scene order and category "0", matching index 0 of
			// each category list. An existing film keeps its stored IDs while the selected indexes
			// stay at their default of 0.
			if(newmaterial) {
				film = new FilmObject(bdl.getString("FilmName"), "");
				subjectID = "0";
				subjectSelectedIndex = 0;
				typeID = "0";
				typeSelectedIndex = 0;
			} else {
				film = new FilmObject(bdl.getString("FilmName"), bdl.getString("SceneOrder"));
				subjectID = bdl.getString("FilmSubject");
				typeID = bdl.getString("FilmType");
			}
		}
	}
	
	private void initAdapter() {
		queryer = new DBQueryer(PreviewFilm.this);
		
		sceneList = new ArrayList<SceneObject>();
		sceneAdapter = new SceneListAdapter(PreviewFilm.this, sceneList);
		sceneListView.setAdapter(sceneAdapter);
		sceneListView.setOnItemClickListener(sceneitemlistener);
		sceneListView.setOnCreateContextMenuListener(scenecontextmenulistener);
		
		actionList = new ArrayList<LabelButton>();
		actionAdapter = new LabelButtonAdapter(PreviewFilm.this, actionList);
		actionmenuView.setAdapter(actionAdapter);
		actionmenuView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		actionmenuView.setOnItemClickListener(appbarbtnClick);
		
		subjectList = new ArrayList<LabelButton>();
		subjectAdapter = new LabelButtonAdapter(PreviewFilm.this, subjectList);
		typeList = new ArrayList<LabelButton>();
		typeAdapter = new LabelButtonAdapter(PreviewFilm.this, typeList);
	}	
	
	private void initWidgets() {
		String flmname = film.getName();
		// With no name in the extras, the field shows the current date as an eight-digit
		// year-month-day string.
		if(flmname == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date dt = new Date();
			flmname = sdf.format(dt);
		}
		filmnameEdit.setText(flmname);
		
		// The subject and type pickers are reachable only for new films.
		if(newmaterial) {
			categoryPanel.setVisibility(View.VISIBLE);
		} else {
			categoryPanel.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Handles the two action buttons by position. A button does nothing until
	 * checkPublishbtnStatus enables it.
	 */
	public AdapterView.OnItemClickListener appbarbtnClick = new AdapterView.OnItemClickListener () {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			actionmenuView.requestFocusFromTouch();
			actionmenuView.setSelection(position);
			actionAdapter.notifyDataSetChanged();
			if(actionList.get(position).isEnable()) {
				if(position == 0) {
					SaveFilm();
				} else if(position == 1) {
					PresentFilm();
				}
			}
		}	
	};
	
	// handle scene click action
	private int selectedscene;
	/**
	 * Stores the tapped index in selectedscene, which the context menu, deleteScene and the edit
	 * result all rely on. Tapping the placeholder (ID "0") opens PreviewScene for a new scene with
	 * request code 1. Tapping a real scene opens the edit/delete context menu.
	 */
	public AdapterView.OnItemClickListener sceneitemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			selectedscene = pos;
			sceneListView.requestFocusFromTouch();
			sceneListView.setSelection(selectedscene);
			sceneAdapter.notifyDataSetChanged();
			
			if(sceneList.get(selectedscene).getID() == "0") {
				Intent i = new Intent();
				i.setClass(PreviewFilm.this, PreviewScene.class);
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("NewScene", true);
				bundle.putString("UserID", userID);
				i.putExtras(bundle);
				
				startActivityForResult(i, 1);	
			} else {
				openContextMenu(sceneListView);
			}
		}
	};
	
	/**
	 * These item IDs are matched in onContextItemSelected. The order arguments put edit (0) above
	 * delete (1) in the menu, whatever order they are added in.
	 */
	private static final int EDIT = 0;
	private static final int DELETE = 1;	// Menu id
	public View.OnCreateContextMenuListener scenecontextmenulistener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.add(0, DELETE, 1, "刪除");
			menu.add(0, EDIT, 0, "編輯");
		}
	};
	
	private void getSituationID() {
		String scno = film.getSceneOrder();
		// An empty order would split into one empty ID, so it becomes a zero-length array instead.
		// For example, "12;7" splits to "12" and "7".
		if("".equals(scno)) {
			sceneid = new String[0];
		} else {
			sceneid = scno.split(";");
		}
	}
	
	// loads all scenes of the film on the calling thread
	private void loadSceneData() {
		for (int i = 0; i < sceneid.length; i++) {
			SceneObject s = new SceneObject();
			s.setID(sceneid[i]);
			s.setNo(String.valueOf(i + 1));
			materialIDs = queryer.SelectIdsInScene(sceneid[i]).split("\t");
			String bgimgsrc = queryer.SelectSrcInMaterial("bgimg", materialIDs[0]);
			s.setBgImg(materialIDs[0], queryer.getMaterialURL() + DefaultSetting.BgImgPath + bgimgsrc);
			String fgimgsrc = queryer.SelectSrcInMaterial("fgimg", materialIDs[1]);
			s.setFgImg(materialIDs[1], queryer.getMaterialURL() + DefaultSetting.FgImgPath + fgimgsrc);
			String charsrc = queryer.SelectSrcInMaterial("char", materialIDs[2]);
			s.setChar(materialIDs[2], queryer.getMaterialURL() + DefaultSetting.CharPath + charsrc);
			s.setSoundListID(materialIDs[3]);
			s.setPropListID(materialIDs[4]);
			sceneList.add(s);
			sceneAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs the database queries off the UI thread and hands each finished scene to
	 * onProgressUpdate. onProgressUpdate adds it to sceneList on the main thread, so the adapter's
	 * list is changed only there.
	 */
	private class LoadSceneElements extends AsyncTask<Void, SceneObject, String> {

		String idstring, bgimgsrc, fgimgsrc, charsrc;

		@Override
		protected String doInBackground(Void... arg0) {
			for (int i = 0; i < sceneid.length; i++) {
				SceneObject s = new SceneObject();
				s.setID(sceneid[i]);
				s.setNo(String.valueOf(i + 1));
				idstring = queryer.SelectIdsInScene(sceneid[i]);
				// The row's fields are, in order: background, foreground and character material
				// IDs, then the sound list ID and the prop list ID. Each image URL is the material
				// base URL plus the folder path plus the source file name from
				// SelectSrcInMaterial.
				materialIDs = idstring.split("\t");
				bgimgsrc = queryer.SelectSrcInMaterial("bgimg", materialIDs[0]);
				s.setBgImg(materialIDs[0], queryer.getMaterialURL() + DefaultSetting.BgImgPath + bgimgsrc);
				fgimgsrc = queryer.SelectSrcInMaterial("fgimg", materialIDs[1]);
				s.setFgImg(materialIDs[1], queryer.getMaterialURL() + DefaultSetting.FgImgPath + fgimgsrc);
				charsrc = queryer.SelectSrcInMaterial("char", materialIDs[2]);
				s.setChar(materialIDs[2], queryer.getMaterialURL() + DefaultSetting.CharPath + charsrc);
				s.setSoundListID(materialIDs[3]);
				s.setPropListID(materialIDs[4]);
				
				publishProgress(s);
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(SceneObject... values) {
			super.onProgressUpdate(values);
			sceneList.add(values[0]);
			sceneAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The placeholder is appended only after every real scene, so it ends up last. Button
			// status is checked only once the list is complete.
			appendSceneItem();
			checkPublishbtnStatus();
		}
	}
	
	/**
	 * Adds the "add scene" tile with ID "0". onActivityResult inserts new scenes at size()-1,
	 * which keeps this tile at the end.
	 */
	public void appendSceneItem() {
		SceneObject s = new SceneObject();
		s.setID("0");
		s.setBgImgPath(queryer.getMaterialURL() + DefaultSetting.BgImgPath + "addscene.png");
		sceneList.add(s);
		sceneAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds the save and start-presentation buttons, both disabled until the scenes have loaded.
	 */
	private void loadManiBtn() {
		String[] manilabel = {"儲存教材", "開始放映"};
		int[] maniimgsrc = {R.drawable.savescene, R.drawable.startpresentation};
		for(int i = 0 ; i < manilabel.length; i++){
			LabelButton item = new LabelButton();
			item.setLabel(manilabel[i]);
			item.setImgSource(maniimgsrc[i]);
			item.setAccentColor(1);
			item.setEnable(false);
			actionList.add(item);
		}
		actionAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Index of the item currently marked active in each category list, so the next pick can clear
	 * it.
	 */
	private int subjectSelectedIndex, typeSelectedIndex;
	/**
	 * Each list starts with a fixed "0" item marked active, followed by server rows. A reply of
	 * the literal string "null" means there are no rows. Rows are split on newlines and columns on
	 * tabs: column 0 is the ID and column 1 is the name. For example, the row "3\tMath" gives ID
	 * "3" and label "  Math". The two leading spaces are trimmed when the label is copied onto the
	 * button.
	 */
	private void loadCategory() {
		subjectList.clear();
		LabelButton item = new LabelButton();
		item.setActive(true);
		item.hideIcon();
		item.setID("0");
		item.setLabel("  尚未分科");
		item.setAccentColor(6);
		subjectList.add(item);
		String msg = queryer.SelectCategoryList("subject");
		if(!msg.equals("null")) {
			String[] rows = msg.split("\n");
			for(int i = 0; i < rows.length; i++) {
				String[] cols = rows[i].split("\t");
				item = new LabelButton();
				item.setActive(false);
				item.hideIcon();
				item.setID(cols[0]);
				item.setLabel("  " + cols[1]);
				item.setAccentColor(6);
				subjectList.add(item);
			}
		}
		subjectAdapter.notifyDataSetChanged();
		
		typeList.clear();
		item = new LabelButton();
		item.setActive(true);
		item.hideIcon();
		item.setID("0");
		item.setLabel("  尚未分類");
		item.setAccentColor(6);
		typeList.add(item);
		msg = queryer.SelectCategoryList("type");
		if(!msg.equals("null")) {
			String[] rows = msg.split("\n");
			for(int i = 0; i < rows.length; i++) {
				String[] cols = rows[i].split("\t");
				item = new LabelButton();
				item.setActive(false);
				item.hideIcon();
				item.setID(cols[0]);
				item.setLabel("  " + cols[1]);
				item.setAccentColor(6);
				typeList.add(item);
			}	
		}
		typeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Reuses the shared subject or type adapter inside a dialog. A pick moves the active flag from
	 * the stored index to the tapped one, records the ID and index, shows the trimmed label on the
	 * button, and closes the dialog.
	 */
	private void showPickerDialogue(boolean isSubject) {
		final Dialog dialog = new Dialog(PreviewFilm.this, android.R.style.Theme_Holo_Dialog);
		dialog.setContentView(R.layout.dialogue_categorypicker);
		
		final GridView categoryView = dialog.findViewById(R.id.CategoryPicker_GridView);
		categoryView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		
		if(isSubject) {
			dialog.setTitle("選擇科目");
			categoryView.setAdapter(subjectAdapter);
			categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					categoryView.requestFocusFromTouch();
					subjectAdapter.notifyDataSetChanged();
					subjectList.get(subjectSelectedIndex).setActive(false);
					subjectList.get(position).setActive(true);
					subjectID = subjectList.get(position).getID();
					subjectSelectedIndex = position;
					filmsubjectButton.setText(subjectList.get(position).getLabel().trim());
					dialog.dismiss();
				}
			});	
		} else {
			dialog.setTitle("選擇類型");
			categoryView.setAdapter(typeAdapter);
			categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					categoryView.requestFocusFromTouch();
					typeAdapter.notifyDataSetChanged();
					typeList.get(typeSelectedIndex).setActive(false);
					typeList.get(position).setActive(true);
					typeID = typeList.get(position).getID();
					typeSelectedIndex = position;
					filmtypeButton.setText(typeList.get(position).getLabel().trim());
					dialog.dismiss();
				}
			});
		}
		
		dialog.show();
	}
	
	private void SaveFilm() {
		// Writes the film with its cleaned name, the scene order kept by updateSceneList, both
		// category IDs and the user, then closes the screen.
		queryer.InsertFilm(CheckReservedWords(filmnameEdit.getText().toString()), film.getSceneOrder(), subjectID, typeID, userID);
 		finish();
	}
	
	private void PresentFilm() {
		// Only new films are inserted before presenting; existing films are shown without being
		// written here.
		if(newmaterial){
			queryer.InsertFilm(CheckReservedWords(filmnameEdit.getText().toString()), film.getSceneOrder(), subjectID, typeID, userID);
		}
		showDialogueWindow();
	}
	
	private String CheckReservedWords(String input) {
		// The replacements run in this order, so "a & b?" becomes "a and b?", then "a and b ".
		// InsertFilm encodes the result for the URL.
		input = input.replace("&", "and");
		input = input.replace("?", " ");
		return input;
	}
	
	/**
	 * The placeholder is always in the list, so at least one real scene is needed. A list holding
	 * only the placeholder has size 1 and disables both buttons.
	 */
	private void checkPublishbtnStatus() {
		for(int i = 0 ; i < actionList.size() ; i++) {
			if(sceneList.size() > 1) {
				actionList.get(i).setEnable(true);
			} else {
				actionList.get(i).setEnable(false);
			}
		}
		actionAdapter.notifyDataSetChanged();
	}

	/**
	 * Both choices open Presentation with the current scene order. The PC choice also sends the
	 * user name and the film name from the text field.
	 */
	private void showDialogueWindow() {		
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(PreviewFilm.this, android.R.style.Theme_Holo_Dialog);

		MyAlertDialog.setTitle("開始放映");
		MyAlertDialog.setMessage("要同步在電腦上放映嗎?");
		
		DialogInterface.OnClickListener OnlineClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				presentToPC = true;
				
				Intent i = new Intent(PreviewFilm.this, Presentation.class);
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("PresentToPC", presentToPC);
				bundle.putString("UserName", UserName);
				bundle.putString("FilmName", filmnameEdit.getText().toString());
				bundle.putString("SceneOrder", film.getSceneOrder());
				i.putExtras(bundle);
				
				startActivity(i);
			}
		};
		
		DialogInterface.OnClickListener OfflineClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				presentToPC = false;
				
				Intent i = new Intent(PreviewFilm.this, Presentation.class);
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("PresentToPC", presentToPC);
				bundle.putString("SceneOrder", film.getSceneOrder());
				i.putExtras(bundle);
				
				startActivity(i);
			}
		};
		
		MyAlertDialog.setPositiveButton("同步在電腦放映", OnlineClick);
		MyAlertDialog.setNegativeButton("只在平板放映", OfflineClick);
		MyAlertDialog.show();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case EDIT:
			{
				Intent i = new Intent();
				i.setClass(PreviewFilm.this, PreviewScene.class);
				
				// Position, scale, layer and sound/prop order data are fetched once per scene and
				// then marked as cached, so later edits skip the queries.
				if(!sceneList.get(selectedscene).isCached()) {
					loadSceneCache(selectedscene);
					sceneList.get(selectedscene).setCached();
				}
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("NewScene", false);
				bundle.putString("UserID", userID);
				bundle.putString("SceneID", sceneList.get(selectedscene).getID());
				bundle.putString("BgImgID", sceneList.get(selectedscene).getBgImgId());
				bundle.putString("BgImgPath", sceneList.get(selectedscene).getBgImgPath());
				bundle.putString("FgImgID", sceneList.get(selectedscene).getFgImgId());
				bundle.putString("FgImgPath", sceneList.get(selectedscene).getFgImgPath());
				bundle.putInt("FgImgScale", sceneList.get(selectedscene).getFgImgScale());
				bundle.putInt("FgImgPosH", sceneList.get(selectedscene).getFgImgPosH());
				bundle.putInt("FgImgPosV", sceneList.get(selectedscene).getFgImgPosV());
				bundle.putString("FgImgLayer", sceneList.get(selectedscene).getFgImgLayer());
				bundle.putString("CharID", sceneList.get(selectedscene).getCharId());
				bundle.putString("CharPath", sceneList.get(selectedscene).getCharPath());
				bundle.putInt("CharScale", sceneList.get(selectedscene).getCharScale());
				bundle.putInt("CharPosH", sceneList.get(selectedscene).getCharPosH());
				bundle.putInt("CharPosV", sceneList.get(selectedscene).getCharPosV());
				bundle.putString("SoundListID", sceneList.get(selectedscene).getSoundListId());
				bundle.putString("SoundOrderList", sceneList.get(selectedscene).getSoundOrderList());
				bundle.putString("PropListID", sceneList.get(selectedscene).getPropListId());
				bundle.putString("PropOrderList", sceneList.get(selectedscene).getPropOrderList());
				i.putExtras(bundle);
				
				// Request code 2 makes onActivityResult replace the scene at selectedscene.
				startActivityForResult(i, 2);
				break;
			}
			case DELETE:
				deleteScene();
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * SelectPosInScene returns seven tab-separated fields, in order: foreground horizontal and
	 * vertical position, character horizontal and vertical position, foreground scale, character
	 * scale, and foreground layer. Integer.parseInt throws NumberFormatException on a non-numeric
	 * field.
	 */
	private void loadSceneCache(int index) {
		String sndlorder = queryer.GetSoundListById(sceneList.get(selectedscene).getSoundListId());
		sceneList.get(selectedscene).setSoundOrderList(sndlorder);
		String proplorder = queryer.GetPropListById(sceneList.get(selectedscene).getPropListId());
		sceneList.get(selectedscene).setPropOrderList(proplorder);
		materialPos = queryer.SelectPosInScene(sceneList.get(selectedscene).getID()).split("\t");
		sceneList.get(selectedscene).setFgImgPos(Integer.parseInt(materialPos[0]), Integer.parseInt(materialPos[1]));
		sceneList.get(selectedscene).setCharPos(Integer.parseInt(materialPos[2]), Integer.parseInt(materialPos[3]));
		sceneList.get(selectedscene).setFgImgScale(Integer.parseInt(materialPos[4]));
		sceneList.get(selectedscene).setCharScale(Integer.parseInt(materialPos[5]));
		sceneList.get(selectedscene).setFgImgLayer(materialPos[6]);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed edits change nothing. Otherwise a fresh SceneObject is built from
		// the returned extras.
		if(resultCode == RESULT_OK) {
			SceneObject s = new SceneObject();
			s.setID(data.getExtras().getString("SceneID"));
			s.setBgImg(data.getExtras().getString("BgImgID"), data.getExtras().getString("BgImgPath"));
			s.setFgImg(data.getExtras().getString("FgImgID"), data.getExtras().getString("FgImgPath"));
			s.setChar(data.getExtras().getString("CharID"), data.getExtras().getString("CharPath"));
			s.setFgImgScale(data.getExtras().getInt("FgImgScale"));
			s.setCharScale(data.getExtras().getInt("CharScale"));
			s.setFgImgPos(data.getExtras().getInt("FgImgPosH"), data.getExtras().getInt("FgImgPosV"));
			s.setCharPos(data.getExtras().getInt("CharPosH"), data.getExtras().getInt("CharPosV"));
			s.setFgImgLayer(data.getExtras().getString("FgImgLayer"));
			s.setSoundList(data.getExtras().getString("SoundListID"), data.getExtras().getString("SoundOrderList"));
			s.setPropList(data.getExtras().getString("PropListID"), data.getExtras().getString("PropOrderList"));
			
			if(requestCode == 1) {
				// Inserting at size()-1 places the new scene just before the placeholder. For
				// example, with [A, B, placeholder], it goes in at index 2.
				sceneList.add(sceneList.size()-1, s);
				checkPublishbtnStatus();
			}
			if(requestCode == 2) {
				sceneList.set(selectedscene, s);
			}
			
			sceneAdapter.notifyDataSetChanged();
			// Any accepted result rebuilds the scene order, so later saves and presentations
			// include the change.
			updateSceneList();
		}
	}
	
	private void deleteScene() {
		// selectedscene always refers to a real scene here, because tapping the placeholder never
		// opens the context menu.
		sceneList.remove(selectedscene);

		sceneAdapter.notifyDataSetChanged();
		updateSceneList();
		checkPublishbtnStatus();
	}
	
	private void updateSceneList() {
		String newlist = "";
		for(int i = 0 ; i < sceneList.size() ; i++) {
			String sceneid = sceneList.get(i).getID();
			// Skips the placeholder and joins the remaining IDs with semicolons. For example,
			// "12", "7", "0" gives "12;7".
			if(sceneid != "0") {
				// check if is first item
				if(i == 0) {
					newlist += sceneid;
				} else {
					newlist += (";" + sceneid);
				}
			}
		}
		film.setSceneOrder(newlist);
	}
}
