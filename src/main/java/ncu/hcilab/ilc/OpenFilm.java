/*
 * Lists films from the database, filtered by one of four sections: all films, the user's films,
 * films by subject or films by type. The subject and type sections first load a category list in
 * the background and then filter by the selected category. The handlers share sectionID (the
 * 1-based section index as a string), spinnerID (the chosen category's id) and userID. loadFilms
 * reads these to choose the attribute and value for DBQueryer.SelectWithCategory. Tapping a film
 * opens PreviewFilm with that film's name and path.
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ncu.hcilab.ilc.adapter.CategoryMenuAdapter;
import ncu.hcilab.ilc.adapter.CustomTextListAdapter;
import ncu.hcilab.ilc.adapter.SectionMenuAdapter;
import ncu.hcilab.ilc.object.CategoryButton;
import ncu.hcilab.ilc.object.ItemObject;
import ncu.hcilab.ilc.object.SectionButton;
import ncu.hcilab.ilc.util.DBQueryer;

public class OpenFilm extends Activity {
	private String spinnerID, sectionID;
	/**
	 * Keeps "0" only when the intent has no extras at all.
	 */
	private String userID = "0";

	private ListView sectionListView, spinnerListView, filmListView; // 劇本ListView
	private CustomTextListAdapter filmAdapter; // filmList介面 設定器
	private SectionMenuAdapter sectionAdapter; // sectionList介面 設定器
	private CategoryMenuAdapter spinnerAdapter; // spinnerList介面 設定器
	private List<SectionButton> sectionList; // 功能表項目
	private List<CategoryButton> spinnerList; // 類別
	private List<ItemObject> filmList; // 劇本物件

	// 使用者名稱
	private String UserName;

	// 資料連接物件
	private DBQueryer queryer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_openfilm);

		// Order matters: views must exist before the adapters attach, and loadMenus sets
		// sectionID, which loadFilms in onResume reads with equals.
		setObject();

		getBundleData();
		initAdapter();
		loadMenus();
	}

	private void setObject() {
		sectionListView = findViewById(R.id.OpenFilm_SectionListView);
		spinnerListView = findViewById(R.id.OpenFilm_SpinnerListView);
		filmListView = findViewById(R.id.OpenFilm_FilmListView);
	}

	private void getBundleData() {
		Bundle bdl = this.getIntent().getExtras();
		if (bdl != null) {
			// If extras exist without "UserID", getString returns null and replaces the "0"
			// default.
			userID = bdl.getString("UserID");
			UserName = bdl.getString("UserName");
		}
	}

	private void initAdapter() {
		queryer = new DBQueryer(this);

		sectionList = new ArrayList<SectionButton>();
		sectionAdapter = new SectionMenuAdapter(this, sectionList);
		sectionListView.setAdapter(sectionAdapter);
		sectionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sectionListView.setOnItemClickListener(sectionitemClick);

		spinnerList = new ArrayList<CategoryButton>();
		spinnerAdapter = new CategoryMenuAdapter(this, spinnerList);
		spinnerListView.setAdapter(spinnerAdapter);
		spinnerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		spinnerListView.setOnItemClickListener(spinneritemClick);

		filmList = new ArrayList<ItemObject>();
		filmAdapter = new CustomTextListAdapter(OpenFilm.this, filmList);
		filmListView.setAdapter(filmAdapter);
		filmListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		filmListView.setOnItemClickListener(itemlistener);
	}

	private void loadMenus() {
		String[] sectionlabel = { "所有劇本", "我的劇本", "科目", "類型" };
		int[] sectionimgsrc = { R.drawable.section_allfilm, R.drawable.section_myfilm,
				R.drawable.section_subject, R.drawable.section_type };

		for (int i = 0; i < sectionlabel.length; i++) {
			SectionButton item = new SectionButton();
			item.setImgSource(sectionimgsrc[i]);
			item.setText(sectionlabel[i]);
			sectionList.add(item);
		}
		sectionAdapter.notifyDataSetChanged();
		// The first section (all films) starts selected, giving sectionID "1".
		sectionSelectionIndex = 0;
		sectionListView.setSelection(sectionSelectionIndex);
		sectionID = String.valueOf(sectionSelectionIndex + 1); //取得section選項
	}

	//section的選擇事件
	private int sectionSelectionIndex;
	public AdapterView.OnItemClickListener sectionitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			sectionListView.requestFocusFromTouch();
			// 所有item disable時，不可被按
			if (!sectionList.get(pos).isEnable())
				return;

			// 選擇目前點到的item
			sectionList.get(sectionSelectionIndex).setActive(false);
			sectionSelectionIndex = pos;
			sectionList.get(sectionSelectionIndex).setActive(true);
			sectionID = String.valueOf(sectionSelectionIndex + 1); //取得section選項

			sectionAdapter.notifyDataSetChanged();

			// 根據section選項呈現不同的動作
			if (pos == 0) {
				//遍尋所有電影
				spinnerListView.setVisibility(View.GONE);
				
			} else if (pos == 1) {
				//遍尋自己的電影
				spinnerListView.setVisibility(View.GONE);

			} else if (pos == 2) {
				//依科目遍尋電影
				spinnerListView.setVisibility(View.VISIBLE);
				// The category query runs off the UI thread; LoadCategory's onPostExecute reloads
				// the films once the categories are in.
				new LoadCategory().execute(new String[] { "subject" });
			} else if (pos == 3) {
				//依類型遍尋電影
				spinnerListView.setVisibility(View.VISIBLE);
				new LoadCategory().execute(new String[] { "type" });
			}
			// 科目 and 類型 list their films when LoadCategory has their categories.
			if (pos < 2)
				loadFilms();
		}
	};

	//讀取Category Name for spinnerAdapter（同步執行）
	private void loadCategory(String category) {
		spinnerList.clear();
		// The reply holds one row per line and tab-separated columns, id first and display name
		// second; the literal "null" means there are no rows.
		String msg = queryer.SelectCategoryList(category);
		if (!msg.equals("null")) {
			String[] rows = msg.split("\n");
			for (int i = 0; i < rows.length; i++) {
				String[] cols = rows[i].split("\t");

				CategoryButton item = new CategoryButton();
				item.setActive(false);
				item.hideIcon();
				item.setID(cols[0]);
				item.setText("  " + cols[1]);
				spinnerList.add(item);
			}
		}

		// The first category becomes active and supplies spinnerID. If the list is empty,
		// spinnerID keeps its previous value.
		spinnerSelectionIndex = 0;
		if (!spinnerList.isEmpty()) {
			spinnerList.get(spinnerSelectionIndex).setActive(true);
			spinnerID = String.valueOf(spinnerList.get(0).getID());
		}

		spinnerAdapter.notifyDataSetChanged();
	}

	//讀取Category Name for spinnerAdapter
	private class LoadCategory extends AsyncTask<String, Integer, String> {
		String msg;

		@Override
		protected String doInBackground(String... arg0) {
			// Only the query runs in the background; the result is kept in msg so that
			// onPostExecute can rebuild the adapter's list on the UI thread.
			msg = queryer.SelectCategoryList(arg0[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			spinnerList.clear();
			if (!msg.equals("null")) {
				String[] rows = msg.split("\n");
				for (int i = 0; i < rows.length; i++) {
					// Each row needs at least two tab-separated columns, because cols[1] is read.
					String[] cols = rows[i].split("\t");

					CategoryButton item = new CategoryButton();
					item.setActive(false);
					item.hideIcon();
					item.setID(cols[0]);
					item.setText("  " + cols[1]);
					spinnerList.add(item);
				}
			}

			spinnerSelectionIndex = 0;
			if (!spinnerList.isEmpty()) {
				spinnerList.get(spinnerSelectionIndex).setActive(true);
				spinnerID = String.valueOf(spinnerList.get(0).getID());
			}

			spinnerAdapter.notifyDataSetChanged();
			loadFilms(); // the films of the category now chosen
		}
	}

	//spinner的選擇事件
	private int spinnerSelectionIndex;
	public AdapterView.OnItemClickListener spinneritemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			sectionListView.requestFocusFromTouch();
			// item disable時，不可被選擇
			if (spinnerList.get(pos).isEnable()) {
				// 選擇目前點到的item
				spinnerList.get(spinnerSelectionIndex).setActive(false);
				spinnerSelectionIndex = pos;
				spinnerList.get(spinnerSelectionIndex).setActive(true);
				spinnerID = String.valueOf(spinnerList.get(spinnerSelectionIndex).getID());

				spinnerAdapter.notifyDataSetChanged();
			}

			// 依照sectionID & spinnerID來做分類
			loadFilms();
		}
	};

	//讀取Film Content for filmAdapter
	private void loadFilms() {
		filmList.clear();

		// The defaults "1","1" apply to section "1". For example, sectionID "3" with spinnerID "5"
		// queries ("film", "film_subject", "5").
		String attribute = "1", value = "1";
		if(sectionID.equals("2")) {
			attribute = "film_author";
			value = userID;
		} else if(sectionID.equals("3")) {
			attribute = "film_subject";
			value = spinnerID;
		} else if(sectionID.equals("4")) {
			attribute = "film_type";
			value = spinnerID;
		}

		String msg = queryer.SelectWithCategory("film", attribute, value);
		// "null" leaves the list empty, but the adapter is still notified so that old rows
		// disappear.
		if (msg.equals("null")) {

		} else {
			String[] rows = msg.split("\n");
			for (int i = 0; i < rows.length; i++) {
				String[] cols = rows[i].split("\t");
				// split returns an empty array for a row made only of tabs, so such rows are
				// skipped. Column 0 is the name and column 1 the path.
				if (cols.length != 0) {
					ItemObject flm = new ItemObject();
					flm.setName(cols[0]);
					flm.setPath(cols[1]);
					filmList.add(flm);
				}
			}
		}

		filmAdapter.notifyDataSetChanged();
	}

	//filmAdapter的選擇事件
	public AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			filmListView.setSelection(position);
			filmAdapter.notifyDataSetChanged();
			
			//到預覽介面
			Intent i = new Intent(OpenFilm.this, PreviewFilm.class);
            Bundle bundle = new Bundle();
            // Marks the film as existing, not new; the film's path is passed as "SceneOrder".
            bundle.putBoolean("NewMaterial", false);
            bundle.putString("UserID", userID);
            bundle.putString("UserName", UserName);
            bundle.putString("FilmName", filmList.get(position).getName());
            bundle.putString("SceneOrder", filmList.get(position).getPath());
            i.putExtras(bundle);
            startActivity(i);
		}
	};

	@Override
	protected void onResume() {
		// Reloads the list on every return to the foreground, so films changed in other screens
		// appear. This runs before super.onResume.
		loadFilms(); //讀取Film Content for filmAdapter
		
		super.onResume();
	}
}
