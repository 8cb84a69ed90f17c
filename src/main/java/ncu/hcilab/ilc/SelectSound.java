/*
 * Lets the user pick a sound material from a database through a three-level filter of section,
 * category and sub-category, whose selection indices drive the query that fills the sound list.
 * onCreate reads the user ID and material type from the launching intent and the saved selection
 * indices from shared preferences, builds the adapters, then loads the fixed menus and both
 * category tables once. Each click on a level updates the shared indices and active flags, then
 * reloads the levels below it and the sound list; onResume also reloads the sounds. Picking a
 * sound, or a successful upload from the upload screen, returns that sound's ID as the result and
 * finishes.
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ncu.hcilab.ilc.adapter.CategoryMenuAdapter;
import ncu.hcilab.ilc.adapter.CustomTextListAdapter;
import ncu.hcilab.ilc.adapter.LabelButtonAdapter;
import ncu.hcilab.ilc.adapter.SectionMenuAdapter;
import ncu.hcilab.ilc.adapter.SubCategoryMenuAdapter;
import ncu.hcilab.ilc.object.CategoryButton;
import ncu.hcilab.ilc.object.ItemObject;
import ncu.hcilab.ilc.object.LabelButton;
import ncu.hcilab.ilc.object.SectionButton;
import ncu.hcilab.ilc.util.DBQueryer;

public class SelectSound extends Activity {
	
	private String userID;
	private int materialType;
	private int selectedmaterial;
	/**
	 * Section index 0, 1 or 2 follows the order of the section labels built in loadSections; the
	 * category and sub-category indices point into the lists currently shown.
	 */
	private int sectionSelectedIndex;
	private int categorySelectedIndex;
	private int subcategorySelectedIndex;	
	private DBQueryer queryer;
	
	private List<LabelButton> actionList;
	private LabelButtonAdapter actionAdapter;
	private List<SectionButton> sectionList;
	private SectionMenuAdapter sectionAdapter;
	/**
	 * One list per category table, in the order "subject" then "type", so a section index minus
	 * one selects the matching list.
	 */
	private ArrayList<ArrayList<CategoryButton>> categoryLists;
	private List<CategoryButton> categoryList;
	private CategoryMenuAdapter categoryAdapter;
	private List<CategoryButton> subcategoryList;
	private SubCategoryMenuAdapter subcategoryAdapter;
	private List<ItemObject> soundList;
	private CustomTextListAdapter soundAdapter;
	
	private TextView pagenameTextView;
	private GridView actionmenuView;
	private ListView sectionListView;
	private ListView categoryListView;
	private ListView subcategoryListView;
	private ListView soundListView;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectsound);		
		
		// Order matters: views must be found before getBundleData writes the page title, and the
		// lists must exist before the load steps add to them. loadCategorys must also run before
		// initViews copies from its result. The sound list is not loaded here; onResume loads it
		// after onCreate.
		setObject();
		getBundleData();
		initAdapter();
		loadMenus();
		loadSections();
		loadCategorys();
		initViews();
	}
	
	private void setObject() {
		pagenameTextView = findViewById(R.id.SelectSound_PageName);
		actionmenuView = findViewById(R.id.SelectSound__ActionMenuView);
		sectionListView = findViewById(R.id.SelectSound_SectionListView);
		categoryListView = findViewById(R.id.SelectSound_CategoryListView);
		subcategoryListView = findViewById(R.id.SelectSound_SubCategoryListView);
		soundListView = findViewById(R.id.SelectSound_SoundListView);
	}
	
	//取得前一頁傳遞的資料
	private void getBundleData() {
		Bundle bdl = this.getIntent().getExtras();
		if (bdl != null) {
			userID = bdl.getString("UserID");
			materialType = bdl.getInt("MaterialType");
			
			// The page title is looked up in DefaultSetting.MaterialType by the material type
			// index, so that index must be within that array.
			pagenameTextView.setText("選擇" + DefaultSetting.MaterialType[materialType]);
		}		
		SharedPreferences prefs = getSharedPreferences(DefaultSetting.PrefKey, MODE_PRIVATE);
		// Restored selection indices fall back to the section default and to the first category
		// and sub-category.
		sectionSelectedIndex = prefs.getInt("spref_materialsectionIndex", DefaultSetting.MaterialSectionIndex);
		categorySelectedIndex = prefs.getInt("spref_materialcategoryIndex", 0);
		subcategorySelectedIndex = prefs.getInt("spref_materialsubcategoryIndex", 0);
	}
	
	private void initAdapter() {
		queryer = new DBQueryer(this);		
		actionList = new ArrayList<LabelButton>();
		actionAdapter = new LabelButtonAdapter(this, actionList);
		actionmenuView.setAdapter(actionAdapter);
		actionmenuView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		actionmenuView.setOnItemClickListener(actionitemClick);
		
		sectionList = new ArrayList<SectionButton>();
		sectionAdapter = new SectionMenuAdapter(this, sectionList);
		sectionListView.setAdapter(sectionAdapter);
		sectionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sectionListView.setOnItemClickListener(sectionitemClick);

		categoryLists = new ArrayList<ArrayList<CategoryButton>>();
		categoryList = new ArrayList<CategoryButton>();
		categoryAdapter = new CategoryMenuAdapter(this, categoryList);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		categoryListView.setOnItemClickListener(categoryitemClick);

		subcategoryList = new ArrayList<CategoryButton>();
		subcategoryAdapter = new SubCategoryMenuAdapter(this, subcategoryList);
		subcategoryListView.setAdapter(subcategoryAdapter);
		subcategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		subcategoryListView.setOnItemClickListener(subcategoryitemClick);

		soundList = new ArrayList<ItemObject>();
		soundAdapter = new CustomTextListAdapter(this, soundList);
		soundListView.setAdapter(soundAdapter);
		soundListView.setOnItemClickListener(sounditemlistener);
	}
	
	private void loadMenus() {
		// Labels and image resources are parallel arrays read with the same index; currently there
		// is one action.
		String[] actionlabel = {"新增字幕"}; // 聲音上傳
		int[] actionimgsrc = new int[]{R.drawable.upload};
		
		for (int i = 0; i < actionlabel.length; i++) {
			LabelButton item = new LabelButton();
			item.setLabel(actionlabel[i]);
			item.setImgSource(actionimgsrc[i]);
			item.setEnable(true);
			item.setAccentColor(1);
			actionList.add(item);
		}
		actionAdapter.notifyDataSetChanged();
	}

	private void loadSections() {
		String[] sectionlabel = {"我的素材","科目","類型"};
		int[] sectionimgsrc = {
			R.drawable.section_myfilm, 
			R.drawable.section_subject, 
			R.drawable.section_type
		};
		
		for (int i = 0; i < sectionlabel.length; i++) {
			SectionButton item = new SectionButton();
			item.setImgSource(sectionimgsrc[i]);
			item.setText(sectionlabel[i]);
			sectionList.add(item);
		}
		// Marks the restored section as active, so the saved index must be 0, 1 or 2.
		sectionList.get(sectionSelectedIndex).setActive(true);
		sectionAdapter.notifyDataSetChanged();
	}

	private void loadCategorys() {
		String[] CategoryTable = new String[] {"subject","type"};
		for(int i = 0; i < CategoryTable.length; i++) {
			ArrayList<CategoryButton> temp = new ArrayList<CategoryButton>();
			// The query result is read as rows split on newlines and columns split on tabs, with
			// ID first and label second; the literal text "null" means no rows.
			String msg = queryer.SelectCategoryList(CategoryTable[i]);
			if(!msg.equals("null")) {
				String[] rows = msg.split("\n");
				for(int j = 0; j < rows.length; j++) {
					String[] cols = rows[j].split("\t");
					CategoryButton item = new CategoryButton();
					item.setActive(false);
					item.hideIcon();
					item.setID(cols[0]);
					item.setText(cols[1]);
					temp.add(item);
				}
			}
			// An empty list is still added, so each table's list stays at the position that
			// section index minus one expects.
			categoryLists.add(i, temp);
		}
	}
	
	private void mapCategory() {
		// section = {"我的素材","科目","類型"};
		if(sectionSelectedIndex > 0) {
			// Section 0 has no categories, so the shown list is left as it is. The copied items
			// are the same objects held in categoryLists, so active flags set through either list
			// are shared.
			categoryList.clear();
			categoryList.addAll(categoryLists.get(sectionSelectedIndex - 1));
			categoryList.get(categorySelectedIndex).setActive(true);
			categoryAdapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		mapCategory();
		loadSubCategorys();
	}
	
	private void loadSubCategorys() {
		if(sectionSelectedIndex > 0) {
			subcategoryList.clear();
			// Subject maps to the "volume" table and type to the "subtype" table, both chosen by
			// section index minus one and filtered by the selected category's ID.
			String[] CategoryTable = new String[] {"volume","subtype"};
			String msg = queryer.SelectSubCategoryList(
					CategoryTable[sectionSelectedIndex - 1],
					categoryList.get(categorySelectedIndex).getID());
			if(!msg.equals("null")) {
				// The sub-category list is shown only when rows come back. This can re-show it
				// after the section listener hid it for section 2.
				subcategoryListView.setVisibility(ListView.VISIBLE);
				String[] rows = msg.split("\n");
				for(int i = 0; i < rows.length; i++) {
					String[] cols = rows[i].split("\t");
					CategoryButton item = new CategoryButton();
					item.setActive(false);
					item.hideIcon();
					item.setID(cols[0]);
					item.setText(cols[1]);
					subcategoryList.add(item);
				}
				// A previous selection may be out of range for the new category
				if(subcategorySelectedIndex >= subcategoryList.size()) {
					subcategorySelectedIndex = 0;
				}
				if(subcategorySelectedIndex < subcategoryList.size()) {
					subcategoryList.get(subcategorySelectedIndex).setActive(true);				
				}
			}
			else {
				// No rows hides the list. subcategoryList is already cleared, so loadMaterials
				// then skips the volume filter.
				subcategoryListView.setVisibility(ListView.GONE);
			}
			subcategoryAdapter.notifyDataSetChanged();
		}
	}
	
	private void loadMaterials() {
		soundList.clear();
		
		String attribute = DefaultSetting.MaterialField[materialType];
		// Filters that the chosen section does not set keep the value "1".
		String value = "1";
		String subattribute = "1";
		String subvalue = "1";
		
		if(sectionSelectedIndex == 0) {
			attribute = attribute.concat("_author");
			value = userID;
		}
		else if(sectionSelectedIndex == 1) {
			// Section 1 adds a volume filter only when sub-categories exist. The subattribute is
			// built from the bare field name before the next line appends "_subject" to attribute.
			// For example, with field F: subattribute = F_volume, subvalue = volume ID, attribute
			// = F_subject, value = category ID.
			if(subcategoryList.size() != 0) {
				subattribute = attribute.concat("_volume");
				subvalue = subcategoryList.get(subcategorySelectedIndex).getID();
			}
			attribute = attribute.concat("_subject"); 
			value = categoryList.get(categorySelectedIndex).getID();
		}
		else if(sectionSelectedIndex == 2) {
			attribute = attribute.concat("_type"); 
			value = categoryList.get(categorySelectedIndex).getID();
		}
		
		String msg = queryer.SelectWithSubCategory(DefaultSetting.MaterialField[materialType], 
				attribute, value, subattribute, subvalue, userID);
		if(!msg.equals("null")) {		
			// Each row gives ID, name, relative file path, private flag and author, in that order.
			String[] rows = msg.split("\n");
			for(int i = 0; i < rows.length; i++) {
				String[] cols = rows[i].split("\t");
				ItemObject sound = new ItemObject();
				sound.setID(cols[0]);
				sound.setName(cols[1]);
				// The full path joins the queryer's material URL, the type's folder from
				// DefaultSetting.MaterialPath and the file column.
				sound.setPath(queryer.getMaterialURL() + DefaultSetting.MaterialPath[materialType] + cols[2]);
				// "0" marks the sound as public; any other value marks it as private.
				if(cols[3].equals("0"))
					sound.setPrivate(false);
				else
					sound.setPrivate(true);
				sound.setAuthor(cols[4]);
				soundList.add(sound);
			}
		}
		// The adapter is notified even when no rows came back, so the cleared list is redrawn
		// empty.
		soundAdapter.notifyDataSetChanged();		
	}
	
	private void UploadSound(){
		Intent i = new Intent(this, UploadSound.class);
		Bundle bundle = new Bundle();
		bundle.putString("UserID", userID);		//uid
		bundle.putInt("MaterialType", materialType);	//素材
		bundle.putBoolean("RecordSound", false);		//錄音
		bundle.putString("Key_upImg", "sound");
		i.putExtras(bundle);
		// Request code 0 is the one onActivityResult checks for.
		startActivityForResult(i, 0);					//等候上傳結果	
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		if(requestCode == 0){
			if(resultCode == RESULT_OK){
				Intent i = new Intent(SelectSound.this, PreviewScene.class);
				// The sound ID is taken from the upload screen's returned extras and passed on as
				// this screen's own result.
				i.putExtra("soundID",data.getExtras().getString("soundID"));
				setResult(RESULT_OK, i);
				finish();				
			}
		}
	}
	
	//素材上傳選擇項目-listener
	public AdapterView.OnItemClickListener actionitemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only enabled action buttons react to a click.
			if (actionList.get(position).isEnable()) {
				if (position == 0)
					UploadSound();//上傳聲音
				if (position == 1)
					UploadSound();
			}

		}
	};	
	
	//素材分類項目-listener
	public AdapterView.OnItemClickListener sectionitemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			sectionListView.requestFocusFromTouch();
			if (sectionList.get(position).isEnable()) {
				// The old section is deactivated before the index changes; otherwise its flag
				// would stay set.
				sectionList.get(sectionSelectedIndex).setActive(false);
				sectionSelectedIndex = position;
				sectionList.get(position).setActive(true);
				sectionAdapter.notifyDataSetChanged();
				
				// Changing section resets the category choice to the first entry. The guard skips
				// this while no categories have been mapped yet, for example when starting in
				// section 0.
				if(categorySelectedIndex < categoryList.size()) {
					categoryList.get(categorySelectedIndex).setActive(false);
					categorySelectedIndex = 0;
					categoryList.get(categorySelectedIndex).setActive(true);
				}
				
				// Section 0 hides both filter lists; section 2 hides the sub-category list, and
				// loadSubCategorys may show it again.
				if(position == 0) {
					categoryListView.setVisibility(ListView.GONE);
					subcategoryListView.setVisibility(ListView.GONE);
				}
				else if(position == 1)
					categoryListView.setVisibility(ListView.VISIBLE);
				else if(position == 2) {
					categoryListView.setVisibility(ListView.VISIBLE);
					subcategoryListView.setVisibility(ListView.GONE);
				}
				// mapCategory and loadSubCategorys must run first, because loadMaterials reads the
				// refreshed categoryList and subcategoryList.
				mapCategory();
				loadSubCategorys();
				loadMaterials();
			}
		}
	};
	
	//科目/類型分頁-listener
	public AdapterView.OnItemClickListener categoryitemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			categoryListView.requestFocusFromTouch();
			if (categoryList.get(position).isEnable()) {
				categoryList.get(categorySelectedIndex).setActive(false);
				categorySelectedIndex = position;
				categoryList.get(position).setActive(true);							
				// The sub-category index is not reset here; loadSubCategorys brings it back into
				// range when the new category has fewer rows.
				if(sectionSelectedIndex > 0) { //科目, 類型
					loadSubCategorys();
				}
				// Runs after the sub-category reload so the volume filter uses the new category's
				// volumes.
				loadMaterials();
				categoryAdapter.notifyDataSetChanged();
			}
		}
	};
	
	//冊次-listener
	public AdapterView.OnItemClickListener subcategoryitemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			subcategoryListView.requestFocusFromTouch();
			if (subcategoryList.get(position).isEnable()) {
				// The old sub-category is deactivated before the index moves, so only one item
				// stays active.
				subcategoryList.get(subcategorySelectedIndex).setActive(false);
				subcategorySelectedIndex = position;
				subcategoryList.get(position).setActive(true);							
				
				loadMaterials();
				subcategoryAdapter.notifyDataSetChanged();
			}
		}
	};
	
	//聲音素材-listener
	public AdapterView.OnItemClickListener sounditemlistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position indexes soundList directly, because the adapter shows that list
			// in order.
			selectedmaterial = position;
			FinishSelection();
		}
	};		
	
	/**
	 * Returns the ID of the sound at selectedmaterial with RESULT_OK and closes the screen.
	 */
	public void FinishSelection(){
		Intent i = new Intent(SelectSound.this, PreviewScene.class);
		i.putExtra("soundID",soundList.get(selectedmaterial).getID());
		setResult(RESULT_OK, i);
		finish();
	}
	
	@Override
	protected void onResume() {
		// Reloads the sounds each time the screen resumes. This is also the first load after
		// onCreate, once the restored selection is in place.
		loadMaterials();
		super.onResume();
	}
}
