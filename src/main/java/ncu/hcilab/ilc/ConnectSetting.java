/*
 * Lets the user choose where the library server and the Kinect host are reached, and stores that
 * choice in the preferences file named by DefaultSetting.PrefKey. onCreate binds the views, reads
 * the DisplayDetails extra, attaches adapters to three grids, then builds the tiles from the
 * stored source indices. A tile click writes the chosen IP and port into preferences through
 * SetLibraryAddress or SetKinectAddress, which also redraw the address labels. The custom tile
 * opens a dialog that saves a custom address first and then selects it. Preferences hold the
 * shared state, and the grids mirror it.
 */
package ncu.hcilab.ilc;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ncu.hcilab.ilc.adapter.LabelButtonAdapter;
import ncu.hcilab.ilc.adapter.TileButtonAdapter;
import ncu.hcilab.ilc.object.LabelButton;
import ncu.hcilab.ilc.object.TileButton;

public class ConnectSetting extends Activity
{
	//###################################### Initialize Objects ######################################
	
	//######## Layout Objects ########
	private ScrollView settingsScrollView;
	private TextView libraryipTextView;
	private TextView kinectipTextView;
	private GridView libraryipGridView;
	private GridView kinectipGridView;
	private GridView actionmenuView;

	//######## Adapter Objects ########
	private TileButtonAdapter libraryipAdapter;
	private TileButtonAdapter kinectipAdapter;
	private LabelButtonAdapter actionAdapter;
	
	//######## Data Objects ########
	private List<TileButton> libraryipList;
	/**
	 * These lists are passed to the adapters, then filled and edited in place, with
	 * notifyDataSetChanged called afterward.
	 */
	private List<TileButton> kinectipList;
	private List<LabelButton> actionList;
	
	//######## Global Flags ########
	private boolean displaydetails;
	
	//###################################### Basic Thread Function ######################################
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_setting);
		
		// setObject must run first because later steps use the views. initAdapter must come before
		// loadIPBtn and loadManiBtn, which clear the lists it creates. getBundleData must run
		// before loadManiBtn, since displaydetails decides whether the details entry is enabled.
		setObject();
		getBundleData();
		initAdapter();
		loadIPBtn();
		loadManiBtn();
	}

	//###################################### Layout Function ######################################
	private void setObject()
	{
		settingsScrollView=findViewById(R.id.Settings_ScrollView);
		libraryipTextView=findViewById(R.id.Settings_LibraryIPTextView);
		kinectipTextView=findViewById(R.id.Settings_KinectIPTextView);
		libraryipGridView=findViewById(R.id.Settings_LibraryIPGridView);
		kinectipGridView=findViewById(R.id.Settings_KinectIPGridView);
		actionmenuView=findViewById(R.id.Settings_ActionMenuView);
	}
	
	private void getBundleData()
	{
		Bundle bdl=this.getIntent().getExtras();
		if(bdl!=null)
		{
			// With no extras, displaydetails stays false, which leaves the first action entry
			// disabled.
			displaydetails=bdl.getBoolean("DisplayDetails");
		}
	}
	
	private void initAdapter()
	{
		settingsScrollView.smoothScrollTo(0, 0);

		//Library IP GridView
		libraryipList=new ArrayList<TileButton>();
		libraryipAdapter=new TileButtonAdapter(this,libraryipList);
		libraryipGridView.setAdapter(libraryipAdapter);
		libraryipGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		libraryipGridView.setOnItemClickListener(librarybtnClick);
		
		//Kinect IP GridView
		kinectipList=new ArrayList<TileButton>();
		kinectipAdapter=new TileButtonAdapter(this,kinectipList);
		kinectipGridView.setAdapter(kinectipAdapter);
		kinectipGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		kinectipGridView.setOnItemClickListener(kinectbtnClick);
		
		//Action Menu GridView
		actionList=new ArrayList<LabelButton>();
		actionAdapter=new LabelButtonAdapter(this,actionList);
		actionmenuView.setAdapter(actionAdapter);
		actionmenuView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		actionmenuView.setOnItemClickListener(actionitemClick);
	}
	
	private void loadIPBtn()
	{
		// The stored source indices pick the active tile. With nothing stored, both default to 0,
		// the first tile of each grid.
		SharedPreferences prefs=getSharedPreferences(DefaultSetting.PrefKey,MODE_PRIVATE);
		int libraryipsrc=prefs.getInt("KEY_LibraryIPSource",DefaultSetting.DefaultLibraryIPSource);
		int kinectipsrc=prefs.getInt("KEY_KinectIPSource",DefaultSetting.DefaultKinectIPSource);
		
		// Clearing first lets ResetAllSettings call this again without duplicating tiles.
		libraryipList.clear();
		kinectipList.clear();
		
		//Library
		String dbiplabel[]={"雲端","備援","本機","自訂"};
		int dbipimgsrc[]={R.drawable.cloudip,R.drawable.backupip,R.drawable.localip,R.drawable.customip};
		// Tile order matches the address arrays in SetLibraryAddress: 0 cloud, 1 backup, 2 local,
		// 3 custom.
		for(int i=0;i<dbiplabel.length;i++)
		{
			TileButton mani=new TileButton();
			mani.setLabel(dbiplabel[i]);
			mani.setImgSource(dbipimgsrc[i]);
			// Re-applying the stored index rewrites the active IP and port into preferences, so a
			// saved custom address is picked up on every load. A stored index outside 0..3
			// activates no tile and writes no address.
			if(i==libraryipsrc)
			{
				mani.setActive(true);
				SetLibraryAddress(i);
			}
			else
				mani.setActive(false);
			libraryipList.add(mani);
		}
		
		//Kinect
		String kinectiplabel[]={"本機","自訂"};
		int kinectipimgsrc[]={R.drawable.localip,R.drawable.customip};
		// Index 0 is the local host and 1 the custom one, matching the arrays in SetKinectAddress.
		for(int i=0;i<kinectiplabel.length;i++)
		{
			TileButton mani=new TileButton();
			mani.setLabel(kinectiplabel[i]);
			mani.setImgSource(kinectipimgsrc[i]);
			if(i==kinectipsrc)
			{
				mani.setActive(true);
				SetKinectAddress(i);
			}
			else
				mani.setActive(false);
			kinectipList.add(mani);
		}
		
		libraryipAdapter.notifyDataSetChanged();
		kinectipAdapter.notifyDataSetChanged();
		// SetLibraryAddress already refreshes the labels, but this call also covers the case where
		// no index matched.
		SetIPTextViews();
	}
	
	private void loadManiBtn()
	{
		actionList.clear();
		
		// Entry 0 toggles the address labels and is enabled only when the DisplayDetails extra was
		// true. Entry 1 restores defaults and is always enabled.
		String manilabel[]={"隱藏詳細資訊","還原預設值"};
		int maniimgsrc[]={R.drawable.addprop,R.drawable.restoredefault};
		boolean maniactive[]={false,true};
		boolean manienable[]={displaydetails,true};
		for(int i=0;i<manilabel.length;i++)
		{
			LabelButton mani=new LabelButton();
			mani.setLabel(manilabel[i]);
			mani.setImgSource(maniimgsrc[i]);
			mani.setAccentColor(11);
			mani.setActive(maniactive[i]);
			mani.setEnable(manienable[i]);
			actionList.add(mani);
		}
		
		actionAdapter.notifyDataSetChanged();
	}

	//###################################### Additional Function ######################################
	private void SetLibraryAddress(int index)
	{
		SharedPreferences prefs=getSharedPreferences(DefaultSetting.PrefKey,MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		// The custom slot is read from preferences, so the value saved by the dialog wins over the
		// default. index must be 0..3. For example, index 2 stores LocalLibraryIP and
		// LocalLibraryPort with source 2.
		String ip[]={DefaultSetting.CloudLibraryIP,DefaultSetting.BackupLibraryIP,DefaultSetting.LocalLibraryIP,prefs.getString("KEY_CustomLibraryIP",DefaultSetting.CustomLibraryIP)};
		int port[]={DefaultSetting.CloudLibraryPort,DefaultSetting.BackupLibraryPort,DefaultSetting.LocalLibraryPort,prefs.getInt("KEY_CustomLibraryPort", DefaultSetting.CustomLibraryPort)};
		editor.putInt("KEY_LibraryIPSource", index);
		editor.putString("KEY_LibraryIP", ip[index]);
		editor.putInt("KEY_LibraryPort", port[index]);
		// The values are committed before SetIPTextViews reads them back.
		editor.commit();
		SetIPTextViews();
	}
	
	private void SetKinectAddress(int index)
	{
		SharedPreferences prefs=getSharedPreferences(DefaultSetting.PrefKey,MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		// index must be 0 or 1, the local or custom host.
		String ip[]={DefaultSetting.LocalKinectIP,prefs.getString("KEY_CustomKinectIP",DefaultSetting.CustomKinectIP)};
		int port[]={DefaultSetting.LocalKinectPort,prefs.getInt("KEY_CustomKinectPort", DefaultSetting.CustomKinectPort)};
		editor.putInt("KEY_KinectIPSource", index);
		editor.putString("KEY_KinectIP", ip[index]);
		editor.putInt("KEY_KinectPort", port[index]);
		editor.commit();
		SetIPTextViews();
	}
	
	/**
	 * isLibrary selects which custom address pair the dialog edits and which grid it updates after
	 * Submit.
	 */
	private void OpenDialogue(final boolean isLibrary)
	{
		final Dialog dialog=new Dialog(this,android.R.style.Theme_Holo_Light_Dialog);
		dialog.setContentView(R.layout.ip_dialogue);
		final EditText IP1=dialog.findViewById(R.id.IPDialogue_IPEditText1);
		final EditText IP2=dialog.findViewById(R.id.IPDialogue_IPEditText2);
		final EditText IP3=dialog.findViewById(R.id.IPDialogue_IPEditText3);
		final EditText IP4=dialog.findViewById(R.id.IPDialogue_IPEditText4);
		final EditText Port=dialog.findViewById(R.id.IPDialogue_PortEditText);

		String ip;
		int port;
		SharedPreferences prefs=getSharedPreferences(DefaultSetting.PrefKey,MODE_PRIVATE);
		if(isLibrary)
		{
			dialog.setTitle("自訂資料庫位址");
			ip=prefs.getString("KEY_CustomLibraryIP",DefaultSetting.CustomLibraryIP);
			port=prefs.getInt("KEY_CustomLibraryPort", DefaultSetting.CustomLibraryPort);
		}
		else
		{
			dialog.setTitle("自訂電腦主機位址");
			ip=prefs.getString("KEY_CustomKinectIP",DefaultSetting.CustomKinectIP);
			port=prefs.getInt("KEY_CustomKinectPort", DefaultSetting.CustomKinectPort);
		}
		//Keep empty parts so that an address with empty fields still yields four parts
		String subip[]=ip.split("\\.", -1);
		IP1.setText(subip[0]);
		IP2.setText(subip[1]);
		IP3.setText(subip[2]);
		IP4.setText(subip[3]);
		// The port is an int, so this field always starts filled.
		Port.setText(port+"");
		
		Button SubmitButton=dialog.findViewById(R.id.IPDialogue_SubmitButton);
		SubmitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferences prefs=getSharedPreferences(DefaultSetting.PrefKey,MODE_PRIVATE);
				SharedPreferences.Editor editor=prefs.edit();
				
				if(isLibrary)
				{
					// The fields are joined with dots exactly as typed. For example, 10, 0, 0 and
					// 5 become 10.0.0.5.
					editor.putString("KEY_CustomLibraryIP", IP1.getText()+"."+IP2.getText()+"."+IP3.getText()+"."+IP4.getText());
					// An empty port field leaves the previously stored custom port in place.
					if(Port.getText().toString().length()!=0)
						editor.putInt("KEY_CustomLibraryPort", Integer.parseInt(Port.getText().toString()));
					// Committed before SetLibraryAddress(3), which reads KEY_CustomLibraryIP back
					// to make it the active address.
					editor.commit();
					
					SetLibraryAddress(3);
					// 3 is the custom tile in loadIPBtn's order.
					SetActiveBtn(libraryipList,3);
					libraryipAdapter.notifyDataSetChanged();
				}
				else
				{
					editor.putString("KEY_CustomKinectIP", IP1.getText()+"."+IP2.getText()+"."+IP3.getText()+"."+IP4.getText());
					if(Port.getText().toString().length()!=0)
						editor.putInt("KEY_CustomKinectPort", Integer.parseInt(Port.getText().toString()));
					editor.commit();
					
					// 1 is the custom Kinect tile.
					SetKinectAddress(1);
					SetActiveBtn(kinectipList,1);
					kinectipAdapter.notifyDataSetChanged();
				}

				dialog.dismiss();
			}
		});
		
		// Only Submit writes to preferences, so closing the dialog any other way leaves all
		// settings unchanged.
		dialog.show();
	}
	
	private void SetIPTextViews()
	{
		SharedPreferences prefs=getSharedPreferences(DefaultSetting.PrefKey,MODE_PRIVATE);
		// These fallbacks match index 0 of each source list and are used before any selection is
		// stored.
		String LibraryIP=prefs.getString("KEY_LibraryIP",DefaultSetting.CloudLibraryIP);
		int LibraryPort=prefs.getInt("KEY_LibraryPort", DefaultSetting.CloudLibraryPort);
		String KinectIP=prefs.getString("KEY_KinectIP",DefaultSetting.LocalKinectIP);
		int KinectPort=prefs.getInt("KEY_KinectPort", DefaultSetting.LocalKinectPort);

		libraryipTextView.setText(LibraryIP+":"+LibraryPort);
		kinectipTextView.setText(KinectIP+":"+KinectPort);
	}
	
	private void SetActiveBtn(List<TileButton> list,int index)
	{
		// Every tile is rewritten so at most one is active. An index outside the list deactivates
		// all of them.
		for(int i=0;i<list.size();i++)
		{
			TileButton mani=list.get(i);
			if(i==index)
				mani.setActive(true);
			else
				mani.setActive(false);
			list.set(i, mani);
		}
	}
	
	private void DisplayDetails(int index)
	{
		// After each call, the entry's active flag equals whether the labels are visible. Clicking
		// an active entry hides the labels; clicking an inactive one shows them.
		if(actionList.get(index).isActive())
		{
			libraryipTextView.setVisibility(View.GONE);
			kinectipTextView.setVisibility(View.GONE);
			
			LabelButton item=actionList.get(index);
			item.setLabel("隱藏詳細資訊");
			item.setActive(false);
			actionList.set(index, item);
		}
		else
		{
			libraryipTextView.setVisibility(View.VISIBLE);
			kinectipTextView.setVisibility(View.VISIBLE);
			
			LabelButton item=actionList.get(index);
			item.setLabel("顯示詳細資訊");
			item.setActive(true);
			actionList.set(index, item);
		}
	}
	
	/**
	 * Removes every address key, including the custom ones, then rebuilds the tiles. loadIPBtn
	 * then finds no stored source, falls back to index 0 for both grids, and writes the default
	 * addresses back.
	 */
	private void ResetAllSettings()
	{
		SharedPreferences prefs=getSharedPreferences(DefaultSetting.PrefKey,MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.remove("KEY_LibraryIPSource");
		editor.remove("KEY_KinectIPSource");
		editor.remove("KEY_LibraryIP");
		editor.remove("KEY_LibraryPort");
		editor.remove("KEY_KinectIP");
		editor.remove("KEY_KinectPort");
		editor.remove("KEY_CustomLibraryIP");
		editor.remove("KEY_CustomLibraryPort");
		editor.remove("KEY_CustomKinectIP");
		editor.remove("KEY_CustomKinectPort");
		editor.commit();

		loadIPBtn();
	}

	//###################################### Listener Function ######################################
	public AdapterView.OnItemClickListener librarybtnClick=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		{
			libraryipGridView.requestFocusFromTouch();
			libraryipAdapter.notifyDataSetChanged();
			
			if(libraryipList.get(position).isEnable())
			{
				// Positions 0 to 2 apply a fixed address directly. Position 3 only opens the
				// dialog, and that tile becomes active only after Submit.
				if(position==0)//雲端
				{
					SetLibraryAddress(position);
					SetActiveBtn(libraryipList,position);
				}
				else if(position==1)//備援
				{
					SetLibraryAddress(position);
					SetActiveBtn(libraryipList,position);
				}
				else if(position==2)//本機
				{
					SetLibraryAddress(position);
					SetActiveBtn(libraryipList,position);
				}
				else if(position==3)//自訂
				{
					OpenDialogue(true);
				}
			}
		}
	};
	
	public AdapterView.OnItemClickListener kinectbtnClick=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		{
			kinectipGridView.requestFocusFromTouch();
			kinectipAdapter.notifyDataSetChanged();
			
			if(kinectipList.get(position).isEnable())
			{
				// Position 0 applies the local host directly. Position 1 waits for the dialog's
				// Submit.
				if(position==0)//本機
				{
					SetKinectAddress(position);
					SetActiveBtn(kinectipList,position);
				}
				else if(position==1)//自訂
				{
					OpenDialogue(false);
				}
			}
		}
	};
	
	public AdapterView.OnItemClickListener actionitemClick=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		{
			actionmenuView.requestFocusFromTouch();
			actionAdapter.notifyDataSetChanged();
			
			// A disabled entry ignores clicks, such as the details toggle when DisplayDetails was
			// false.
			if(actionList.get(position).isEnable())
			{
				if(position==0)//隱藏詳細資訊
				{
					DisplayDetails(position);
				}
				else if(position==1)//還原預設值
				{
					ResetAllSettings();
				}
			}
		}
	};
}
