/*
 * Supplies IconButton items to an AdapterView as icon-only buttons with no label. The accent code
 * chooses a coloured selector for active buttons, the enable flag sets opacity, and the image
 * comes from a drawable resource id. Rows are recycled, so every property is set again on each
 * call.
 */
package ncu.hcilab.ilc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import ncu.hcilab.ilc.R;
import ncu.hcilab.ilc.object.IconButton;

public class IconButtonAdapter extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflater;
	private List<IconButton> iconbtns;
	 
	public IconButtonAdapter(Activity activity, List<IconButton> items){
		this.activity= activity;
		this.iconbtns = items;
	}
	
	@Override
	public int getCount(){
		return iconbtns.size();
	}
 
	@Override
	public Object getItem(int location){
		return iconbtns.get(location);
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
			convertView = inflater.inflate(R.layout.list_iconbtn, null);
		
		LinearLayout layout =  convertView.findViewById(R.id.iconbtnitem);
		ImageView img = convertView.findViewById(R.id.iconbtnimg);
		
		// getting the data for a single item
		IconButton mb = iconbtns.get(position);

		int accentres = 0;
		// Codes 1 to 13 each have a selector, and every other value, including 0, falls back to
		// green, which is the same drawable as code 6.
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
			default: accentres = R.drawable.list_manibtn_selector_green;break;
		}

		// The accent applies only to active buttons. Inactive ones share a single inactive
		// selector.
		if(mb.isActive()){
			layout.setBackgroundResource(accentres);
		}
		else{
			layout.setBackgroundResource(R.drawable.list_manibtn_selector_inactive);
		}
		// Alpha 0.23 only dims a disabled button, and click handling must check isEnable itself.
		if(mb.isEnable()){
			layout.setAlpha(1.0f);
		}
		else{
			layout.setAlpha(0.23f);
		}
		// getImgSource must be a drawable resource id here, because it is passed to
		// setImageResource.
		img.setImageResource(mb.getImgSource());
		
		return convertView;
	}
}
