/*
 * Adapts a list of TileButton entries to tiles built from the list_manibtn layout, each with an
 * image, a label and a coloured background. getView reuses recycled rows, maps the tile's accent
 * number to a selector drawable, then lets the active flag replace it with the inactive selector
 * and the enabled flag dim the whole tile. Image, label, background and opacity are all set on
 * every call.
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
import ncu.hcilab.ilc.object.TileButton;

public class TileButtonAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; positions index straight into it.
	 */
	private List<TileButton> tilebtns;

	public TileButtonAdapter(Activity activity, List<TileButton> items) {
		this.activity = activity;
		this.tilebtns = items;
	}

	@Override
	public int getCount() {
		return tilebtns.size();
	}

	@Override
	public Object getItem(int location) {
		return tilebtns.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_manibtn, null);
		}

		LinearLayout layout = convertView
				.findViewById(R.id.manibtnitem);
		ImageView img = convertView.findViewById(R.id.manibtnimg);
		TextView label = convertView
				.findViewById(R.id.manibtnlabel);

		TileButton mb = tilebtns.get(position);
		// Background selector follows the tile's accent color, green by default
		int accentres = R.drawable.list_manibtn_selector_green;

		// Accents 1 to 14 each pick a selector, 14 giving indigo; 0 and any other value keep the
		// green default, so accent 0 and accent 6 look the same.
		switch (mb.getAccentColor()) {
		case 1:
			accentres = R.drawable.list_manibtn_selector_crimson;
			break;
		case 2:
			accentres = R.drawable.list_manibtn_selector_orange;
			break;
		case 3:
			accentres = R.drawable.list_manibtn_selector_amber;
			break;
		case 4:
			accentres = R.drawable.list_manibtn_selector_yellow;
			break;
		case 5:
			accentres = R.drawable.list_manibtn_selector_emerald;
			break;
		case 6:
			accentres = R.drawable.list_manibtn_selector_green;
			break;
		case 7:
			accentres = R.drawable.list_manibtn_selector_lime;
			break;
		case 8:
			accentres = R.drawable.list_manibtn_selector_teal;
			break;
		case 9:
			accentres = R.drawable.list_manibtn_selector_cyan;
			break;
		case 10:
			accentres = R.drawable.list_manibtn_selector_steel;
			break;
		case 11:
			accentres = R.drawable.list_manibtn_selector_mauve;
			break;
		case 12:
			accentres = R.drawable.list_manibtn_selector_olive;
			break;
		case 13:
			accentres = R.drawable.list_manibtn_selector_brown;
			break;
		case 14:
			accentres = R.drawable.list_manibtn_selector_indigo;
			break;
		}


		// An inactive tile gets the inactive selector whatever its accent.
		if (mb.isActive())
			layout.setBackgroundResource(accentres);
		else
			layout.setBackgroundResource(R.drawable.list_manibtn_selector_inactive);

		// A disabled tile is drawn at 23% opacity; full opacity is restored otherwise because the
		// row may be recycled from a disabled tile.
		if (mb.isEnable()) {
			layout.setAlpha(1.0f);
		} else {
			layout.setAlpha(0.23f);
		}

		// Unlike the label buttons, a tile always shows both its image and its label.
		img.setImageResource(mb.getImgSource());
		label.setText(mb.getLabel());

		return convertView;
	}
}
