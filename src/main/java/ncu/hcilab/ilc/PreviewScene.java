/*
 * Lets the user build one scene from a background, a foreground image, a character, an ordered
 * list of props and an ordered list of sounds, preview it and return it to the calling activity.
 * onCreate first finds the views, then reads the scene from the intent extras, then builds the
 * lists and adapters, then fills the menus. After that it either opens the background picker or
 * draws the stored scene. Each picker is started for a result whose request code is its material
 * type, and onActivityResult writes the choice into the shared SceneObject and redraws. Taps on
 * the images and list items open context menus, which onContextItemSelected dispatches using the
 * selected indices stored just before. SaveScene writes through DBQueryer, puts the scene into the
 * result intent with RESULT_OK and finishes.
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import ncu.hcilab.ilc.adapter.CustomPropListAdapter;
import ncu.hcilab.ilc.adapter.LabelButtonAdapter;
import ncu.hcilab.ilc.adapter.SoundListAdapter;
import ncu.hcilab.ilc.adapter.TileButtonAdapter;
import ncu.hcilab.ilc.object.ItemObject;
import ncu.hcilab.ilc.object.LabelButton;
import ncu.hcilab.ilc.object.SceneObject;
import ncu.hcilab.ilc.object.TileButton;
import ncu.hcilab.ilc.util.DBQueryer;
import ncu.hcilab.ilc.util.ImageLoader;

/*
 * PreviewScene Use : 根據使用者面板操作加入素材、調整位置、預覽場景與導向下一步製作動作 
 */

public class PreviewScene extends Activity {
	private ImageView bgImageView;
	private ImageView charImageView;
	private ImageView fgImageView;
	private RelativeLayout scenePanel;
	private LinearLayout soundPanel;
	private LinearLayout editPanel;
	private LinearLayout tilePanel;
	private TextView editpanelTextView;
	private ImageButton editPanelCloseButton;
	/**
	 * In small tablet mode this records whether the sound panel is showing in place of the scene
	 * panel. PanelSwitch toggles it and manibtnClick sets it.
	 */
	boolean isSoundPanelOpen;
	/**
	 * Tells the shared move and scale grids which image to change: the foreground when true, the
	 * character when false. initEditPanel sets it.
	 */
	boolean isFgImgEditing;
	/**
	 * True when the inflated layout starts with the sound panel GONE. In that case the scene and
	 * sound panels take turns in the same space and the tile menu switches between them.
	 */
	boolean smallTabletMode;

	/**
	 * Holds the single save button. actionitemClick saves when position 0 is clicked.
	 */
	private GridView actionmenuView;
	private LabelButtonAdapter actionAdapter;
	private List<LabelButton> actionList;

	private ListView sndListView;
	private SoundListAdapter sndAdapter;
	private List<ItemObject> sndList;

	private GridView propGridView;
	private CustomPropListAdapter propAdapter;
	private List<ItemObject> propList;

	/**
	 * The label grid and the tile grid below share manibtnClick, so their positions 0 to 4 must
	 * mean the same action.
	 */
	private GridView labelGridView;
	private LabelButtonAdapter labelAdapter;
	private List<LabelButton> labelList;

	private GridView tilemenuView;
	private TileButtonAdapter tileAdapter;
	private List<TileButton> tileList;

	/**
	 * The four edit grids below form the adjust panel: up (U), left/pick/right (H), down (D) and
	 * smaller/reset/bigger. checkEditStatus enables or disables their buttons at the bounds.
	 */
	private GridView editposUView;
	private LabelButtonAdapter editposUAdapter;
	private List<LabelButton> editposUList;

	private GridView editposHView;
	private LabelButtonAdapter editposHAdapter;
	private List<LabelButton> editposHList;

	private GridView editposDView;
	private LabelButtonAdapter editposDAdapter;
	private List<LabelButton> editposDList;

	private GridView editscaleView;
	private LabelButtonAdapter editscaleAdapter;
	private List<LabelButton> editscaleList;

	/**
	 * Set only when a prop or sound is added, deleted or moved. SaveScene reads them to decide
	 * whether to write new order rows.
	 */
	boolean isSoundEdited;
	boolean isPropEdited;

	private SceneObject scene;
	/**
	 * Read from the "NewScene" extra. It picks the startup path and whether SaveScene inserts or
	 * updates.
	 */
	private boolean newscene;
	private String userID;

	public ImageLoader imageLoader;

	DBQueryer queryer;
	InputStreamReader in = null;
	OutputStreamWriter out = null;

	/**
	 * selectedsnd and selectedprop are set by the item click listeners before the context menu
	 * opens. The menu builders and the delete and move methods then read them.
	 */
	int selectedsnd, selectedprop, sndcount, propcount;

	static Activity act_preview;

	/**
	 * Context menu item ids. Each target gets its own range: 1–3 for sounds, 11–13 for props,
	 * 21–24 for the foreground and 31–34 for the character. Because no id repeats, one switch in
	 * onContextItemSelected can serve all four menus. CANCEL matches no case and does nothing.
	 */
	private static final int CANCEL = 0;
	private static final int DELETESND = 1;
	private static final int MOVESNDBWD = 2;
	private static final int MOVESNDFWD = 3;
	private static final int DELETEPROP = 11;
	private static final int MOVEPROPBWD = 12;
	private static final int MOVEPROPFWD = 13;
	private static final int DELETEFG = 21;
	private static final int PICKFG = 22;
	private static final int ADJUSTFG = 23;
	private static final int SWITCHFGLAYER = 24;
	private static final int DELETECHAR = 31;
	private static final int PICKCHAR = 32;
	private static final int ADJUSTCHAR = 33;
	private static final int SWITCHCHARLAYER = 34;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_previewscene);

		// The order matters. setObject must find the views before initAdapter attaches adapters to
		// them, and getBundleData must fill the scene before loadScene draws it. initAdapter must
		// also create the lists before loadMenus and loadManiBtn add to them.
		setObject();
		getBundleData();
		initAdapter();

		loadMenus();
		loadManiBtn();

		if (newscene) {
			// A new scene goes straight to the background picker (request 1) and draws nothing
			// until a choice comes back.
			newSceneNavi();
		} else {
			loadScene();
		}
	}

	private void setObject() {
		// ImageLoader gets the application context rather than the activity.
		imageLoader = new ImageLoader(getApplicationContext());

		scenePanel = findViewById(R.id.PreviewScene_ScenePanel);
		soundPanel = findViewById(R.id.PreviewScene_SoundPanel);
		editPanel = findViewById(R.id.PreviewScene_EditPanel);
		tilePanel = findViewById(R.id.PreviewScene_TilePanel);

		editPanelCloseButton = findViewById(R.id.PreviewScene_EditPanelImageButton);
		editPanelCloseButton.setOnClickListener(editPanelCloseButtonClick);

		actionmenuView = findViewById(R.id.PreviewScene_ActionMenuView);
		bgImageView = findViewById(R.id.PreviewScene_BgImageView);

		fgImageView = findViewById(R.id.PreviewScene_FgImageView);
		fgImageView.setOnClickListener(fgImgClick);
		fgImageView.setOnCreateContextMenuListener(fgImgContextMenuListener);

		charImageView = findViewById(R.id.PreviewScene_CharImageView);
		charImageView.setOnClickListener(charImgClick);
		charImageView.setOnCreateContextMenuListener(charImgContextMenuListener);

		labelGridView = findViewById(R.id.PreviewScene_MainGridView);
		tilemenuView = findViewById(R.id.PreviewScene_TileGridView);
		editpanelTextView = findViewById(R.id.PreviewScene_EditPanelTextView);
		editposUView = findViewById(R.id.PreviewScene_EditMoveUGridView);
		editposHView = findViewById(R.id.PreviewScene_EditMoveHGridView);
		editposDView = findViewById(R.id.PreviewScene_EditMoveDGridView);
		editscaleView = findViewById(R.id.PreviewScene_EditScaleTileView);

		sndListView = findViewById(R.id.PreviewScene_SoundListView);
		sndListView.setOnCreateContextMenuListener(sndListContextMenuListener);
		propGridView = findViewById(R.id.PreviewScene_PropListView);
		propGridView.setOnCreateContextMenuListener(propListContextMenuListener);

		// The mode is read from the layout's initial visibility of the sound panel, so it depends
		// on which layout resource was inflated. In wide mode the sound panel starts open.
		if (soundPanel.getVisibility() == View.GONE) {
			smallTabletMode = true;
			isSoundPanelOpen = false;
		} else {
			smallTabletMode = false;
			isSoundPanelOpen = true;
		}
		isFgImgEditing = false;
		isSoundEdited = false;
		isPropEdited = false;
	}

	private void getBundleData() {
		// The scene is always created, even when there are no extras. In that case newscene stays
		// false and loadScene draws whatever the SceneObject defaults hold.
		scene = new SceneObject();

		Bundle bdl = this.getIntent().getExtras();
		if (bdl != null) {
			userID = bdl.getString("UserID");
			newscene = bdl.getBoolean("NewScene");
			// The extras are read only for an existing scene. Missing int extras come back as 0
			// from Bundle.getInt.
			if (!newscene) {
				scene.setID(bdl.getString("SceneID"));
				scene.setBgImg(bdl.getString("BgImgID"),
						bdl.getString("BgImgPath"));
				scene.setFgImg(bdl.getString("FgImgID"),
						bdl.getString("FgImgPath"));
				scene.setChar(bdl.getString("CharID"),
						bdl.getString("CharPath"));
				scene.setFgImgScale(bdl.getInt("FgImgScale"));
				scene.setCharScale(bdl.getInt("CharScale"));
				scene.setFgImgPos(bdl.getInt("FgImgPosH"),
						bdl.getInt("FgImgPosV"));
				scene.setCharPos(bdl.getInt("CharPosH"), bdl.getInt("CharPosV"));
				scene.setFgImgLayer(bdl.getString("FgImgLayer"));
				String sndol = bdl.getString("SoundOrderList");
				String prpol = bdl.getString("PropOrderList");
				// Null order lists become "" because loadpropList, loadsoundList and SaveScene
				// treat "" as "no items" and split any other value on ";".
				if (sndol == null)
					sndol = "";
				if (prpol == null)
					prpol = "";
				scene.setSoundList(bdl.getString("SoundListID"), sndol);
				scene.setPropList(bdl.getString("PropListID"), prpol);
			}
		}
	}

	private void initAdapter() {
		// The DB helper is created here, before any list load uses it.
		queryer = new DBQueryer(this);

		// Each grid gets its own list, wrapped by its adapter. Later code changes a list in place
		// and then calls that adapter's notifyDataSetChanged so the grid redraws.
		actionList = new ArrayList<LabelButton>();
		actionAdapter = new LabelButtonAdapter(this, actionList);
		actionmenuView.setAdapter(actionAdapter);
		actionmenuView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		actionmenuView.setOnItemClickListener(actionitemClick);

		propList = new ArrayList<ItemObject>();
		propAdapter = new CustomPropListAdapter(this, propList);
		propGridView.setAdapter(propAdapter);
		propGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		propGridView.setOnItemClickListener(propItemClick);
		sndList = new ArrayList<ItemObject>();
		sndAdapter = new SoundListAdapter(this, sndList);
		sndListView.setAdapter(sndAdapter);
		sndListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sndListView.setOnItemClickListener(sndItemClick);

		labelList = new ArrayList<LabelButton>();
		labelAdapter = new LabelButtonAdapter(this, labelList);
		labelGridView.setAdapter(labelAdapter);
		labelGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		labelGridView.setOnItemClickListener(manibtnClick);
		tileList = new ArrayList<TileButton>();
		tileAdapter = new TileButtonAdapter(this, tileList);
		tilemenuView.setAdapter(tileAdapter);
		tilemenuView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		// The same listener as the label grid, so tile positions 0 to 4 match the label buttons.
		// Position 5 exists only in the tile list.
		tilemenuView.setOnItemClickListener(manibtnClick);

		editposUList = new ArrayList<LabelButton>();
		editposHList = new ArrayList<LabelButton>();
		editposDList = new ArrayList<LabelButton>();
		editposUAdapter = new LabelButtonAdapter(this, editposUList);
		editposHAdapter = new LabelButtonAdapter(this, editposHList);
		editposDAdapter = new LabelButtonAdapter(this, editposDList);
		editposUView.setAdapter(editposUAdapter);
		editposHView.setAdapter(editposHAdapter);
		editposDView.setAdapter(editposDAdapter);
		editposUView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		editposHView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		editposDView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		editposUView.setOnItemClickListener(editposubtnClick);
		editposHView.setOnItemClickListener(editposhbtnClick);
		editposDView.setOnItemClickListener(editposdbtnClick);

		editscaleList = new ArrayList<LabelButton>();
		editscaleAdapter = new LabelButtonAdapter(this, editscaleList);
		editscaleView.setAdapter(editscaleAdapter);
		editscaleView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		editscaleView.setOnItemClickListener(editscalebtnClick);
	}

	private void loadMenus() {
		String[] actionlabel = { "儲存場景" };
		int[] actionimgsrc = { R.drawable.savescene };
		for (int i = 0; i < actionlabel.length; i++) {
			LabelButton item = new LabelButton();
			item.setLabel(actionlabel[i]);
			item.setImgSource(actionimgsrc[i]);
			item.setEnable(true);
			item.setAccentColor(10);
			actionList.add(item);
		}
		actionAdapter.notifyDataSetChanged();

		// Six tiles. Index 5 is the panel toggle, and PanelSwitch and manibtnClick rewrite its
		// label and icon through tileList.get(5).
		String[] manilabel = { "挑選背景", "挑選前景", "挑選人物", "加入字卡", "加入對話", "對話/音效列表" };
		int[] maniimgsrc = { R.drawable.editbackground,
				R.drawable.editforeground, R.drawable.editcharacter,
				R.drawable.addprop, R.drawable.adddialogue, R.drawable.soundlist };
		int[] maniaccent = { 12, 12, 12, 12, 12, 6 };
		for (int i = 0; i < manilabel.length; i++) {
			TileButton mani = new TileButton();
			mani.setLabel(manilabel[i]);
			mani.setImgSource(maniimgsrc[i]);
			mani.setAccentColor(maniaccent[i]);
			mani.setEnable(true);
			tileList.add(mani);
		}
		tileAdapter.notifyDataSetChanged();

		LabelButton mani = new LabelButton();
		mani.hideLabel();
		mani.setImgSource(R.drawable.edit_moveup);
		mani.setAccentColor(12);
		mani.setEnable(true);
		editposUList.add(mani);
		editposUAdapter.notifyDataSetChanged();

		// The middle button of the horizontal row is highlighted. initEditPanel swaps its icon
		// between foreground and character, and a click on it reopens that picker.
		int[] editposimgsrc = { R.drawable.edit_moveleft,
				R.drawable.editcharacter, R.drawable.edit_moveright };
		boolean[] editposhighlight = { false, true, false };
		for (int i = 0; i < editposimgsrc.length; i++) {
			mani = new LabelButton();
			mani.hideLabel();
			mani.setHighlightMode(editposhighlight[i]);
			mani.setImgSource(editposimgsrc[i]);
			mani.setAccentColor(12);
			mani.setEnable(true);
			editposHList.add(mani);
		}
		editposHAdapter.notifyDataSetChanged();

		mani = new LabelButton();
		mani.hideLabel();
		mani.setImgSource(R.drawable.edit_movedown);
		mani.setAccentColor(12);
		mani.setEnable(true);
		editposDList.add(mani);
		editposDAdapter.notifyDataSetChanged();

		// The middle scale button resets the scale to 4. The outer buttons step it by one.
		int[] editscaleimgsrc = { R.drawable.edit_smaller, R.drawable.edit_scale,
				R.drawable.edit_bigger };
		boolean[] editscalehighlight = { false, true, false };
		for (int i = 0; i < editscaleimgsrc.length; i++) {
			LabelButton scale = new LabelButton();
			scale.setHighlightMode(editscalehighlight[i]);
			scale.setImgSource(editscaleimgsrc[i]);
			scale.setAccentColor(12);
			scale.setEnable(true);
			editscaleList.add(scale);
		}
		editscaleAdapter.notifyDataSetChanged();
	}

	private void loadManiBtn() {
		// Five buttons with the same order as the first five tiles, without the panel toggle.
		String[] manilabel = { "挑選背景", "挑選前景", "挑選人物", "加入字卡", "加入對話" };
		int[] maniimgsrc = { R.drawable.editbackground,
				R.drawable.editforeground, R.drawable.editcharacter,
				R.drawable.addprop, R.drawable.adddialogue };
		for (int i = 0; i < manilabel.length; i++) {
			LabelButton mani = new LabelButton();
			mani.setLabel(manilabel[i]);
			mani.setImgSource(maniimgsrc[i]);
			mani.setAccentColor(12);
			mani.setEnable(true);
			labelList.add(mani);
		}
		labelAdapter.notifyDataSetChanged();
	}

	private void newSceneNavi() {
		EditImageMaterial(1);
	}

	private void loadScene() {
		// Redraws every layer and reloads both lists from the scene. The delete methods also call
		// it to refresh.
		loadBgImg();
		loadFgImg();
		loadChar();
		loadpropList();
		loadsoundList();
	}

	private void loadBgImg() {
		imageLoader.DisplayImage(scene.getBgImgPath(), bgImageView);
	}

	/**
	 * The foreground snaps to a 10-step grid. Its width is scale * unit, and each margin is pos *
	 * (free space / 9), so pos 0 touches one edge and pos 9 the other. For example, with fullw 900
	 * and a 180-wide view, each step is 720 / 9 = 80, and pos 9 gives a left margin of 720. The
	 * steps use the width just set and getHeight(), the height from the last layout pass.
	 */
	private void loadFgImg() {
		int fullw = (int) getResources().getDimension(
				R.dimen.MockupSceneWidth);
		int fullh = (int) getResources().getDimension(
				R.dimen.MockupSceneHeight);
		int unit = (int) getResources().getDimension(R.dimen.FgImgUnitWidth);
		imageLoader.DisplayImage(scene.getFgImgPath(), fgImageView);

		fgImageView.getLayoutParams().width = scene.getFgImgScale() * unit;
		fgImageView.requestLayout();

		RelativeLayout.LayoutParams imgMargin = new RelativeLayout.LayoutParams(
				fgImageView.getLayoutParams());
		// The copy keeps only the size, so the bottom alignment that bottomMargin counts from is set again.
		imgMargin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgMargin.leftMargin = ((fullw - imgMargin.width) / 9)
				* scene.getFgImgPosH();
		imgMargin.bottomMargin = ((fullh - fgImageView.getHeight()) / 9)
				* scene.getFgImgPosV();
		fgImageView.setLayoutParams(imgMargin);
		fgImageView.requestLayout();
	}

	private void loadChar() {
		int fullw = (int) getResources().getDimension(
				R.dimen.MockupSceneWidth);
		int fullh = (int) getResources().getDimension(
				R.dimen.MockupSceneHeight);
		// The character uses the same unit width and 10-step grid as the foreground. For example,
		// with fullw 900, scale 4 and a unit of 50, the width is 200 and each horizontal step is
		// 700 / 9 = 77 after integer division, so pos 9 gives 693 and leaves a 7 px gap.
		int unit = (int) getResources().getDimension(R.dimen.FgImgUnitWidth);
		imageLoader.DisplayImage(scene.getCharPath(), charImageView);

		charImageView.getLayoutParams().width = scene.getCharScale() * unit;
		charImageView.requestLayout();

		RelativeLayout.LayoutParams imgMargin = new RelativeLayout.LayoutParams(
				charImageView.getLayoutParams());
		// The copy keeps only the size, so the bottom alignment that bottomMargin counts from is set again.
		imgMargin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imgMargin.leftMargin = ((fullw - imgMargin.width) / 9)
				* scene.getCharPosH();
		// The vertical step uses the view's height from the last layout, not a height for the new
		// width. For example, with fullh 600 and a height of 150, each step is 50, so posV 3 gives
		// a bottom margin of 150.
		imgMargin.bottomMargin = ((fullh - charImageView.getHeight()) / 9)
				* scene.getCharPosV();
		charImageView.setLayoutParams(imgMargin);
		charImageView.requestLayout();
	}

	private void loadpropList() {
		// The list is cleared first so a reload replaces the items instead of appending to them.
		propList.clear();
		propAdapter.notifyDataSetChanged();

		// The order string is prop IDs joined by ";". For example, "12;7" gives two props in that
		// order, each looked up twice (label, then source file). The image path is the material
		// URL, then PropPath, then the source.
		String prpol = scene.getPropOrderList();
		if (!"".equals(prpol)) {
			String[] propIDList = prpol.split(";");
			for (int i = 0; i < propIDList.length; i++) {
				String proplabel = queryer.SelectPropLabelById(propIDList[i]);
				String propsrc = queryer.SelectPropSourceById(propIDList[i]);
				ItemObject prop = new ItemObject();
				prop.setID(propIDList[i]);
				prop.setName(proplabel);
				prop.setPath(queryer.getMaterialURL() + DefaultSetting.PropPath
						+ propsrc);
				propList.add(prop);
				propAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadsoundList() {
		sndList.clear();
		sndAdapter.notifyDataSetChanged();

		// The same format as the prop order. Each sound ID is looked up for its subtitle, which
		// becomes the row's name.
		String sndol = scene.getSoundOrderList();
		if (!"".equals(sndol)) {
			String[] sndIDList = sndol.split(";");
			for (int i = 0; i < sndIDList.length; i++) {
				String sndsub = queryer.SelectSoundSubtitleById(sndIDList[i]);
				ItemObject snd = new ItemObject();
				snd.setID(sndIDList[i]);
				snd.setName(sndsub);
				sndList.add(snd);
				sndAdapter.notifyDataSetChanged();
			}
		}
	}

	public OnClickListener fgImgClick = new OnClickListener() {
		public void onClick(View v) {
			// A plain tap opens the same menu a long-press would.
			PreviewScene.this.openContextMenu(fgImageView);
		}
	};

	public OnClickListener charImgClick = new OnClickListener() {
		public void onClick(View v) {
			PreviewScene.this.openContextMenu(charImageView);
		}
	};

	public OnCreateContextMenuListener fgImgContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			menu.add(0, DELETEFG, 0, "刪除前景");
			menu.add(0, PICKFG, 1, "挑選前景");
			menu.add(0, ADJUSTFG, 2, "調整位置/大小");
			// switchImageLayer(false) brings the foreground to the top
			menu.add(0, SWITCHCHARLAYER, 3, "移到最上層");
			menu.add(0, CANCEL, 4, "取消");
			// ID "0" marks "no foreground", the value deleteFgImg stores. Delete is disabled then
			// because there is nothing to remove.
			if (scene.getFgImgId().equals("0")) {
				menu.findItem(DELETEFG).setEnabled(false);
			}
		}
	};

	public OnCreateContextMenuListener charImgContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			menu.add(1, DELETECHAR, 0, "刪除人物");
			menu.add(1, PICKCHAR, 1, "挑選人物");
			menu.add(1, ADJUSTCHAR, 2, "調整位置/大小");
			// switchImageLayer(true) brings the character to the top
			menu.add(1, SWITCHFGLAYER, 3, "移到最上層");
			menu.add(1, CANCEL, 4, "取消");
			// ID "0" marks "no character", the value deleteChar stores.
			if (scene.getCharId().equals("0")) {
				menu.findItem(DELETECHAR).setEnabled(false);
			}
		}
	};

	public OnCreateContextMenuListener sndListContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			menu.add(2, DELETESND, 0, "刪除對話");
			menu.add(2, MOVESNDBWD, 1, "上移一格");
			menu.add(2, MOVESNDFWD, 2, "下移一格");
			menu.add(2, CANCEL, 3, "取消");
			// This relies on selectedsnd, which sndItemClick sets before opening the menu. With
			// one item both move entries are disabled, because the index is both first and last.
			if (selectedsnd == 0) {
				menu.findItem(MOVESNDBWD).setEnabled(false);
			}
			if (selectedsnd == sndList.size() - 1) {
				menu.findItem(MOVESNDFWD).setEnabled(false);
			}
		}
	};

	public OnCreateContextMenuListener propListContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			menu.add(3, DELETEPROP, 0, "刪除字卡");
			menu.add(3, MOVEPROPBWD, 1, "前移一格");
			menu.add(3, MOVEPROPFWD, 2, "後移一格");
			menu.add(3, CANCEL, 3, "取消");
			// The same bounds rule as the sound menu, checked against selectedprop and the prop
			// list size.
			if (selectedprop == 0) {
				menu.findItem(MOVEPROPBWD).setEnabled(false);
			}
			if (selectedprop == propList.size() - 1) {
				menu.findItem(MOVEPROPFWD).setEnabled(false);
			}
		}
	};

	public OnItemClickListener propItemClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The index must be stored before openContextMenu, because the menu builder and the
			// later delete or move read it.
			selectedprop = position;
			PreviewScene.this.openContextMenu(propGridView);
			propGridView.requestFocusFromTouch();
			propGridView.setSelection(position);
			propAdapter.notifyDataSetChanged();
		}
	};

	public OnItemClickListener sndItemClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedsnd = position;
			PreviewScene.this.openContextMenu(sndListView);
			sndListView.requestFocusFromTouch();
			sndListView.setSelection(position);
			sndAdapter.notifyDataSetChanged();
		}
	};

	public OnItemClickListener actionitemClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			actionmenuView.requestFocusFromTouch();
			actionmenuView.setSelection(position);
			actionAdapter.notifyDataSetChanged();
			if (position == 0) {
				SaveScene();
			}
		}
	};

	public OnItemClickListener manibtnClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			labelGridView.requestFocusFromTouch();
			labelGridView.setSelection(position);
			labelAdapter.notifyDataSetChanged();
			// Positions 0 to 3 start the image picker with material types 1 to 4 (background,
			// foreground, character, prop). Position 4 starts the sound picker and position 5
			// toggles the panels. The request code equals the type, so onActivityResult can tell
			// which picker replied.
			if (position == 0) {
				EditImageMaterial(1);
			} else if (position == 1) {
				EditImageMaterial(2);
			} else if (position == 2) {
				EditImageMaterial(3);
			} else if (position == 3) {
				EditImageMaterial(4);
			} else if (position == 4) {
				AddSound();
			} else if (position == 5) {
				PanelSwitch();
			}
			// In small mode, a pick for positions 0 to 3 brings back the scene panel and adding a
			// sound shows the sound list, with tile 5 relabelled to match. Position 5 was already
			// handled by PanelSwitch and only refreshes here. In wide mode any click closes the
			// edit panel and shows the sound panel.
			if (smallTabletMode) {
				if (position < 4) {
					isSoundPanelOpen = false;
					scenePanel.setVisibility(View.VISIBLE);
					soundPanel.setVisibility(View.GONE);
					tileList.get(5).setLabel("對話/音效列表");
					tileList.get(5).setImgSource(R.drawable.soundlist);
				} else if (position == 4) {
					isSoundPanelOpen = true;
					scenePanel.setVisibility(View.GONE);
					soundPanel.setVisibility(View.VISIBLE);
					tileList.get(5).setLabel("場景設計圖");
					tileList.get(5).setImgSource(R.drawable.scenemock);
				}
				tileAdapter.notifyDataSetChanged();
			} else {
				soundPanel.setVisibility(View.VISIBLE);
				editPanel.setVisibility(View.GONE);
			}
		}
	};

	public OnItemClickListener editscalebtnClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Disabled buttons are ignored. checkEditStatus disables them at scale 1 and 10, so
			// stepping by one keeps the scale in 1..10 when it starts there. For example, at scale
			// 2, "smaller" gives 1, and the recheck then disables "smaller".
			if (editscaleList.get(position).isEnable()) {
				if (isFgImgEditing) {
					if (position == 0) {
						scene.setFgImgScale(scene.getFgImgScale() - 1);
					}
					if (position == 1) {
						scene.setFgImgScale(4);
					}
					if (position == 2) {
						scene.setFgImgScale(scene.getFgImgScale() + 1);
					}
					loadFgImg();
				} else {
					if (position == 0) {
						scene.setCharScale(scene.getCharScale() - 1);
					}
					if (position == 1) {
						scene.setCharScale(4);
					}
					if (position == 2) {
						scene.setCharScale(scene.getCharScale() + 1);
					}
					loadChar();
				}
				checkEditStatus(isFgImgEditing);
			}
		}
	};

	public OnItemClickListener editposubtnClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			editposUView.requestFocusFromTouch();
			if (editposUList.get(position).isEnable()) {
				// A larger vertical position means a larger bottom margin, so "up" adds 1.
				// checkEditStatus disables it at 9.
				if (isFgImgEditing) {
					if (position == 0) {
						scene.setFgImgPos(scene.getFgImgPosH(),
								scene.getFgImgPosV() + 1);
					}
					loadFgImg();
				} else {
					if (position == 0) {
						scene.setCharPos(scene.getCharPosH(),
								scene.getCharPosV() + 1);
					}
					loadChar();
				}
				checkEditStatus(isFgImgEditing);
			}
		}
	};

	public OnItemClickListener editposhbtnClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			editposHView.requestFocusFromTouch();
			if (editposHList.get(position).isEnable()) {
				if (isFgImgEditing) {
					if (position == 0) {
						scene.setFgImgPos(scene.getFgImgPosH() - 1,
								scene.getFgImgPosV());
					}
					// The middle button reopens the foreground picker. The redraw below still runs
					// with the unchanged position.
					if (position == 1) {
						EditImageMaterial(2);
					}
					if (position == 2) {
						scene.setFgImgPos(scene.getFgImgPosH() + 1,
								scene.getFgImgPosV());
					}
					loadFgImg();
				} else {
					if (position == 0) {
						scene.setCharPos(scene.getCharPosH() - 1,
								scene.getCharPosV());
					}
					// The middle button reopens the character picker, as in the foreground branch.
					if (position == 1) {
						EditImageMaterial(3);
					}
					if (position == 2) {
						scene.setCharPos(scene.getCharPosH() + 1,
								scene.getCharPosV());
					}
					loadChar();
				}
				checkEditStatus(isFgImgEditing);
			}
		}
	};

	public OnItemClickListener editposdbtnClick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			editposDView.requestFocusFromTouch();
			if (editposDList.get(position).isEnable()) {
				if (isFgImgEditing) {
					// "Down" subtracts 1. It is disabled at 0, so the position never goes below 0.
					if (position == 0) {
						scene.setFgImgPos(scene.getFgImgPosH(),
								scene.getFgImgPosV() - 1);
					}
					loadFgImg();
				} else {
					if (position == 0) {
						scene.setCharPos(scene.getCharPosH(),
								scene.getCharPosV() - 1);
					}
					loadChar();
				}
				checkEditStatus(isFgImgEditing);
			}
		}
	};

	private OnClickListener editPanelCloseButtonClick = new OnClickListener() {
		public void onClick(View v) {
			// Shows again whichever panel initEditPanel hid: the tile panel in small mode, the
			// sound panel otherwise.
			if (smallTabletMode) {
				tilePanel.setVisibility(View.VISIBLE);
			} else {
				soundPanel.setVisibility(View.VISIBLE);
			}
			editPanel.setVisibility(View.GONE);
		}
	};

	public void PanelSwitch() {
		// The flag flips first, and the branch then shows the panel it names. Tile 5 is relabelled
		// to name the other panel, so the next click switches back.
		isSoundPanelOpen = !isSoundPanelOpen;
		if (isSoundPanelOpen) {
			scenePanel.setVisibility(View.GONE);
			soundPanel.setVisibility(View.VISIBLE);
			tileList.get(5).setLabel("場景設計圖");
			tileList.get(5).setImgSource(R.drawable.scenemock);
		} else {
			scenePanel.setVisibility(View.VISIBLE);
			soundPanel.setVisibility(View.GONE);
			tileList.get(5).setLabel("對話/音效列表");
			tileList.get(5).setImgSource(R.drawable.soundlist);
		}
		tileAdapter.notifyDataSetChanged();
	}

	public void EditImageMaterial(int type) {
		Intent i = new Intent(PreviewScene.this, SelectImage.class);
		Bundle bundle = new Bundle();
		bundle.putString("UserID", userID);
		bundle.putInt("MaterialType", type);
		i.putExtras(bundle);
		// The request code is the same number as MaterialType, and onActivityResult checks it that
		// way.
		startActivityForResult(i, type);
	}

	public void AddSound() {
		Intent i = new Intent(PreviewScene.this, SelectSound.class);
		Bundle bundle = new Bundle();
		bundle.putString("UserID", userID);
		bundle.putInt("MaterialType", 5);
		i.putExtras(bundle);
		// Sounds use request code 5 and a separate picker activity.
		startActivityForResult(i, 5);
	}

	/**
	 * The order strings are written as new list rows only when an item was added, deleted or moved
	 * during this visit (the edited flags) and the string is not empty. An edited list that is
	 * empty, and an unedited list of a new scene, store "0".
	 */
	public void SaveScene() {
		String scene_id = scene.getID();
		String bgimgid = scene.getBgImgId();
		String fgimgid = scene.getFgImgId();
		String charid = scene.getCharId();
		int fgscale = scene.getFgImgScale();
		int fgposh = scene.getFgImgPosH();
		int fgposv = scene.getFgImgPosV();
		String fglayer = scene.getFgImgLayer();
		int chscale = scene.getCharScale();
		int chposh = scene.getCharPosH();
		int chposv = scene.getCharPosV();

		// "0" is what is stored when a list is empty after editing or, for a new scene, when it
		// was never edited.
		String proplist_id = "0";
		String soundlist_id = "0";

		if (isPropEdited) {
			String prpol = scene.getPropOrderList();
			if (!"".equals(prpol)) {
				proplist_id = queryer.SavePropOrder(prpol);
			}
			// The new list ID is stored on the scene so the update call and the result intent
			// below both carry it. For an existing scene whose list was not edited, the ID loaded
			// from the extras is kept.
			scene.setPropListID(proplist_id);
		}

		if (isSoundEdited) {
			String sndol = scene.getSoundOrderList();
			if (!"".equals(sndol)) {
				soundlist_id = queryer.SaveSoundOrder(sndol);
			}
			scene.setSoundListID(soundlist_id);
		}

		// An insert returns the new scene ID, which is set on the scene before the result intent
		// reads scene.getID().
		if (newscene) {
			// Insert scene into db
			scene_id = queryer.SaveScene(true, "", bgimgid, fgimgid, charid,
					soundlist_id, proplist_id, fgscale, fgposh, fgposv,
					fglayer, chscale, chposh, chposv);
			scene.setID(scene_id);

			Toast.makeText(
					PreviewScene.this,
					"Scene " + scene_id + " > " + "\nbg ID : " + bgimgid
							+ "\n ch ID : " + charid, Toast.LENGTH_LONG).show();
		} else {
			queryer.SaveScene(false, scene.getID(), bgimgid, fgimgid, charid,
					scene.getSoundListId(), scene.getPropListId(), fgscale,
					fgposh, fgposv, fglayer, chscale, chposh, chposv);
		}

		// The result uses the same extra keys getBundleData reads, so the caller can reopen this
		// scene from it. The intent is only handed to setResult as result data; it is not started.
		Intent i = new Intent(this, PreviewFilm.class);
		i.putExtra("SceneID", scene.getID());
		i.putExtra("BgImgID", bgimgid);
		i.putExtra("BgImgPath", scene.getBgImgPath());
		i.putExtra("FgImgID", fgimgid);
		i.putExtra("FgImgPath", scene.getFgImgPath());
		i.putExtra("FgImgScale", fgscale);
		i.putExtra("FgImgPosH", fgposh);
		i.putExtra("FgImgPosV", fgposv);
		i.putExtra("FgImgLayer", fglayer);
		i.putExtra("CharID", charid);
		i.putExtra("CharPath", scene.getCharPath());
		i.putExtra("CharScale", chscale);
		i.putExtra("CharPosH", chposh);
		i.putExtra("CharPosV", chposv);
		i.putExtra("SoundListID", scene.getSoundListId());
		i.putExtra("SoundOrderList", scene.getSoundOrderList());
		i.putExtra("PropListID", scene.getPropListId());
		i.putExtra("PropOrderList", scene.getPropOrderList());
		setResult(RESULT_OK, i);
		// 結束原Activity
		finish();
	}

	private void initEditPanel(boolean isfgimg) {
		// Both the tile and sound panels are hidden while adjusting. The close button restores one
		// of them depending on the mode.
		tilePanel.setVisibility(View.GONE);
		soundPanel.setVisibility(View.GONE);
		if (isfgimg) {
			// This flag decides which image every later move or scale click changes.
			isFgImgEditing = true;
			editPanel.setVisibility(View.VISIBLE);
			editpanelTextView.setText("調整前景位置/大小");
			editposHList.get(1).setImgSource(R.drawable.editforeground);
		} else {
			isFgImgEditing = false;
			editPanel.setVisibility(View.VISIBLE);
			editpanelTextView.setText("調整人物位置/大小");
			editposHList.get(1).setImgSource(R.drawable.editcharacter);
		}
		// Recomputes the enabled buttons for the chosen image. It also notifies the adapters, so
		// the swapped middle icon shows.
		checkEditStatus(isfgimg);
	}

	private void checkEditStatus(boolean isfgimg) {
		int scale, posh, posv;
		if (isfgimg) {
			scale = scene.getFgImgScale();
			posh = scene.getFgImgPosH();
			posv = scene.getFgImgPosV();
		} else {
			scale = scene.getCharScale();
			posh = scene.getCharPosH();
			posv = scene.getCharPosV();
		}
		// The bounds are scale 1..10 and position 0..9 on both axes. A button that would step past
		// a bound is disabled, and the matching buttons are re-enabled once the value leaves the
		// bound.
		if (scale == 1) {
			editscaleList.get(0).setEnable(false);
		} else {
			editscaleList.get(0).setEnable(true);
		}
		if (scale == 10) {
			editscaleList.get(2).setEnable(false);
		} else {
			editscaleList.get(2).setEnable(true);
		}
		if (posh == 0) {
			editposHList.get(0).setEnable(false);
		} else {
			editposHList.get(0).setEnable(true);
		}
		if (posh == 9) {
			editposHList.get(2).setEnable(false);
		} else {
			editposHList.get(2).setEnable(true);
		}
		if (posv == 0) {
			editposDList.get(0).setEnable(false);
		} else {
			editposDList.get(0).setEnable(true);
		}
		// Vertical 9 disables "up" and 0 disables "down", because "up" adds to the position.
		if (posv == 9) {
			editposUList.get(0).setEnable(false);
		} else {
			editposUList.get(0).setEnable(true);
		}
		editscaleAdapter.notifyDataSetChanged();
		editposUAdapter.notifyDataSetChanged();
		editposHAdapter.notifyDataSetChanged();
		editposDAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each branch acts only on RESULT_OK. A cancelled picker leaves the scene as it was.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				scene.setBgImg(data.getExtras().getString("imgID"), data
						.getExtras().getString("imgPath"));
				loadBgImg();
			}
		}

		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				scene.setFgImg(data.getExtras().getString("imgID"), data
						.getExtras().getString("imgPath"));
				// The edit panel opens before the redraw so a new foreground can be placed right
				// away.
				initEditPanel(true);
				loadFgImg();
			}
		}

		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				scene.setChar(data.getExtras().getString("imgID"), data
						.getExtras().getString("imgPath"));
				initEditPanel(false);
				loadChar();
			}
		}

		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				// The picked prop ID is appended to the order string. For example, "" becomes "8",
				// and then "8" becomes "8;3". The whole list is then reloaded from the DB.
				isPropEdited = true;
				String currentproplist = scene.getPropOrderList();
				if ("".equals(currentproplist)) {
					currentproplist = data.getExtras().getString("imgID");
				} else {
					currentproplist += ";" + data.getExtras().getString("imgID");
				}
				scene.setPropOrderList(currentproplist);
				Toast.makeText(PreviewScene.this, "PropList > " + currentproplist,
						Toast.LENGTH_SHORT).show();
				loadpropList();
			}
		}
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				// Sounds are appended the same way, but the result extra key is "soundID".
				isSoundEdited = true;
				String currentsndlist = scene.getSoundOrderList();
				if ("".equals(currentsndlist)) {
					currentsndlist = data.getExtras().getString("soundID");
				} else {
					currentsndlist += ";"
							+ data.getExtras().getString("soundID");
				}
				scene.setSoundOrderList(currentsndlist);
				Toast.makeText(PreviewScene.this, "SoundList > " + currentsndlist,
						Toast.LENGTH_SHORT).show();
				loadsoundList();
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// All four context menus end up here. Their ids do not collide, so one switch covers them.
		switch (item.getItemId()) {
		case DELETESND:
			deleteSelectedSound();
			break;
		case MOVESNDBWD:
			moveSelectedSound(true);
			break;
		case MOVESNDFWD:
			moveSelectedSound(false);
			break;
		case DELETEPROP:
			deleteSelectedProp();
			break;
		case MOVEPROPBWD:
			moveSelectedProp(true);
			break;
		case MOVEPROPFWD:
			moveSelectedProp(false);
			break;
		case DELETEFG:
			deleteFgImg();
			break;
		case PICKFG:
			EditImageMaterial(2);
			break;
		case ADJUSTFG:
			initEditPanel(true);
			break;
		case SWITCHFGLAYER:
			switchImageLayer(true);
			break;
		case DELETECHAR:
			deleteChar();
			break;
		case PICKCHAR:
			EditImageMaterial(3);
			break;
		case ADJUSTCHAR:
			initEditPanel(false);
			break;
		case SWITCHCHARLAYER:
			switchImageLayer(false);
			break;
		default:
		}
		// The handled items still fall through to the superclass, and its result is returned.
		return super.onContextItemSelected(item);
	}

	private void deleteFgImg() {
		// The character does not move, but loadScene redraws everything and reloads both lists.
		scene.setFgImg("0", "");
		loadScene();
	}

	private void deleteChar() {
		scene.setChar("0", "");
		loadScene();
	}

	private void switchImageLayer(boolean isfgimg) {
		// Raising a view puts it above its siblings. The layer flag becomes "1" when the
		// foreground is on top and "0" when the character is.
		if (!isfgimg) {
			fgImageView.bringToFront();
			scene.setFgImgLayer("1");
		} else {
			charImageView.bringToFront();
			scene.setFgImgLayer("0");
		}
		// The prop grid is raised after the image, so it stays above the image whenever they share
		// a parent.
		propGridView.bringToFront();
	}

	private void deleteSelectedSound() {
		// Removes the row at the index stored by the last item click. selectedsnd is not changed
		// afterwards.
		sndList.remove(selectedsnd);
		sndAdapter.notifyDataSetChanged();
		// The order string is rebuilt from the remaining IDs. For example, "4;9;2" with index 1
		// deleted becomes "4;2", and deleting the only item leaves "", which SaveScene stores as
		// "0".
		String newsndlist = "";
		for (int i = 0; i < sndList.size(); i++) {
			if (i == 0) {
				newsndlist += sndList.get(i).getID();
			} else {
				newsndlist += ";" + sndList.get(i).getID();
			}
		}
		scene.setSoundOrderList(newsndlist);
		isSoundEdited = true;
	}

	private void moveSelectedSound(boolean isbackward) {
		ItemObject temp = sndList.get(selectedsnd);
		// Backward means toward index 0. For example, in [A,B,C] with index 2, C is removed and
		// inserted at 1, giving [A,C,B] with index 1. The guards repeat the menu's disabled-entry
		// checks.
		if (selectedsnd != 0 && isbackward) {
			// Move Backward
			sndList.remove(selectedsnd);
			sndList.add(--selectedsnd, temp);
			sndListView.setSelection(selectedsnd);
		} else if (selectedsnd != sndList.size() - 1 && !isbackward) {
			// Move Forward
			sndList.remove(selectedsnd);
			sndList.add(++selectedsnd, temp);
			sndListView.setSelection(selectedsnd);
		}
		// The string is rebuilt and the edited flag set even when neither guard matched and the
		// order is unchanged.
		sndAdapter.notifyDataSetChanged();
		String newsndlist = "";
		for (int i = 0; i < sndList.size(); i++) {
			if (i == 0) {
				newsndlist += sndList.get(i).getID();
			} else {
				newsndlist += ";" + sndList.get(i).getID();
			}
		}
		scene.setSoundOrderList(newsndlist);
		isSoundEdited = true;
	}

	private void deleteSelectedProp() {
		// Works the same way as deleteSelectedSound, on the prop list and its order string.
		propList.remove(selectedprop);
		propAdapter.notifyDataSetChanged();
		String newproplist = "";
		for (int i = 0; i < propList.size(); i++) {
			if (i == 0) {
				newproplist += propList.get(i).getID();
			} else {
				newproplist += ";" + propList.get(i).getID();
			}
		}
		scene.setPropOrderList(newproplist);
		isPropEdited = true;
	}

	private void moveSelectedProp(boolean isbackward) {
		ItemObject temp = propList.get(selectedprop);
		// Works the same way as moveSelectedSound, where "backward" moves the prop one place
		// toward the front.
		if (selectedprop != 0 && isbackward) {
			// Move Backward
			propList.remove(selectedprop);
			propList.add(--selectedprop, temp);
			propGridView.setSelection(selectedprop);
		} else if (selectedprop != propList.size() - 1 && !isbackward) {
			// Move Forward
			propList.remove(selectedprop);
			propList.add(++selectedprop, temp);
			propGridView.setSelection(selectedprop);
		}
		propAdapter.notifyDataSetChanged();
		String newproplist = "";
		for (int i = 0; i < propList.size(); i++) {
			if (i == 0) {
				newproplist += propList.get(i).getID();
			} else {
				newproplist += ";" + propList.get(i).getID();
			}
		}
		scene.setPropOrderList(newproplist);
		isPropEdited = true;
	}
}
