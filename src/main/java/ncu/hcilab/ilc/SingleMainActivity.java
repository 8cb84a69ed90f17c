/*
 * Serves as the app's main menu. Four grids show the create and open script tiles, a
 * connection-settings action, the Facebook account and the app version, and each grid is backed by
 * its own list and adapter. onCreate binds the views, fills the lists and then attaches a Facebook
 * UiLifecycleHelper, whose session callback fetches the current user into the account tile.
 * Tapping a script tile maps that user to an app user ID through DBQueryer and passes it to the
 * next screen. Logout clears the session and the user, then finishes the activity.
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import ncu.hcilab.ilc.adapter.FBButtonAdapter;
import ncu.hcilab.ilc.adapter.LabelButtonAdapter;
import ncu.hcilab.ilc.adapter.TileButtonAdapter;
import ncu.hcilab.ilc.object.FBObject;
import ncu.hcilab.ilc.object.LabelButton;
import ncu.hcilab.ilc.object.TileButton;
import ncu.hcilab.ilc.util.DBQueryer;

public class SingleMainActivity extends Activity {

	/**
	 * Only saved and restored across instance state; no branch of this class reads the value.
	 */
	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private final String PENDING_ACTION_BUNDLE_KEY = "ncu.hcilab.ilc.LoginActivity:PendingAction";
	private UiLifecycleHelper uiHelper;
	private PendingAction pendingAction = PendingAction.NONE;
	/**
	 * Forwarded by uiHelper on every session state change, including the first open after login,
	 * so the account tile updates without polling.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private GridView tilemenuView, actionmenuView, versionmenuView, accountmenuView;
	private List<TileButton> tileList;
	private List<LabelButton> actionList, versionList;
	private List<FBObject> accountList;
	private TileButtonAdapter tileAdapter;
	private LabelButtonAdapter actionAdapter, versionAdapter;
	private FBButtonAdapter accountAdapter;
	/**
	 * Item id of the single context-menu entry, matched in onContextItemSelected.
	 */
	private static final int LOGOUT = 0;
	private DBQueryer queryer;

	/**
	 * Static, so the fetched user outlives a recreated activity in the same process; null means
	 * nobody is signed in and drives the Anonymous fallbacks.
	 */
	private static GraphUser CurrentUser;
	/**
	 * Set by FacebookAuthentication on each script-tile tap, and "-1" when no user is known.
	 */
	private String UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_singlemain);

		setObject();
		getBundleData();
		initAdapter();
		// Must run before the session block below, because makeMeRequest writes into accountList
		// index 0, which only exists once loadMenus has added the Anonymous item.
		loadMenus();

		/* 以下為FB驗證處理區塊 */
		// (1) 取得UiLifecycleHelper就去設置Callback處理接收到非同步Session的狀態
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// (2) 若有延遲執行的動作就存到PendingAction變數去
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			// Relies on onSaveInstanceState having stored the enum name under this key, which it
			// always does before saving.
			pendingAction = PendingAction.valueOf(name);
		}
		// (3) 在Callback接收到Session初始化的資訊前先取出使用者資料
		Session session = Session.getActiveSession();
		// An already-open session produces no fresh state change, so the user is requested here
		// directly.
		if (session != null && session.isOpened()) {
			makeMeRequest(session);
		}
	}

	/* 監聽Facebook驗證結果 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// 有Session就去要求使用者資料
		if (session != null && session.isOpened()) {
			makeMeRequest(session);
		}
	}

	/* 取得使用者資料 */
	private void makeMeRequest(final Session session) {
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override // 取得資料後
			public void onCompleted(GraphUser user, Response response) {
				// Drops responses that arrive after the session was replaced or cleared by logout,
				// so a stale user cannot overwrite the tile or CurrentUser.
				if (session == Session.getActiveSession()) {
					if (user != null) {
						accountList.get(0).setLabel(user.getFirstName());
						// The tile is given the Facebook user id, not a drawable resource, as its
						// image source.
						accountList.get(0).setImgSource(user.getId());
						accountAdapter.notifyDataSetChanged();
						CurrentUser = user;
					}
				}
			}
		});
		request.executeAsync();
	}

	/* 將物件指標assign到物件ID */
	private void setObject() {
		tilemenuView = findViewById(R.id.Main_TileMenuView);
		actionmenuView = findViewById(R.id.Main_ActionMenuView);
		accountmenuView = findViewById(R.id.Main_AccountMenuView);
		versionmenuView = findViewById(R.id.Main_VersionMenuView);
	}

	/* 接收傳過來的值 */
	private void getBundleData() {
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
	}

	/* 初始化元件的Adapter並埋入監聽器 */
	@SuppressWarnings("deprecation")
	private void initAdapter() {
		queryer = new DBQueryer(this);

		tileList = new ArrayList<TileButton>();
		tileAdapter = new TileButtonAdapter(this, tileList);
		tilemenuView.setAdapter(tileAdapter);
		// Single choice lets setSelection in the click handlers keep the tapped tile highlighted.
		tilemenuView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		tilemenuView.setOnItemClickListener(tileitemClick);

		actionList = new ArrayList<LabelButton>();
		actionAdapter = new LabelButtonAdapter(this, actionList);
		actionmenuView.setAdapter(actionAdapter);
		actionmenuView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		actionmenuView.setOnItemClickListener(actionitemClick);

		accountList = new ArrayList<FBObject>();
		accountAdapter = new FBButtonAdapter(this, accountList);
		accountmenuView.setAdapter(accountAdapter);
		accountmenuView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		accountmenuView.setOnItemClickListener(accountitemClick);
		accountmenuView.setOnCreateContextMenuListener(accountitemListener);

		versionList = new ArrayList<LabelButton>();
		versionAdapter = new LabelButtonAdapter(this, versionList);
		versionmenuView.setAdapter(versionAdapter);
		// The version grid keeps no selection, unlike the other three.
		versionmenuView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		versionmenuView.setOnItemClickListener(versionitemClick);
	}

	/* 載入按鈕資訊 */
	private void loadMenus() {

		// Tile positions matter: the click handler treats index 0 as new script and index 1 as
		// open script, so the two arrays must stay parallel and in this order.
		String tilelabel[] = { "新增劇本", "開啟劇本" };
		int tileimgsrc[] = { R.drawable.createnewfilm, R.drawable.openprevfilm };
		TileButton itemT;
		for (int i = 0; i < tilelabel.length; i += 1) {
			itemT = new TileButton();
			itemT.setLabel(tilelabel[i]);
			itemT.setImgSource(tileimgsrc[i]);
			itemT.setEnable(true);
			tileList.add(itemT);
		}
		tileAdapter.notifyDataSetChanged();

		String actionlabel[] = { "連線設定" };
		int actionimgsrc[] = { R.drawable.settings };
		LabelButton itemA;
		for (int i = 0; i < actionlabel.length; i += 1) {
			itemA = new LabelButton();
			itemA.setLabel(actionlabel[i]);
			itemA.setImgSource(actionimgsrc[i]);
			itemA.setEnable(true);
			itemA.setAccentColor(11);
			actionList.add(itemA);
		}
		actionAdapter.notifyDataSetChanged();

		// The single account entry starts as Anonymous and is relabelled in place once the Graph
		// user arrives.
		FBObject itemU = new FBObject();
		itemU.setLabel("Anonymous");
		itemU.setEnable(true);
		itemU.setAccentColor(10);
		accountList.add(itemU);
		accountAdapter.notifyDataSetChanged();

		String versionLabel = "";
		try {
			// For a versionName of 1.2 this yields "v 1.2"; if the package lookup fails, the label
			// stays blank.
			versionLabel = "v " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int versionimgsrc = R.drawable.storeicon;
		LabelButton itemV = new LabelButton();
		itemV.setLabel(versionLabel);
		itemV.setImgSource(versionimgsrc);
		itemV.setEnable(true);
		itemV.setAccentColor(12);
		versionList.add(itemV);
		versionAdapter.notifyDataSetChanged();

	}

	/* 設置Context Menu的點擊監聽 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case LOGOUT:
				FacebookLogout();
				break;
		}
		// The super call still runs after logout, but the activity has by then been asked to
		// finish.
		return super.onContextItemSelected(item);
	}

	/* 設置主選單Grid的點擊監聽機制 */
	public AdapterView.OnItemClickListener tileitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tilemenuView.requestFocusFromTouch(); // 把焦點強制移至點選的觸碰(Touch)元件上
			tilemenuView.setSelection(position); // 把已選取的指標位置設為點選的元件
			tileAdapter.notifyDataSetChanged();

			// 確認按鈕有開啟後再來判斷使用者點了哪個項目
			if (tileList.get(position).isEnable()) {
				// Runs before either launch, because both CreateNewFilm and OpenPreviousFilm put
				// UserID into the extras, and each tap re-runs the lookup.
				FacebookAuthentication(); // 在按鈕點選時為使用者Mapping ILC ID
				if (position == 0) {
					CreateNewFilm();
				} else if (position == 1) {
					OpenPreviousFilm();
				}
			}
		}
	};

	/* 設置次選單Grid的點擊監聽機制 */
	public AdapterView.OnItemClickListener actionitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			actionmenuView.requestFocusFromTouch();
			actionmenuView.setSelection(position);
			actionAdapter.notifyDataSetChanged();

			if (actionList.get(position).isEnable()) {
				// Only one action exists, so index 0 is the settings screen.
				if (position == 0) {
					NaviToSettingsPage();
				}
			}
		}
	};

	/* 設置版本資訊Grid的點擊監聽機制 */
	public AdapterView.OnItemClickListener versionitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			versionmenuView.requestFocusFromTouch();
			versionmenuView.setSelection(position);
			versionAdapter.notifyDataSetChanged();
			if (versionList.get(position).isEnable()) {
				if (position == 0) {
					NaviToStorePage();
				}
			}
		}
	};

	/* 設置帳號資訊Grid的點擊監聽機制 */
	public AdapterView.OnItemClickListener accountitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			accountmenuView.requestFocusFromTouch();
			accountmenuView.setSelection(position);
			accountAdapter.notifyDataSetChanged();
			if (accountList.get(position).isEnable()) {
				if (position == 0) {
					// A plain tap opens the same context menu that a long press would, so both
					// reach the logout entry.
					openContextMenu(accountmenuView);
				}
			}
		}
	};

	/* 設置帳號資訊Grid的長按監聽機制 */
	public View.OnCreateContextMenuListener accountitemListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			// Group and order are 0, and the id is LOGOUT, which onContextItemSelected checks.
			menu.add(0, LOGOUT, 0, "登出");
		}
	};

	/* Handling Facebook Logout */
	private void FacebookLogout() {
		// Closing with token clearing also drops the cached login, and the session is then unset
		// so that Session.getActiveSession returns null afterwards.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
		// Clearing the static user makes later screens fall back to Anonymous and "-1".
		CurrentUser = null;
		this.finish();
	}

	/* Handling Facebook Authentication */
	private String FacebookAuthentication() {
		// Without a fetched Graph user no query is made and UserID becomes "-1"; otherwise UserID
		// becomes whatever ID the queryer returns for the Facebook id and name, and it is shown in
		// a toast.
		if (CurrentUser != null) {
			// The queryer encodes the name for the URL.
			String catchUserName = CurrentUser.getName();
			String catchUserID = queryer.FBAuthentication(CurrentUser.getId(), catchUserName, "");
			Toast.makeText(this, "User ID > " + catchUserID + "\n" + "User FBID > " + CurrentUser.getId(), Toast.LENGTH_SHORT).show();
			UserID = catchUserID;
		} else {
			UserID = "-1";
		}
		return UserID;
	}

	private void CreateNewFilm() {
		Intent i = new Intent(this, PreviewFilm.class);
		Bundle bundle = new Bundle();

		// UserID holds the value set by the FacebookAuthentication call just before, or null if no
		// tile tap has run yet.
		bundle.putString("UserID", UserID);
		if (CurrentUser != null) {
			bundle.putString("UserName", CurrentUser.getName());
		} else {
			bundle.putString("UserName", "Anonymous");
		}
		// Marks a brand-new script with an empty scene order for PreviewFilm.
		bundle.putBoolean("NewMaterial", true);
		bundle.putString("SceneOrder", "");

		i.putExtras(bundle);
		startActivity(i);
	}

	private void OpenPreviousFilm() {
		Intent i = new Intent(this, OpenFilm.class);
		Bundle bundle = new Bundle();

		bundle.putString("UserID", UserID);
		if (CurrentUser != null) {
			bundle.putString("UserName", CurrentUser.getName());
		} else {
			bundle.putString("UserName", "Anonymous");
		}

		i.putExtras(bundle);
		startActivity(i);
	}

	/* Handling Navigation to Settings Page */
	private void NaviToSettingsPage() {
		Intent i = new Intent(this, ConnectSetting.class);
		Bundle bundle = new Bundle();

		bundle.putBoolean("DisplayDetails", true);
		i.putExtras(bundle);
		startActivity(i);
	}

	/* Handling Navigation to Google Play Store */
	private void NaviToStorePage() {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		// A market URI for this package, so the store app opens on this app's listing.
		intent.setData(Uri.parse("market://details?id=ncu.hcilab.ilc"));
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each lifecycle method forwards to uiHelper so that the Facebook session is resumed,
		// paused, saved and torn down along with the activity.
		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Delivers the login activity's result to the session, which then fires the status
		// callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		// 保存延遲執行的動作，供onCreate還原
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	/* 上一頁 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity only closes through the dialog's
		// logout path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showConfirmDialogue();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 提示是否要離開系統
	 */
	private void showConfirmDialogue() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
		MyAlertDialog.setTitle("登出?");
		DialogInterface.OnClickListener FinishPreClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FacebookLogout();
			}
		};

		DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		};

		// The button labelled as confirm is set as the negative button and logs out; the positive
		// one, labelled cancel, just dismisses the dialog.
		MyAlertDialog.setNegativeButton("確定", FinishPreClick);
		MyAlertDialog.setPositiveButton("取消", CancelClick);
		MyAlertDialog.show();
	}
}
