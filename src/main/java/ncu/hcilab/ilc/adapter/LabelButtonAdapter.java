/*
 * Feeds a list of LabelButton entries to an Android list or grid, building each row from the
 * list_labelbtn layout. getView reuses a recycled row when one is passed in, then sets the icon,
 * the label and its colour, the background selector and the opacity from the entry's flags. A
 * highlighted entry keeps the neutral background and tints its text by accent, while a plain entry
 * keeps white text and takes an accent-coloured background.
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
import ncu.hcilab.ilc.object.LabelButton;

public class LabelButtonAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, and positions index straight into it.
	 */
	private List<LabelButton> labelbtns;

	public LabelButtonAdapter(Activity activity, List<LabelButton> items) {
		this.activity = activity;
		this.labelbtns = items;
	}

	@Override
	public int getCount() {
		return labelbtns.size();
	}

	@Override
	public Object getItem(int location) {
		return labelbtns.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an entry's ID changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched once on the first call and kept for all later rows.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Only a missing row is inflated; a recycled row keeps the previous entry's state, so
		// every attribute below is set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_labelbtn, null);
		}

		LinearLayout layout = convertView
				.findViewById(R.id.labelbtnitem);
		
		ImageView icon = convertView
				.findViewById(R.id.labelbtnimg);
		TextView label = convertView
				.findViewById(R.id.labelbtnlabel);

		LabelButton mb = labelbtns.get(position);
		
		// Defaults kept when no branch below replaces them: the neutral selector and white text.
		int backgroundres = R.drawable.default_list_button_selector;
		int foregroundres = R.color.White;
		
		if(mb.isHighLighted()){
			int accent = mb.getAccentColor();
			// Indexed directly by accent, so accent 0 gives White, 2 gives Orange and 17 gives
			// LightPink; an accent outside 0 to 17 throws ArrayIndexOutOfBoundsException.
			int[] TXT_COLORS = new int[] { R.color.White, R.color.Crimson, R.color.Orange,
					R.color.Amber, R.color.Yellow, R.color.Emerald,
					R.color.Green, R.color.Lime, R.color.Teal, R.color.Cyan,
					R.color.Steel, R.color.Mauve, R.color.Olive, R.color.Brown,
					R.color.Indigo, R.color.Pink, R.color.Magenta, R.color.LightPink };
			foregroundres = TXT_COLORS[accent];
		} else {
			// Background selector follows the button's accent color
			switch (mb.getAccentColor()) {
			// Only accents 1 to 13 match a case; 0 and 14 and above keep the neutral default
			// selector.
			case 1:
				backgroundres = R.drawable.list_manibtn_selector_crimson;
				break;
			case 2:
				backgroundres = R.drawable.list_manibtn_selector_orange;
				break;
			case 3:
				backgroundres = R.drawable.list_manibtn_selector_amber;
				break;
			case 4:
				backgroundres = R.drawable.list_manibtn_selector_yellow;
				break;
			case 5:
				backgroundres = R.drawable.list_manibtn_selector_emerald;
				break;
			case 6:
				backgroundres = R.drawable.list_manibtn_selector_green;
				break;
			case 7:
				backgroundres = R.drawable.list_manibtn_selector_lime;
				break;
			case 8:
				backgroundres = R.drawable.list_manibtn_selector_teal;
				break;
			case 9:
				backgroundres = R.drawable.list_manibtn_selector_cyan;
				break;
			case 10:
				backgroundres = R.drawable.list_manibtn_selector_steel;
				break;
			case 11:
				backgroundres = R.drawable.list_manibtn_selector_mauve;
				break;
			case 12:
				backgroundres = R.drawable.list_manibtn_selector_olive;
				break;
			case 13:
				backgroundres = R.drawable.list_manibtn_selector_brown;
				break;
			}
		}
		
		// Visibility is set in both branches, because a recycled row may carry a hidden part.
		if(mb.isIconDisplayed()){
			icon.setImageResource(mb.getImgSource());
			icon.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE lets the label take the icon's space.
			icon.setVisibility(View.GONE);
		}
		
		if(mb.isLabelDisplayed()){
			label.setText(mb.getLabel());
			label.setVisibility(View.VISIBLE);
			// getColor turns the resource ID into a colour value, which setTextColor expects; the
			// colour is applied only when the label is shown.
			label.setTextColor(activity.getResources().getColor(foregroundres));
		} else {
			label.setVisibility(View.GONE);
		}
		
		// An inactive entry ignores both accent and highlight and always gets the inactive
		// selector.
		if(mb.isActive())
			layout.setBackgroundResource(backgroundres);
		else
			layout.setBackgroundResource(R.drawable.list_manibtn_selector_inactive);
		
		// A disabled entry is drawn at 23% opacity; full opacity is restored otherwise, since the
		// row may be recycled from a disabled one.
		if(mb.isEnable()){
			layout.setAlpha(1.0f);
		} else {
			layout.setAlpha(0.23f);
		}
		
		return convertView;
	}
}
