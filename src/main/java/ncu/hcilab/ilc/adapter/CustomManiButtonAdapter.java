/*
 * Supplies ManipulateButton items to an AdapterView, typically a grid of action buttons, each with
 * an icon and a label. The accent code picks a coloured selector for active buttons, and the
 * enable flag only changes opacity. Rows are recycled, so background, alpha, image and label are
 * all rewritten on every call.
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
import android.widget.TextView;

import java.util.List;

import ncu.hcilab.ilc.R;
import ncu.hcilab.ilc.object.ManipulateButton;

public class CustomManiButtonAdapter extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflater;
	private List<ManipulateButton> manibtns;
	 
	public CustomManiButtonAdapter(Activity activity, List<ManipulateButton> items){
		this.activity= activity;
		this.manibtns = items;
	}
	
	@Override
	public int getCount(){
		return manibtns.size();
	}
 
	@Override
	public Object getItem(int location){
		return manibtns.get(location);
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
			convertView = inflater.inflate(R.layout.list_manibtn, null);
		
		LinearLayout layout =  convertView.findViewById(R.id.manibtnitem);
		ImageView img = convertView.findViewById(R.id.manibtnimg);
		TextView label = convertView.findViewById(R.id.manibtnlabel);
		
 
		// getting the data for a single item
		ManipulateButton mb = manibtns.get(position);

		int accentres = 0;
		// Codes 1 to 13 map to their own selectors. Any other code, including 0 or a negative
		// value, falls back to green, the same as code 6.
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
		
		// An inactive button ignores its accent and always uses the inactive selector.
		if(mb.isActive())
			layout.setBackgroundResource(accentres);
		else
			layout.setBackgroundResource(R.drawable.list_manibtn_selector_inactive);
		// A disabled button is only dimmed to 23% opacity and still receives clicks, so listeners
		// such as UploadSound's test isEnable themselves.
		if(mb.isEnable())
			layout.setAlpha(1.0f);
		else
			layout.setAlpha(0.23f);
		img.setImageResource(mb.getImgSource());
		label.setText(mb.getLabel());
		
		return convertView;
	}
}
