/*
 * Lets a user pick a material image through a three-level menu of section, category and
 * subcategory, then either opens a preview or returns the choice to the caller. onCreate binds
 * each view to an adapter backed by a list held in a field, fills the action and section menus,
 * loads both category lists from the database and restores the last selection indices from shared
 * preferences. Each click listener moves one selection index, swaps the active flags and reloads
 * the lists below it, ending with loadMaterials. Database replies are newline-separated rows of
 * tab-separated columns, and the literal "null" is treated as no rows. FinishSelection saves the
 * indices so the next visit opens at the same place.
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
import ncu.hcilab.ilc.adapter.CustomImgListAdapter;
import ncu.hcilab.ilc.adapter.LabelButtonAdapter;
import ncu.hcilab.ilc.adapter.SectionMenuAdapter;
import ncu.hcilab.ilc.adapter.SubCategoryMenuAdapter;
import ncu.hcilab.ilc.object.CategoryButton;
import ncu.hcilab.ilc.object.ItemObject;
import ncu.hcilab.ilc.object.LabelButton;
import ncu.hcilab.ilc.object.SectionButton;
import ncu.hcilab.ilc.util.DBQueryer;

public class SelectImage extends Activity {
	private TextView pagenameTextView;
	private GridView actionmenuView;
	private ListView sectionListView;
	private ListView categoryListView;
	private ListView subcategoryListView;
	private GridView imageGridView;
	
	private LabelButtonAdapter actionAdapter;
	private List<LabelButton> actionList;
	private SectionMenuAdapter sectionAdapter;
	private List<SectionButton> sectionList;
	private CategoryMenuAdapter categoryAdapter;
	private List<CategoryButton> categoryList;
	private SubCategoryMenuAdapter subcategoryAdapter;
	private List<CategoryButton> subcategoryList;
	private CustomImgListAdapter imageAdapter;
	private List<ItemObject> imageList;
	private DBQueryer queryer;
	
	/**
	 * Category lists for the subject and type sections, stored at index section minus one;
	 * categoryList is refilled from one of them.
	 */
	private ArrayList<ArrayList<CategoryButton>> categoryLists;
	
	//Passing Value
	private String userID;
	
	//Selection Value
	private int materialType;
	/**
	 * Indices into sectionList, categoryList and subcategoryList, read from preferences in
	 * getBundleData and written back in FinishSelection.
	 */
	private int sectionSelectedIndex;
	private int categorySelectedIndex;
	private int subcategorySelectedIndex;
	/**
	 * Position of the tapped image in imageList, set just before FinishSelection reads it.
	 */
	private int selectedmaterial;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectimage);
        // setObject must come first because getBundleData writes to pagenameTextView.
        setObject();
        // getBundleData runs before loadSections, which marks the restored section index active.
        getBundleData();
        // initAdapter creates the lists and the queryer that every loader below uses.
        initAdapter();
        loadMenus();
        loadSections();
        loadCategorys();
        // initViews maps categoryLists, so it must follow loadCategorys.
        initViews();
    }
    
    @Override
    protected void onResume() {
    	// Materials are reloaded each time the activity comes to the foreground, so the grid is
    	// requeried after returning from UploadImage.
    	loadMaterials();
    	super.onResume();
    }
    
    public AdapterView.OnItemClickListener actionitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the browse entry and 1 the camera entry, matching the order in
			// loadMenus.
			if(actionList.get(position).isEnable()) {
				if(position==0) {
					UploadImg(false);
				}
				if(position==1) {
					UploadImg(true);
				}
			}
		}
    };
    
    public AdapterView.OnItemClickListener sectionitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			sectionListView.requestFocusFromTouch();
			if(sectionList.get(position).isEnable()) {
				// The old flag is cleared before the index moves; otherwise two sections would
				// show as active.
				sectionList.get(sectionSelectedIndex).setActive(false);
				sectionSelectedIndex = position;
				sectionList.get(position).setActive(true);
				sectionAdapter.notifyDataSetChanged();
				
				// The old category flag is cleared while categoryList still holds the previous
				// section's items, and the index resets to 0 for the new section; the guard skips
				// this when the stored index is beyond the current list.
				if(categorySelectedIndex < categoryList.size()) {
					categoryList.get(categorySelectedIndex).setActive(false);
					categorySelectedIndex = 0;
					categoryList.get(categorySelectedIndex).setActive(true);
				}
				
				// For section 1 the subcategory view is left to loadSubCategorys, which shows it
				// only when the chosen subject has rows.
				if(position==0) {
					categoryListView.setVisibility(View.GONE);
					subcategoryListView.setVisibility(View.GONE);
				}
				else if(position==1) {
					categoryListView.setVisibility(View.VISIBLE);
				}
				else if(position==2) {
					categoryListView.setVisibility(View.VISIBLE);
					subcategoryListView.setVisibility(View.GONE);
				}
				
				// mapCategory fills categoryList, loadSubCategorys reads the selected category ID
				// from it, and loadMaterials reads both lists, so this order is required.
				mapCategory();
				loadSubCategorys();
				loadMaterials();
			}
		}
	};
	
    public AdapterView.OnItemClickListener categoryitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			categoryListView.requestFocusFromTouch();
			if(categoryList.get(position).isEnable()) {
				categoryList.get(categorySelectedIndex).setActive(false);
				categorySelectedIndex = position;
				categoryList.get(position).setActive(true);
				
				// Subject and type reload their volumes or subtypes on a category change.
				// loadMaterials runs after it because it reads the refreshed subcategory list.
				if(sectionSelectedIndex>0) {
					loadSubCategorys();
				}
				
				loadMaterials();
				categoryAdapter.notifyDataSetChanged();
			}
		}
	};
	
    public AdapterView.OnItemClickListener subcategoryitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			subcategoryListView.requestFocusFromTouch();
			if(subcategoryList.get(position).isEnable()) {
				// Same flag swap as for sections, keeping exactly one subcategory active.
				subcategoryList.get(subcategorySelectedIndex).setActive(false);
				subcategorySelectedIndex = position;
				subcategoryList.get(position).setActive(true);
				
				loadMaterials();
				subcategoryAdapter.notifyDataSetChanged();
			}
		}
	};
	
    public AdapterView.OnItemClickListener imageitemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid is backed by imageList, so the grid position is also the list index.
			selectedmaterial = position;
			FinishSelection();
		}
    };

	private void setObject() {
		this.pagenameTextView = findViewById(R.id.SelectImage_PageName);
		this.actionmenuView = findViewById(R.id.SelectImage_ActionMenuView);
		this.sectionListView = findViewById(R.id.SelectImage_SectionListView);
		this.categoryListView = findViewById(R.id.SelectImage_CategoryListView);
		this.subcategoryListView = findViewById(R.id.SelectImage_SubCategoryListView);
		this.imageGridView = findViewById(R.id.SelectImage_ImageGridView);
	}

	private void getBundleData() {
		// Without extras, userID stays null and materialType stays 0, so the first MaterialType
		// entry names the page.
		Bundle bdl = this.getIntent().getExtras();
		if(bdl!=null) {
			userID = bdl.getString("UserID");
			materialType = bdl.getInt("MaterialType");
			pagenameTextView.setText("選擇"+DefaultSetting.MaterialType[materialType]);
		}
		SharedPreferences settings = getSharedPreferences(DefaultSetting.PrefKey, MODE_PRIVATE);
		sectionSelectedIndex = settings.getInt("spref_materialsectionIndex", DefaultSetting.MaterialSectionIndex);
		// Category and subcategory default to the first entry when nothing was saved.
		categorySelectedIndex = settings.getInt("spref_materialcategoryIndex", 0);
		subcategorySelectedIndex = settings.getInt("spref_materialsubcategoryIndex", 0);
	}
	
	private void initAdapter() {
		queryer = new DBQueryer(this);
		
		actionList = new ArrayList<LabelButton>();
		actionAdapter = new LabelButtonAdapter(this, actionList);
		actionmenuView.setAdapter(actionAdapter);
		actionmenuView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		actionmenuView.setOnItemClickListener(actionitemClick);
		
		sectionList = new ArrayList<SectionButton>();
		sectionAdapter = new SectionMenuAdapter(this, sectionList);
		sectionListView.setAdapter(sectionAdapter);
		sectionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sectionListView.setOnItemClickListener(sectionitemClick);
		
		// categoryList is refilled in place by mapCategory, so the adapter keeps the same list
		// object.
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
		
		imageList = new ArrayList<ItemObject>();
		imageAdapter = new CustomImgListAdapter(this, imageList);
		imageGridView.setAdapter(imageAdapter);
		imageGridView.setOnItemClickListener(imageitemlistener);
	}
	
	private void loadMenus() {
		// The index order here is what actionitemClick relies on.
		String actionlabel[] = { "瀏覽圖片", "拍攝照片" };
		int actionimgsrc[] = { R.drawable.pickphoto, R.drawable.shotophoto };
		
		for(int i=0; i<actionlabel.length; i++) {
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
		// Index order 0 own materials, 1 subject, 2 type drives all selection logic in this class.
		String sectionlabel[] = { "我的素材", "科目", "類型" };
		int sectionimgsrc[] = { R.drawable.section_myfilm, R.drawable.section_subject, R.drawable.section_type };
		
		for(int i=0; i<sectionlabel.length; i++) {
			SectionButton item = new SectionButton();
			item.setImgSource(sectionimgsrc[i]);
			item.setText(sectionlabel[i]);
			
			sectionList.add(item);
		}
		
		// Marks the restored section active; the stored index must lie in 0..2.
		sectionList.get(sectionSelectedIndex).setActive(true);
		sectionAdapter.notifyDataSetChanged();
	}
	
	private void loadCategorys() {
		// Table i lands at categoryLists index i, so subject serves section 1 and type serves
		// section 2.
		String CategoryTable[] = { "subject", "type" };
		
		for(int i=0; i<CategoryTable.length; i++) {
			ArrayList<CategoryButton> temp = new ArrayList<CategoryButton>();
			
			String msg = queryer.SelectCategoryList(CategoryTable[i]);
			if(!msg.equals("null")) {
				String[] rows = msg.split("\n");
				for(int j=0; j<rows.length; j++) {
					// Only the first two columns are read, as ID and label; for example "3\tMath"
					// gives a button with ID "3".
					String[] cols = rows[j].split("\t");
					CategoryButton item = new CategoryButton();
					item.setActive(false);
					item.hideIcon();
					item.setID(cols[0]);
					item.setText(cols[1]);
					temp.add(item);
				}
			}
			// An empty list is still added on "null" so the index stays aligned with its section.
			categoryLists.add(i, temp);
		}
	}
	
	private void mapCategory() {
		// Section 0 has no categories, so categoryList keeps its current items.
		if(sectionSelectedIndex>0) {
			categoryList.clear();
			// The buttons are shared with categoryLists, so active flags set here persist when the
			// user returns to this section.
			categoryList.addAll(categoryLists.get(sectionSelectedIndex-1));
			categoryList.get(categorySelectedIndex).setActive(true);
			categoryAdapter.notifyDataSetChanged();
		}
	}
	
	private void initViews() {
		mapCategory();
		loadSubCategorys();
	}
	
	private void loadSubCategorys() {
		if(sectionSelectedIndex>0) {
			subcategoryList.clear();
			// Subjects are split into volumes and types into subtypes, indexed by section minus
			// one.
			String[] CategoryTable = {"volume", "subtype"};
			
			String msg = queryer.SelectSubCategoryList(CategoryTable[sectionSelectedIndex-1], categoryList.get(categorySelectedIndex).getID());
			if(!msg.equals("null")) {
				subcategoryListView.setVisibility(View.VISIBLE);
				String[] rows = msg.split("\n");
				for(int i=0; i<rows.length; i++) {
					String[] cols = rows[i].split("\t");
					CategoryButton item = new CategoryButton();
					item.setActive(false);
					item.hideIcon();
					item.setID(cols[0]);
					item.setText(cols[1]);
					subcategoryList.add(item);
				}
				// A previous selection may be out of range for the new category
				if(subcategorySelectedIndex>=subcategoryList.size()) {
					subcategorySelectedIndex = 0;
				}
				if(subcategorySelectedIndex<subcategoryList.size()) {
					subcategoryList.get(subcategorySelectedIndex).setActive(true);
				}
			}
			else {
				// Hidden when the selected category has no subcategories; subcategoryList stays
				// empty.
				subcategoryListView.setVisibility(View.GONE);
			}
			subcategoryAdapter.notifyDataSetChanged();
		}
	}
	
	private void loadMaterials() {
		imageList.clear();
		
		// Unless a section overrides them, both filter pairs stay "1" and "1"; with field name F,
		// section 0 filters F_author by userID, section 1 filters F_subject by category ID and
		// F_volume by subcategory ID, and section 2 filters F_type by category ID.
		String attribute = DefaultSetting.MaterialField[materialType], value = "1";
		String subattribute = "1", subvalue = "1";
		if(sectionSelectedIndex==0) {
			attribute = attribute.concat("_author");
			value = userID;
		}
		else if(sectionSelectedIndex==1) {
			// The volume filter is added only when the chosen subject has volumes.
			if(subcategoryList.size()!=0) {
				subattribute = attribute.concat("_volume");
				subvalue = subcategoryList.get(subcategorySelectedIndex).getID();
			}
			
			attribute = attribute.concat("_subject");
			value = categoryList.get(categorySelectedIndex).getID();
		}
		else if(sectionSelectedIndex==2) {
			attribute = attribute.concat("_type");
			value = categoryList.get(categorySelectedIndex).getID();
		}
		
		String msg = queryer.SelectWithSubCategory(DefaultSetting.MaterialField[materialType], attribute, value, subattribute, subvalue, userID);
		if(!msg.equals("null")) {
			String[] row = msg.split("\n");
			for(int i=0; i<row.length; i++) {
				// Columns are ID, name, file name, private flag and author; the path joins the
				// material base URL, the type folder and the file name.
				String[] col = row[i].split("\t");
				ItemObject img = new ItemObject();
				img.setID(col[0]);
				img.setName(col[1]);
				img.setPath(queryer.getMaterialURL()+DefaultSetting.MaterialPath[materialType]+col[2]);
				// Only "0" counts as public; any other value marks the image private.
				if(col[3].equals("0")) {
					img.setPrivate(false);
				}
				else {
					img.setPrivate(true);
				}
				img.setAuthor(col[4]);
				
				imageList.add(img);
			}
		}
		// Notify even when nothing was added, since clear already emptied the grid's list.
		imageAdapter.notifyDataSetChanged();
	}
	
	private void UploadImg(boolean camerashot) {
		Intent i = new Intent(this, UploadImage.class);
		Bundle bundle = new Bundle();
		bundle.putString("UserID", userID);
		bundle.putInt("MaterialType", materialType);
		// True only for the camera entry, telling UploadImage to take a photo.
		bundle.putBoolean("ShotPhoto", camerashot);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	public void FinishSelection() {
		Intent i = new Intent(this, PreviewScene.class);
		// When not started for a result there is no caller to return to, so PreviewScene is opened
		// directly; otherwise the chosen ID and path go back in the result Intent.
		if(this.getCallingActivity()==null) {
			startActivity(i);
		}
		else {
			i.putExtra("imgID", imageList.get(selectedmaterial).getID());
			i.putExtra("imgPath", imageList.get(selectedmaterial).getPath());
			this.setResult(RESULT_OK, i);
		}
		
		// The indices are saved in both branches so the menu reopens at the same selection.
		SharedPreferences settings = getSharedPreferences(DefaultSetting.PrefKey, MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putInt("spref_materialsectionIndex", sectionSelectedIndex);
		ed.putInt("spref_materialcategoryIndex", categorySelectedIndex);
		ed.putInt("spref_materialsubcategoryIndex", subcategorySelectedIndex);
		// commit writes synchronously, so the values are stored before finish runs.
		ed.commit();
		
		this.finish();
	}
}
