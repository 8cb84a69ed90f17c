/*
 * Runs a slideshow-style performance of scenes whose IDs come from the launching Intent.
 * LoadSceneElements reads each scene's materials and positions from DBQueryer in the background
 * and hands them to the UI thread one at a time; the first arrival triggers cinemaAction, which
 * connects, draws the scene and sets the menus. Each scene then gets its sound list from
 * LoadSoundElements and its prop list from loadPropList. Every user action on the menus is turned
 * into a tagged text line and queued on socketThread, so lines reach the remote display in the
 * order they were asked for. A Handler tick each second updates the elapsed-time label and hides
 * alert banners.
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ncu.hcilab.ilc.adapter.CustomPropListAdapter;
import ncu.hcilab.ilc.adapter.LabelButtonAdapter;
import ncu.hcilab.ilc.adapter.SceneListAdapter;
import ncu.hcilab.ilc.adapter.SoundListAdapter;
import ncu.hcilab.ilc.adapter.TileButtonAdapter;
import ncu.hcilab.ilc.object.ItemObject;
import ncu.hcilab.ilc.object.LabelButton;
import ncu.hcilab.ilc.object.SceneObject;
import ncu.hcilab.ilc.object.TileButton;
import ncu.hcilab.ilc.util.DBQueryer;
import ncu.hcilab.ilc.util.ImageLoader;

public class Presentation extends Activity {
	
	/**
	 * Source of every scene, sound and prop record, of the material base URL and of the remote
	 * host and port; created in initAdapter.
	 */
	private DBQueryer queryer;
	
	/**
	 * Filled in scene order by LoadSceneElements, so sceneList index i always matches
	 * situation[i]; page indexes both.
	 */
	private List<SceneObject> sceneList;
	/**
	 * Rebuilt for the current scene by LoadSoundElements; setMenuStatus reads its size to enable
	 * the sound buttons.
	 */
	private List<ItemObject> sndList;
	/**
	 * Rebuilt for the current scene by loadPropList; its order is the order sent to the remote
	 * side, and propitemClick sends indexes into it.
	 */
	private List<ItemObject> propList;
	/**
	 * The click listeners and setMenuStatus address menu items by fixed position, so the order
	 * built in loadMenus must stay in step with them.
	 */
	private List<LabelButton> actionList;
	private List<LabelButton> dialogmenuList;
	private List<LabelButton> switchList;
	private List<TileButton> maniList,notiList,naviList;
	
	private SceneListAdapter sceneAdapter;
	private SoundListAdapter sndAdapter;
	private CustomPropListAdapter propAdapter;
	private LabelButtonAdapter actionAdapter;
	private LabelButtonAdapter dialogmenuAdapter;
	private LabelButtonAdapter switchAdapter;
	private TileButtonAdapter maniAdapter,notiAdapter,naviAdapter;

	public ImageLoader imageLoader;
	
	private RelativeLayout scenePanel;
	private GridView actionmenuView;
	private GridView switchmenuView;
	private GridView manimenuView;
	private GridView notimenuView;
	private GridView navimenuView;
	private ListView sndListView;
	private GridView propGridView;
	
	private TextView notificationTextView;
	private RelativeLayout notificationLayout;
	private TextView subtitleTextView;
	private RelativeLayout subtitleLayout;

	private ImageView bgImageView;
	private ImageView fgImageView;
	private ImageView chImageView;
	LoadSoundElements loadsoundTask;
	
	/**
	 * Whole elapsed seconds at the first timer tick after an alert; compared against the clock to
	 * hide the banner.
	 */
	private int notifytime;
	/**
	 * Set by SendAlert so that the next timer tick records notifytime; cleared by that tick.
	 */
	private boolean startcounting;
	private Lock lock;
	private boolean notifying;
	
	/**
	 * Decided from the inflated layout: a scene panel that starts GONE marks the small-screen
	 * layout, which shares one area between scene and sound list.
	 */
	private boolean smallTabletMode;
	/**
	 * In small-screen mode, true while the sound list is shown instead of the scene panel.
	 */
	boolean isSoundPanelOpen;
	
	/**
	 * When false, no socket is opened and SendMessage drops every line.
	 */
	private boolean PresentToPC;
	private String UserName;
	private String FilmName;
	private String LibraryPath;
	/**
	 * The four display flags hold the state before a toggle; each toggle method reads the old
	 * value in its branches and flips it last.
	 */
	private boolean DisplayPropImage;
	private boolean DisplayPropLabel;
	private boolean DisplaySubtitle;
	private boolean MuteSound;
	
	private String[] materialIDs;
	private String[] materialPos;
	/**
	 * Scene IDs in play order, split from the SceneOrder extra.
	 */
	private String[] situation;
	/**
	 * Sound IDs of the current scene, written by the background sound task.
	 */
	String[] sound_ids;
	String[] prop_ids;
	
	/**
	 * Both are written only on socketThread; mysocket stays null until a connection succeeds.
	 */
	PrintWriter out;
	Socket mysocket;
	// Android refuses network calls on the UI thread: the socket is opened, written and closed on
	// one thread, one task after another in the order they are asked for. The thread ends after a
	// minute without work, and a new one starts with the next task.
	private ExecutorService socketThread = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/**
	 * Zero-based index of the scene on screen.
	 */
	int page = 0;
	/**
	 * Set once the first scene has been shown, so the finish message is sent only after the film
	 * message.
	 */
	boolean startOrnot = false;
	
	private long startTime = 0L;
	private long timeInMilliseconds = 0L;
	
	/**
	 * Created on the UI thread, so the timer runnable it posts can touch views.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The order matters: views must be found before adapters are attached, smallTabletMode
		// must be set before loadMenus reads it, and situation must be filled before
		// LoadSceneElements reads it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_presentation);
		setObject();
		getBundleData();
		initAdapter();
		loadMenus();
		getSituationID();
		new LoadSceneElements().execute();
		startTime = System.currentTimeMillis();
		// Removing first keeps a single timer chain running; the first tick comes one second after
		// start.
		handler.removeCallbacks(updateTimerThread);
		handler.postDelayed(updateTimerThread,1000); 
	}

	private void setObject()
	{
 		scenePanel = findViewById(R.id.Presentation_ScenePanel);

		actionmenuView = findViewById(R.id.Presentation_ActionMenuView);
		switchmenuView = findViewById(R.id.Presentation_MenuSwitcherView);
		manimenuView = findViewById(R.id.Presentation_ManiMenuView);
		notimenuView = findViewById(R.id.Presentation_NotificationMenuView);
		navimenuView = findViewById(R.id.Presentation_NavigationMenuView);
		
		sndListView = findViewById(R.id.Presentation_SoundListView);
		propGridView = findViewById(R.id.Presentation_PropListView);
		
		notificationTextView = findViewById(R.id.Presentation_NotificationTextView);
		notificationLayout = findViewById(R.id.Presentation_NotificationLayout);
		subtitleTextView = findViewById(R.id.Presentation_SubtitleTextView);
		subtitleLayout = findViewById(R.id.Presentation_SubtitleLayout);
		
		bgImageView = findViewById(R.id.Presentation_BgImageView);
		fgImageView = findViewById(R.id.Presentation_FgImageView);
		chImageView = findViewById(R.id.Presentation_CharImageView);
		
		imageLoader=new ImageLoader(getApplicationContext());
		
		// These are the starting states the toggle methods flip from.
		DisplayPropImage = false;
		DisplayPropLabel = false;
		DisplaySubtitle = true;
		MuteSound = true;
		lock = new ReentrantLock();
		notifying = false;
		startcounting = false;
		
		// The layout resource decides the mode; the orientation is locked to match it.
		if(scenePanel.getVisibility()==View.GONE)
		{
			smallTabletMode = true;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		else
		{
			smallTabletMode = false;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// Matches the small-screen layout, in which the scene panel starts hidden and the sound
		// list is shown.
		isSoundPanelOpen = true;
	}
	
	private void getBundleData()
	{
		// With no extras the three fields keep their defaults of false and null.
		Bundle bdl = this.getIntent().getExtras();
		if(bdl!=null)
		{
			PresentToPC = bdl.getBoolean("PresentToPC");
			UserName = bdl.getString("UserName");
			FilmName = bdl.getString("FilmName");
		}
		
		SharedPreferences prefs = getSharedPreferences(DefaultSetting.PrefKey, Context.MODE_PRIVATE);
		// Falls back to DefaultSetting values when the preference was never saved; the host:port
		// result goes into the film message sent by ConnectServer.
		String LibraryIP = prefs.getString("KEY_LibraryIP", DefaultSetting.CloudLibraryIP);
		int LibraryPort = prefs.getInt("KEY_LibraryPort", DefaultSetting.CloudLibraryPort);
		LibraryPath = LibraryIP+":"+LibraryPort;
	}
	
	private void initAdapter()
	{
		queryer = new DBQueryer(this);
		sceneList = new ArrayList<SceneObject>();
		// Not attached to a view here; showPickerDialogue attaches it to the picker grid each time
		// the dialog opens.
		sceneAdapter = new SceneListAdapter(this,sceneList);
		
		sndList = new ArrayList<ItemObject>();
		sndAdapter = new SoundListAdapter(this,sndList);
		sndListView.setAdapter(sndAdapter);
		sndListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		sndListView.setOnItemClickListener(snditemClick);
		
		propList = new ArrayList<ItemObject>();
		propAdapter = new CustomPropListAdapter(this, propList);
		propGridView.setAdapter(propAdapter);
		propGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		propGridView.setOnItemClickListener(propitemClick);
		
		actionList = new ArrayList<LabelButton>();
		actionAdapter = new LabelButtonAdapter(this,actionList);
		actionmenuView.setAdapter(actionAdapter);
		actionmenuView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		actionmenuView.setOnItemClickListener(actionitemClick);
		
		switchList = new ArrayList<LabelButton>();
		switchAdapter = new LabelButtonAdapter(this,switchList);
		switchmenuView.setAdapter(switchAdapter);
		switchmenuView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		switchmenuView.setOnItemClickListener(switchitemClick);
		
		maniList = new ArrayList<TileButton>();
		maniAdapter = new TileButtonAdapter(this,maniList);
		manimenuView.setAdapter(maniAdapter);
		// Tile menus act as plain buttons, so no item stays selected.
		manimenuView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		manimenuView.setOnItemClickListener(maniitemClick);
		
		notiList = new ArrayList<TileButton>();
		notiAdapter = new TileButtonAdapter(this,notiList);
		notimenuView.setAdapter(notiAdapter);
		notimenuView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		notimenuView.setOnItemClickListener(notiitemClick);
		
		naviList = new ArrayList<TileButton>();
		naviAdapter = new TileButtonAdapter(this,naviList);
		navimenuView.setAdapter(naviAdapter);
		navimenuView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		navimenuView.setOnItemClickListener(naviitemClick);
		
		dialogmenuList = new ArrayList<LabelButton>();
		// Attached only inside the scene picker dialog.
		dialogmenuAdapter = new LabelButtonAdapter(this,dialogmenuList);
	}
	
	private void loadMenus()
	{
		//動作選單PLAYER
		String actionlabel[] = {"00:00", "", "結束放映"};
		int actionimgsrc[] = {R.drawable.timer, 0, R.drawable.close};
		int actionaccent[] = {0, 0, 17};
		
		if(smallTabletMode)
		{
			actionlabel[1] = "顯示場景";
			actionimgsrc[1] = R.drawable.scenemock;
		}
		
		for(int i=0;i<actionlabel.length;i++)
		{
			LabelButton item = new LabelButton(actionlabel[i],actionimgsrc[i],actionaccent[i]);
			item.setHighlightMode(true);
			item.setAccentColor(actionaccent[i]);
			actionList.add(item);
		}
		actionAdapter.notifyDataSetChanged();

		//轉換選單(Switch)
		String switchlabel[] = {"劇場控制", "提醒訊息"};
		int switchimgsrc[] = {R.drawable.stoprecording, R.drawable.stoprecording};
		int switchaccent[] = {12, 10};
		
		// Both switch items start inactive with no icon; setMenuStatus marks the active one.
		for(int i=0;i<switchlabel.length;i++)
		{
			LabelButton item = new LabelButton(switchlabel[i],switchimgsrc[i],switchaccent[i]);
			item.setActive(false);
			item.hideIcon();
			switchList.add(item);
		}
		switchAdapter.notifyDataSetChanged();
		
		//劇場操控選單(Mani)
		String manilabel[] = {"打亂字卡","顯示字卡圖","顯示單字","顯示字幕","不播放對話"};
		int maniimgsrc[] = {R.drawable.shuffleprop, R.drawable.displaypropimage, R.drawable.displayproplabel, R.drawable.displaysubtitle, R.drawable.soundstatusmute};
		int maniaccent[] = {3, 3, 3, 2, 8};
		boolean maniactive[] = {true,false,false,true,false};
		
		for(int i=0;i<manilabel.length;i++)
		{
			TileButton item = new TileButton(manilabel[i],maniimgsrc[i],maniaccent[i]);
			item.setActive(maniactive[i]);
			maniList.add(item);
		}
		maniAdapter.notifyDataSetChanged();
		
		//提醒訊息(Noti)
		String notilabel[] = {"Action!","Thanks!","Attention!","Closer!","Louder!"};
		int notiimgsrc[] = {R.drawable.alert_action, R.drawable.alert_thanks, R.drawable.alert_attention, R.drawable.alert_closer, R.drawable.alert_louder};
		
		for(int i=0;i<notilabel.length;i++)
		{
			TileButton item = new TileButton(notilabel[i],notiimgsrc[i],9);
			notiList.add(item);
		}
		notiAdapter.notifyDataSetChanged();
		
		//場景選單(Navi)
		String navilabel[] = {"上一幕","/","下一幕"};
		int naviimgsrc[] = {R.drawable.navi_previous, R.drawable.navi_jump, R.drawable.navi_next};
		int naviaccent[] = {11, 11, 11};
		
		for(int i=0;i<navilabel.length;i++)
		{
			TileButton item = new TileButton(navilabel[i],naviimgsrc[i],naviaccent[i]);
			naviList.add(item);
		}
		naviAdapter.notifyDataSetChanged();
		
		//彈出選單
		String dialogmenulabel[] = {"到第一幕", "到最後一幕", "取消"};
		int dialogmenuimgsrc[] = {R.drawable.navi_jumptofirst, R.drawable.navi_jumptolast, R.drawable.cancel};
		
		for(int i=0; i<dialogmenulabel.length;i++)
		{
			LabelButton item = new LabelButton(dialogmenulabel[i],dialogmenuimgsrc[i],6);
			dialogmenuList.add(item);
		}
		dialogmenuAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called after each scene load, after each scene arrives and after the sound list finishes, so
	 * the enabled states follow whatever has loaded so far.
	 */
	private void setMenuStatus()
	{
		//Menus Visibility
		if(propList.size() == 0 && sndList.size() == 0)
		{
			SwitchToNotiPanel();
		}
		else
		{
			if(page == 0)
				SwitchToManiPanel();
			else
				if(page == 1)
					SwitchToNotiPanel();
		}
		
		//劇場操控選單(Mani)
		if(propList.size() == 0)
		{
			maniList.get(0).setEnable(false);
			maniList.get(1).setEnable(false);
			maniList.get(2).setEnable(false);
		}
		else
		{
			maniList.get(0).setEnable(true);
			maniList.get(1).setEnable(true);
			maniList.get(2).setEnable(true);
		}
		if(sndList.size() == 0)
		{
			maniList.get(3).setEnable(false);
			maniList.get(4).setEnable(false);
		}
		else
		{
			maniList.get(3).setEnable(true);
			maniList.get(4).setEnable(true);
		}
		
		//場景選單
		naviList.get(0).setEnable(true);
		// For example page 2 with five scenes loaded reads "3 / 5"; while scenes still arrive the
		// total grows.
		naviList.get(1).setLabel((page+1)+" / "+sceneList.size());
		// Previous is enabled first and then disabled on page 0, so page never goes below zero
		// from that button.
		if(page == 0) naviList.get(0).setEnable(false);
		// On the last scene the next button is relabelled as a jump to the first one;
		// naviitemClick wraps to 0 in the same case.
		if((page+1)==sceneList.size())
		{
			naviList.get(2).setLabel("到第一幕");
			naviList.get(2).setImgSource(R.drawable.navi_jumptofirst);
			naviList.get(2).setAccentColor(14);
		}
		else
		{
			naviList.get(2).setLabel("下一幕");
			naviList.get(2).setImgSource(R.drawable.navi_next);
			naviList.get(2).setAccentColor(11);
		}
		
		maniAdapter.notifyDataSetChanged();
		naviAdapter.notifyDataSetChanged();
	}
	
	private void getSituationID()
	{
		String list = "";
		Bundle bdl = this.getIntent().getExtras();
		if(bdl!=null)
		{
			list = bdl.getString("SceneOrder");
		}
		Toast.makeText(Presentation.this, list, Toast.LENGTH_SHORT).show();
		// The empty case is handled apart because splitting an empty string yields one empty
		// element, which would become a scene with an empty ID; with zero scenes nothing is
		// published and cinemaAction never runs.
		if(list.equals(""))
			situation = new String[0];
		else
			situation = list.split(";");
	}
	
	private void loadSceneData()
	{
		for(int i=0;i<situation.length;i++)
		{
			SceneObject s = new SceneObject();
			s.setID(situation[i]);
			s.setNo((i+1)+"");
					
			//Get Material id, label and path.
			materialIDs = queryer.SelectIdsInScene(situation[i]).split("\t");
			
			String bgimgsrc = queryer.SelectSrcInMaterial("bgimg",materialIDs[0]);
			s.setBgImg(materialIDs[0], bgimgsrc, queryer.getMaterialURL()+DefaultSetting.BgImgPath+bgimgsrc);
			
			String fgimgsrc = queryer.SelectSrcInMaterial("fgimg",materialIDs[1]);
			s.setFgImg(materialIDs[1], fgimgsrc, queryer.getMaterialURL()+DefaultSetting.FgImgPath+fgimgsrc);
			
			String charsrc = queryer.SelectSrcInMaterial("char",materialIDs[2]);
			s.setChar(materialIDs[2], charsrc, queryer.getMaterialURL()+DefaultSetting.CharPath+charsrc);
			
			//Get Position
			materialPos = queryer.SelectPosInScene(situation[i]).split("\t");
			s.setFgImgPos(Integer.parseInt(materialPos[0]),Integer.parseInt(materialPos[1])); //(H,V)
			s.setCharPos(Integer.parseInt(materialPos[2]),Integer.parseInt(materialPos[3])); //(H,V)
			s.setFgImgScale(Integer.parseInt(materialPos[4]));
			s.setCharScale(Integer.parseInt(materialPos[5]));
			s.setFgImgLayer(materialPos[6]);
			
			sceneList.add(s);
		}
	}
	
	/**
	 * Runs once, for the first scene: the connect task is queued before loadscene queues its
	 * lines, so the single socket thread opens the socket before writing them.
	 */
	private void cinemaAction()
	{
		ConnectServer();
		loadscene();
		setMenuStatus();
		startOrnot = true;
	}
	
	/**
	 * Draws the scene at page, reloads its sounds and props, hides any subtitle left from the
	 * previous scene, and sends the scene description followed by the prop list.
	 */
	private void loadscene()
	{
		loadImageView(page);
		
		if(loadsoundTask==null)
		{
			loadsoundTask = new LoadSoundElements();
			loadsoundTask.execute();
		}
		else
		{
			// A task still running is left alone; JumptoScene cancels it first so that a new one
			// is started here.
			if(loadsoundTask.isCancelled() || loadsoundTask.getStatus().equals(AsyncTask.Status.FINISHED))
			{
				loadsoundTask = new LoadSoundElements();
				loadsoundTask.execute();
			}
		}
		
		loadPropList();
		
		subtitleLayout.setVisibility(View.GONE);
		
		String msg = "";
		// Builds one line for the background and adds a foreground line and a character line, each
		// with its source and placement fields joined by semicolons, only when that material's ID
		// is not "0".
		msg = msg + DefaultSetting.SituationTag + sceneList.get(page).getBgImgSource();
		if(!sceneList.get(page).getFgImgId().equals("0"))
		{
			msg = msg + "\n" + DefaultSetting.ForegroundTag + ";" + sceneList.get(page).getFgImgSource()+";"+sceneList.get(page).getFgImgPosH()+";"+sceneList.get(page).getFgImgPosV()+";"+sceneList.get(page).getFgImgScale()+";"+sceneList.get(page).getFgImgLayer();
		}
		if(!sceneList.get(page).getCharId().equals("0"))
		{
			msg = msg + "\n" + DefaultSetting.CharacterTag + ";" + sceneList.get(page).getCharSource()+";"+sceneList.get(page).getCharPosH()+";"+sceneList.get(page).getCharPosV()+";"+sceneList.get(page).getCharScale();
		}
		SendMessage(msg);
		
		// Sent after the scene line so the remote side receives props for the scene just
		// described.
		sendPropItems();
	}
	
	
	private void loadImageView(int page)
	{
		// Sizes come from dimension resources in pixels; a scale of 3 with a unit of 60 gives a
		// width of 180.
		int fullw = (int) getResources().getDimension(R.dimen.MockupSceneWidth);
		int fullh = (int) getResources().getDimension(R.dimen.MockupSceneHeight);
		int unit = (int) getResources().getDimension(R.dimen.FgImgUnitWidth);
		
		imageLoader.DisplayImage(sceneList.get(page).getBgImgPath(), bgImageView);
		imageLoader.DisplayImage(sceneList.get(page).getFgImgPath(), fgImageView);
		imageLoader.DisplayImage(sceneList.get(page).getCharPath(), chImageView);
		
		fgImageView.getLayoutParams().width = sceneList.get(page).getFgImgScale()*unit;
		fgImageView.requestLayout();
		
		RelativeLayout.LayoutParams imgMargin = new RelativeLayout.LayoutParams(fgImageView.getLayoutParams());
		// The copy keeps only the size, so the bottom alignment that bottomMargin counts from is set again.
		imgMargin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The width is the one just set; getHeight() reports the height from the last finished
		// layout pass, because requestLayout() only schedules a new one. The step spreads ten
		// positions across the free space: with fullw 900 and a width of 180, the step is
		// 720/9 = 80, so position 9 gives a left margin of 720 and the right edge lands at 900.
		int fgStepX = (fullw - (imgMargin.width))/9;
		imgMargin.leftMargin = sceneList.get(page).getFgImgPosH()*fgStepX;
		int fgStepY = (fullh - (fgImageView.getHeight()))/9;
		imgMargin.bottomMargin = sceneList.get(page).getFgImgPosV()*fgStepY;
		fgImageView.setLayoutParams(imgMargin);
		fgImageView.requestLayout();
		
		// Placed by the same ten-step scheme as the foreground image, using the character's scale
		// and position fields.
		chImageView.getLayoutParams().width = sceneList.get(page).getCharScale()*unit;
		chImageView.requestLayout();
		
		RelativeLayout.LayoutParams chMargin = new RelativeLayout.LayoutParams(chImageView.getLayoutParams());
		// The copy keeps only the size, so the bottom alignment that bottomMargin counts from is set again.
		chMargin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int chStepX = (fullw - (chMargin.width))/9;
		chMargin.leftMargin = sceneList.get(page).getCharPosH()*chStepX;
		int chStepY = (fullh - (chImageView.getHeight()))/9;
		chMargin.bottomMargin = sceneList.get(page).getCharPosV()*chStepY;
		chImageView.setLayoutParams(chMargin);
		chImageView.requestLayout();
	}
	
	private void getSoundListOrder()
	{
		// Two lookups: the scene gives a sound list ID, and that ID gives the semicolon-separated
		// sound IDs; an empty result becomes an empty array rather than one empty ID.
		String sndid = queryer.GetSoundIDinScene(situation[page]);
		String sndlorder = queryer.GetSoundListById(sndid);
		if(!sndlorder.equals(""))
			sound_ids = sndlorder.split(";");
		else
			sound_ids = new String[0];
	}
	
	private void getPropListOrder()
	{
		// Same two-step lookup as for sounds, run here on the UI thread.
		String propid = queryer.GetPropIDinScene(situation[page]);
		String proplorder = queryer.GetPropListById(propid);
		if(!proplorder.equals(""))
			prop_ids = proplorder.split(";");
		else
			prop_ids = new String[0];
	}
	
	private void loadPropList()
	{
		// Cleared and redrawn before querying so the previous scene's props never show with the
		// new one.
		propList.clear();
		propAdapter.notifyDataSetChanged();
		
		getPropListOrder();
		
		for(int i=0;i<prop_ids.length;i++)
		{
			String proplabel = queryer.SelectPropLabelById(prop_ids[i]);
			String propsource = queryer.SelectPropSourceById(prop_ids[i]);
			ItemObject prop = new ItemObject();
			prop.setID(prop_ids[i]);
			prop.setName(proplabel);
			prop.setFilename(propsource);
			prop.setPath(queryer.getMaterialURL()+DefaultSetting.PropPath+propsource);
			// New props follow the current display flags; when a flag is on, the item's own
			// default is left in place.
			if(!DisplayPropImage)
				prop.setDisplayimage(false);
			if(!DisplayPropLabel)
				prop.setDisplaylabel(false);
			propList.add(prop);
			propAdapter.notifyDataSetChanged();
		}
	}
	
	private void EndRecording()
	{
		showConfirmDialogue();
		return;
	}
	
	/**
	 * The negative button carries the confirm label and ends the activity; the positive one only
	 * closes the dialog.
	 */
	private void showConfirmDialogue()
	{
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(Presentation.this, android.R.style.Theme_DeviceDefault_Dialog);
		MyAlertDialog.setTitle("結束放映");
		MyAlertDialog.setMessage("要結束放映嗎?");
		
		DialogInterface.OnClickListener FinishPreClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// The finish line is queued before finish(), and onDestroy queues the socket close
				// after it, so the line goes out before the socket closes.
				if(startOrnot)
					SendMessage(DefaultSetting.FilmFinishTag);
				finish();
			}
		};
		DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		};
		MyAlertDialog.setNegativeButton("確定", FinishPreClick);
		MyAlertDialog.setPositiveButton("取消", CancelClick);
		MyAlertDialog.show();
	}
	
	public OnItemClickListener actionitemClick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Position 0 is the timer and never reacts.
			if(actionList.get(position).isEnable() && position != 0)
			{
				if(position == 1)
				{
					// Outside small-screen mode item 1 has no effect.
					if(smallTabletMode)
					{
						isSoundPanelOpen =! isSoundPanelOpen;
						
						if(isSoundPanelOpen)
						{
							scenePanel.setVisibility(View.GONE);
							sndListView.setVisibility(View.VISIBLE);
							actionList.get(position).setLabel("顯示場景");
							actionList.get(position).setImgSource(R.drawable.scenemock);
						}
						else
						{
							scenePanel.setVisibility(View.VISIBLE);
							sndListView.setVisibility(View.GONE);
							actionList.get(position).setLabel("對話/音效");
							actionList.get(position).setImgSource(R.drawable.soundlist);
						}
						actionAdapter.notifyDataSetChanged();
					}
				}
				else
				if(position == 2)
				{
					EndRecording();
				}
			}
		}
	};
	
	public OnItemClickListener switchitemClick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if(switchList.get(position).isEnable())
			{
				if(position == 0)
				{
					SwitchToManiPanel();
				}
				else
				if(position == 1)
				{
					SwitchToNotiPanel();
				}
			}
		}
	};
	
	private void SwitchToManiPanel()
	{
		manimenuView.setVisibility(View.VISIBLE);
		notimenuView.setVisibility(View.GONE);
		switchList.get(0).setActive(true);
		switchList.get(1).setActive(false);
		switchAdapter.notifyDataSetChanged();
	}
	
	private void SwitchToNotiPanel()
	{
		manimenuView.setVisibility(View.GONE);
		notimenuView.setVisibility(View.VISIBLE);
		switchList.get(0).setActive(false);
		switchList.get(1).setActive(true);
		switchAdapter.notifyDataSetChanged();
	}
	
	public OnItemClickListener maniitemClick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Disabled items do nothing; setMenuStatus disables the prop items when there are no
			// props and the sound items when there are no sounds.
			if(maniList.get(position).isEnable())
			{
				if(position == 0)
					ShuffleProps();
				else if(position == 1)
					DisplayPropImage(position);
				else if(position == 2)
					DisplayPropLabel(position);
				else if(position == 3)
					DisplaySubtitle(position);
				else if(position == 4)
					ChangeSoundStatus(position);
			}
		}
	};
	
	private void ShuffleProps()
	{
		// The list is reordered in place and resent, so indexes sent by propitemClick point at the
		// same prop on both sides.
		Collections.shuffle(propList);
		propAdapter.notifyDataSetChanged();
		
		sendPropItems();
	}
	
	private void DisplayPropImage(int position)
	{
		// Every prop gets the opposite of the old flag, so all items agree after the toggle even
		// if some were revealed one by one before.
		for(int i=0;i<propList.size();i++)
		{
			ItemObject prop = propList.get(i);
			if(DisplayPropImage)
				prop.setDisplayimage(false);
			else
				prop.setDisplayimage(true);
			propList.set(i, prop);
		}
		propAdapter.notifyDataSetChanged();
		
		TileButton mani = maniList.get(position);
		// The message carries the new state: F when images were shown and are now hidden, T when
		// they are now shown.
		if(DisplayPropImage)
		{
			SendMessage(DefaultSetting.ManipulationTag+"PROPIMG"+"\n"+"F");
			mani.setLabel("隱藏字卡圖");
			mani.setActive(false);
		}
		else
		{
			SendMessage(DefaultSetting.ManipulationTag+"PROPIMG"+"\n"+"T");
			mani.setLabel("顯示字卡圖");
			mani.setActive(true);
		}
		maniList.set(position, mani);
		maniAdapter.notifyDataSetChanged();
		
		DisplayPropImage = !DisplayPropImage;
	}
	
	private void DisplayPropLabel(int position)
	{
		for(int i=0;i<propList.size();i++)
		{
			ItemObject prop = propList.get(i);
			if(DisplayPropLabel)
				prop.setDisplaylabel(false);
			else
				prop.setDisplaylabel(true);
			propList.set(i, prop);
		}
		propAdapter.notifyDataSetChanged();
		
		TileButton mani = maniList.get(position);
		// The message carries the new state, F or T, and all props follow it before the flag
		// flips.
		if(DisplayPropLabel)
		{
			SendMessage(DefaultSetting.ManipulationTag+"PROPLABEL"+"\n"+"F");
			mani.setLabel("隱藏單字");
			mani.setActive(false);
		}
		else
		{
			SendMessage(DefaultSetting.ManipulationTag+"PROPLABEL"+"\n"+"T");
			mani.setLabel("顯示單字");
			mani.setActive(true);
		}
		maniAdapter.notifyDataSetChanged();
		
		DisplayPropLabel = !DisplayPropLabel;
	}
	
	private void DisplaySubtitle(int position)
	{
		TileButton mani = maniList.get(position);
		// Hides or shows the subtitle bar on the device at once, and tells the remote side the new
		// state.
		if(DisplaySubtitle)
		{
			SendMessage(DefaultSetting.ManipulationTag+"SUBTITLE"+"\n"+"F");
			subtitleLayout.setVisibility(View.GONE);
			mani.setLabel("隱藏字幕");
			mani.setActive(false);
		}
		else
		{
			SendMessage(DefaultSetting.ManipulationTag+"SUBTITLE"+"\n"+"T");
			subtitleLayout.setVisibility(View.VISIBLE);
			mani.setLabel("顯示字幕");
			mani.setActive(true);
		}
		maniList.set(position, mani);
		maniAdapter.notifyDataSetChanged();
		
		DisplaySubtitle = !DisplaySubtitle;
	}
	
	private void ChangeSoundStatus(int position)
	{
		TileButton mani = maniList.get(position);
		// While MuteSound is true the message sent is F, and the button becomes active with the
		// other icon; the flag flips last.
		if(MuteSound)
		{
			SendMessage(DefaultSetting.ManipulationTag+"SOUND"+"\n"+"F");
			mani.setLabel("播放對話");
			mani.setImgSource(R.drawable.soundstatusunmute);
			mani.setActive(true);
		}
		else
		{
			SendMessage(DefaultSetting.ManipulationTag+"SOUND"+"\n"+"T");
			mani.setLabel("不播放對話");
			mani.setImgSource(R.drawable.soundstatusmute);
			mani.setActive(false);
		}
		maniList.set(position, mani);
		maniAdapter.notifyDataSetChanged();
		
		MuteSound = !MuteSound;
	}
	
	public OnItemClickListener notiitemClick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if(notiList.get(position).isEnable())
			{
				// Only the five defined alert types are accepted.
				if(position>=0 && position<5)
				{
					SendAlert(position);
				}
			}
		}
	};
	
	private void SendAlert(int type)
	{
		// The line ends in a newline and println adds another, so an empty line follows the alert.
		SendMessage(DefaultSetting.AlertTag+DefaultSetting.AlertType[type]+"\n");
		
		String AlertText[] = {"Action!","Thank you!","Attention, please.","Closer, please.","Louder, please."};
		String AlertBackground[] = {"#A20025","#FA6800","#A20025","#1BA1E2","#339933"};
		
		notificationTextView.setText(AlertText[type]);
		notificationLayout.setBackgroundColor(Color.parseColor(AlertBackground[type]));
		notificationLayout.setVisibility(View.VISIBLE);
		
		// The banner's hiding is left to the timer tick, which sees these flags on its next run,
		// about two seconds or more later.
		lock.lock();
		try {
			notifying = true;
			startcounting = true;
		} finally {
			lock.unlock();
		}
		
		return;
	}
	
	public OnItemClickListener naviitemClick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if(naviList.get(position).isEnable())
			{
				// Page is decremented before the jump; the button is disabled on page 0, so the
				// index stays valid.
				if(position == 0)
				{
					page--;
					JumptoScene(page);
				}
				else
					if(position==1)
						showPickerDialogue();
					else
						if(position==2)
						{
							// From the last scene the next button wraps to the first.
							if((page+1)==sceneList.size())
								JumptoScene(0);
							else
								JumptoScene(++page);
						}
			}
		}
	};
	
	/**
	 * Page must be set before loadscene and setMenuStatus, which both read the field.
	 */
	private void JumptoScene(int index)
	{
		page = index;
		// Cancelling is what lets loadscene start a fresh sound task; onCancelled also empties the
		// list of the old scene's sounds.
		loadsoundTask.cancel(true);
		loadscene();
		setMenuStatus();
	}
	
	public OnItemClickListener snditemClick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			sndListView.requestFocusFromTouch();
			sndListView.setSelection(position);
			sndAdapter.notifyDataSetChanged();
			if(sndList.get(position).isDialog())
			{
				// Newlines in a dialogue subtitle become "|" so the whole message stays on one
				// line, since each message is sent with println; this reverses the change made
				// when the sound was loaded.
				String sub = sndList.get(position).getName();
				sub = sub.replace("\n", "|");
				SendMessage(DefaultSetting.SoundTag+sub+";"+sndList.get(position).getFilename());
			}
			else
				SendMessage(DefaultSetting.MusicTag+sndList.get(position).getFilename());
			
			subtitleTextView.setText(sndList.get(position).getName());
			if(DisplaySubtitle)
				subtitleLayout.setVisibility(View.VISIBLE);
			else
				subtitleLayout.setVisibility(View.GONE);
		}
	};
	
	public OnItemClickListener propitemClick = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			propGridView.requestFocusFromTouch();
			propGridView.setSelection(position);
			propAdapter.notifyDataSetChanged();
			// Only the index is sent, so it relies on the remote side holding the props in the
			// order last sent by sendPropItems.
			SendMessage(DefaultSetting.PropManiTag+position);
			
			ItemObject prop = propList.get(position);
			// The chosen prop is revealed on the device whatever the global image and label flags
			// are.
			prop.setDisplayimage(true);
			prop.setDisplaylabel(true);
			propList.set(position, prop);
			propAdapter.notifyDataSetChanged();
			Toast.makeText(Presentation.this, DefaultSetting.PropManiTag+position, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Loads the current scene's sounds off the UI thread; list changes happen only in the
	 * callbacks that run on the UI thread.
	 */
	private class LoadSoundElements extends AsyncTask<Void,ItemObject,String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Runs on the UI thread before the query starts, so the old scene's sounds vanish at
			// once.
			sndList.clear();
			sndAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{
			getSoundListOrder();
			for(int i=0;i<sound_ids.length;i++)
			{
				String soundsubtitle = queryer.SelectSoundSubtitleById(sound_ids[i]);
				String soundsource = queryer.SelectSoundSourceById(sound_ids[i]);
				String soundtype = queryer.SelectSoundTypeById(sound_ids[i]);
				
				ItemObject snd = new ItemObject();
				// Stored with "|" turned into line breaks for display; snditemClick turns them
				// back when sending.
				snd.setName(soundsubtitle.replace("|", "\n"));
				snd.setFilename(soundsource);
				snd.setPath(queryer.getMaterialURL()+DefaultSetting.SoundPath+soundsource);
				// Only type "E" is a sound effect; any other type, including an empty one, is
				// treated as dialogue.
				if(soundtype.equals("E"))
					snd.setTypeSoundEffect();
				else
					snd.setTypeDialog();
				
				// Items are handed over one at a time so the list fills while the queries run.
				publishProgress(snd);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(ItemObject... values) 
		{
			super.onProgressUpdate(values);
			sndList.add(values[0]);
			sndAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// loadscene's setMenuStatus ran before the sounds were in, with an empty list.
			setMenuStatus();
		}
		
		@Override
		protected void onCancelled() 
		{
			// Clears the partial list so no sound from the abandoned scene stays clickable.
			super.onCancelled();
			sndList.clear();
			sndAdapter.notifyDataSetChanged();
		}
	}
	
	private class LoadSceneElements  extends AsyncTask<Void,SceneObject,String>
	{
		/**
		 * Shared across loop passes; each pass overwrites them.
		 */
		String bgimgsrc,fgimgsrc,charsrc,idstring,posString;
		
		@Override
		protected String doInBackground(Void... params) 
		{
			for(int i=0;i<situation.length;i++)
			{
				SceneObject s = new SceneObject();
				s.setID(situation[i]);
				s.setNo((i+1)+"");
				
				//Get Material id, label and path.
				idstring = queryer.SelectIdsInScene(situation[i]);
				// Tab-separated fields: 0 is the background ID, 1 the foreground ID, 2 the
				// character ID.
				materialIDs = idstring.split("\t");
				
				bgimgsrc = queryer.SelectSrcInMaterial("bgimg",materialIDs[0]);
				s.setBgImg(materialIDs[0], bgimgsrc, queryer.getMaterialURL()+DefaultSetting.BgImgPath+bgimgsrc);
				
				fgimgsrc = queryer.SelectSrcInMaterial("fgimg",materialIDs[1]);
				s.setFgImg(materialIDs[1], fgimgsrc, queryer.getMaterialURL()+DefaultSetting.FgImgPath+fgimgsrc);
				
				charsrc = queryer.SelectSrcInMaterial("char",materialIDs[2]);
				s.setChar(materialIDs[2], charsrc, queryer.getMaterialURL()+DefaultSetting.CharPath+charsrc);
				
				//Get Position
				posString = queryer.SelectPosInScene(situation[i]);
				// Tab-separated fields: 0 and 1 are the foreground's horizontal and vertical
				// positions, 2 and 3 the character's, 4 and 5 the two scales, 6 the foreground
				// layer.
				materialPos = posString.split("\t");
				s.setFgImgPos(Integer.parseInt(materialPos[0]),Integer.parseInt(materialPos[1])); //(H,V)
				s.setCharPos(Integer.parseInt(materialPos[2]),Integer.parseInt(materialPos[3])); //(H,V)
				s.setFgImgScale(Integer.parseInt(materialPos[4]));
				s.setCharScale(Integer.parseInt(materialPos[5]));
				s.setFgImgLayer(materialPos[6]);
				
				publishProgress(s);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(SceneObject... values) 
		{
			super.onProgressUpdate(values);
			sceneList.add(values[0]);
			sceneAdapter.notifyDataSetChanged();
			// The first scene starts the show; each later one only refreshes the menus so the page
			// counter shows the new total.
			if(sceneList.size() == 1)
			{
				cinemaAction();
			}
			else
			{
				setMenuStatus();
			}	
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
		}
	}
	
	private void showPickerDialogue()
	{
		// The dialog reuses the activity's scene adapter and dialog menu adapter, so their lists
		// are the live ones.
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Holo_Dialog);
		dialog.setContentView(R.layout.dialogue_scenepicker);
		dialog.setTitle("切換至場景");
		final GridView sceneView = dialog.findViewById(R.id.ScenePicker_Sceneiew);
		final GridView dialogmenuView = dialog.findViewById(R.id.ScenePicker_MenuBarView);
		
		sceneView.setAdapter(sceneAdapter);
		sceneView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		sceneView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				sceneView.requestFocusFromTouch();
				sceneAdapter.notifyDataSetChanged();
				// The grid position is the scene index, since sceneList is in play order.
				JumptoScene(position);
				dialog.dismiss();
			}
		});
		
		dialogmenuView.setAdapter(dialogmenuAdapter);
		dialogmenuView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		dialogmenuView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// A disabled item leaves the dialog open; otherwise every enabled item, including
				// the last one, closes it.
				if(dialogmenuList.get(position).isEnable())
				{
					dialogmenuView.requestFocusFromTouch();
					dialogmenuView.setSelection(position);
					dialogmenuAdapter.notifyDataSetChanged();
					
					if(position==0)
						JumptoScene(0);
					if(position==1)
						JumptoScene(sceneList.size()-1);
					
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Sends two parallel semicolon lists, file names then labels, split by a newline; props a.png
	 * "cat" and b.png "dog" give "a.png;b.png" and "cat;dog". Nothing is sent when there are no
	 * props.
	 */
	private void sendPropItems()
	{
		if(propList.size() > 0)
		{
			String source = "";
			String label = "";
			for(int i=0;i<propList.size();i++)
			{
				if(i!=0)
				{
					source = source+";";
					label = label+";";
				}
				source = source + propList.get(i).getFilename();
				label = label + propList.get(i).getName();
			}
			SendMessage(DefaultSetting.PropTag+source+"\n"+label);
		}
		return;
	}
	
	public void ConnectServer()
	{
		socketThread.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					// With PresentToPC off no socket is made and every later SendMessage does
					// nothing.
					if(PresentToPC)
					{
						mysocket = new Socket(queryer.getKinectIP(),queryer.getKinectPort());
						Log.d("socket", "Waitting to connect......");
					}
				}
				catch(UnknownHostException e)
				{
					e.printStackTrace();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		});
		// Queued after the connect task, so it is the first line written. The fields are the
		// library path, the user name, an empty field and the film name.
		SendMessage(DefaultSetting.FilmTag+LibraryPath+";"+UserName+";"+";"+FilmName);
	}
	
	/**
	 * Queues the line on the socket thread; lines go out one at a time in call order. A write that
	 * fails is only logged and the line is lost.
	 */
	public void SendMessage(final String msg) 
	{
		socketThread.execute(new Runnable()
		{
			public void run()
			{
				try 
				{
					// The socket stays null when connecting failed
					if(PresentToPC && mysocket != null)
					{
						// A new writer wraps the same output stream each time; autoflush on
						// println pushes each line out at once.
						out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mysocket.getOutputStream())),true);
						out.println(msg);
						Log.d("socket",msg);
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	private Runnable updateTimerThread = new Runnable() 
	{
		public void run()
		{
			// Minutes are not wrapped at an hour: 125 s shows 02:05 and 3700 s shows 61:40.
			timeInMilliseconds = System.currentTimeMillis() - startTime;
			
			long mins = (timeInMilliseconds/1000)/60;
			long secs = (timeInMilliseconds/1000)%60;
			
			actionList.get(0).setLabel(String.format("%02d",mins)+":"+String.format("%02d",secs));
			actionAdapter.notifyDataSetChanged();
			
			if(notifying)
			{
				if(startcounting)
				{
					notifytime = (int) (timeInMilliseconds/1000);
					startcounting = false;
				}
				// notifytime holds the whole seconds read on the first tick after the alert. An
				// alert recorded at 0:58 is hidden on the tick that shows 1:00.
				if((timeInMilliseconds/1000 - notifytime) >= 2)
				{
					notificationLayout.setVisibility(View.GONE);
					notifying = false;
				}
			}

			// The runnable reposts itself every second until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) 
	{
		switch(keycode) 
		{
			// Back asks for confirmation instead of closing; every other key gets the default
			// handling.
			case KeyEvent.KEYCODE_BACK:
				showConfirmDialogue();
				return true;
		}
		
		return super.onKeyDown(keycode, e);
	}
	
	@Override
	protected void onDestroy() 
	{
		// Stops the tick so it no longer updates views of the destroyed activity.
		handler.removeCallbacks(updateTimerThread);
		// The socket closes after the messages asked for before it.
		socketThread.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					if(mysocket != null)
						mysocket.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		});
		super.onDestroy();
	}
}
