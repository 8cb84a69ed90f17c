/*
 * Supplies FBObject items to an AdapterView as rows with an optional Facebook profile picture and
 * an optional label. The highlight flag decides what the accent code means: highlighted rows use
 * it as a text colour, and the others use it as a background selector. The active and enable flags
 * then set the background and opacity as in the other button adapters.
 */
package ncu.hcilab.ilc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;

import java.util.List;

import ncu.hcilab.ilc.R;
import ncu.hcilab.ilc.object.FBObject;

public class FBButtonAdapter extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflater;
	private List<FBObject> fbbtns;
	 
	public FBButtonAdapter(Activity activity, List<FBObject> items){
		this.activity= activity;
		this.fbbtns = items;
	}
	
	@Override
	public int getCount(){
		return fbbtns.size();
	}
 
	@Override
	public Object getItem(int location){
		return fbbtns.get(location);
	}
 
	@Override
	public long getItemId(int position){
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_fbbtn, null);
		
		LinearLayout layout =  convertView.findViewById(R.id.fbbtnitem);
		ProfilePictureView icon = convertView.findViewById(R.id.fbbtnimg);
		TextView label = convertView.findViewById(R.id.fbbtnlabel);
		
 
		// getting the data for a single item
		FBObject mb = fbbtns.get(position);

		// The defaults cover a highlighted row, which keeps the default selector, and a plain row,
		// which keeps white text.
		int accentres = R.drawable.default_list_button_selector;
		int foregroundres = R.color.White;
		if(mb.isHighLighted()){
			// Indexes a colour table of 18 entries, so codes 0 to 17 are valid. Code 3 gives
			// Amber, and any other value throws ArrayIndexOutOfBoundsException.
			int accentColor = mb.getAccentColor();
			foregroundres = new int[]{
					R.color.White,
					R.color.Crimson,
					R.color.Orange,
					R.color.Amber,
					R.color.Yellow,
					R.color.Emerald,
					R.color.Green,
					R.color.Lime,
					R.color.Teal,
					R.color.Cyan,
					R.color.Steel,
					R.color.Mauve,
					R.color.Olive,
					R.color.Brown,
					R.color.Indigo,
					R.color.Pink,
					R.color.Magenta,
					R.color.LightPink
			}[accentColor];
		}
		else{
			// Only non-highlighted rows reach this switch. Unknown codes fall back to the default
			// selector, not to green as in the other adapters.
			switch(mb.getAccentColor()){
			case(1): accentres = R.drawable.list_manibtn_selector_crimson;break;
			case(2): accentres = R.drawable.list_manibtn_selector_orange;break;
			case(3): accentres = R.drawable.list_manibtn_selector_amber;break;
			case(4): accentres = R.drawable.list_manibtn_selector_yellow;break;
			case(5): accentres = R.drawable.list_manibtn_selector_emerald;break;
			case(6): accentres = R.drawable.list_manibtn_selector_green;break;
			case(7): accentres = R.drawable.list_manibtn_selector_lime;break;
			case(8): accentres = R.drawable.list_manibtn_selector_teal;break;
			case(9): accentres = R.drawable.list_manibtn_selector_cyan;break;
			case(10): accentres = R.drawable.list_manibtn_selector_steel;break;
			case(11): accentres = R.drawable.list_manibtn_selector_mauve;break;
			case(12): accentres = R.drawable.list_manibtn_selector_olive;break;
			case(13): accentres = R.drawable.list_manibtn_selector_brown;break;
			default: accentres = R.drawable.default_list_button_selector;break;
			}
		}

		// The profile ID is taken from getImgSource.
		// Visibility is set in both branches, because a recycled row may carry a hidden part.
		if(mb.isIconDisplayed()){
			icon.setProfileId(mb.getImgSource());
			icon.setVisibility(View.VISIBLE);
		}
		else
			icon.setVisibility(View.GONE);        

		if(mb.isLabelDisplayed()){
			label.setText(mb.getLabel());
			label.setVisibility(View.VISIBLE);
			// foregroundres always holds a color resource ID, which is what getColor expects.
			label.setTextColor(activity.getResources().getColor(foregroundres));
		}
		else{
			label.setVisibility(View.GONE);
		}

		// An inactive row gets the inactive selector whatever accentres holds, so the accent shows
		// only on active rows.
		if(mb.isActive()){
			layout.setBackgroundResource(accentres);
		}
		else{
			layout.setBackgroundResource(R.drawable.list_manibtn_selector_inactive);
		}
		// Disabled rows are dimmed to 23% opacity but are not made unclickable.
		if(mb.isEnable()){
			layout.setAlpha(1.0f);
		}
		else{
			layout.setAlpha(0.23f);
		}
		return convertView;
	}
}
