/*
 * Feeds a grid with one cell per ItemObject from the list given to the constructor. The adapter
 * holds that list itself, so callers change it and then call notifyDataSetChanged. getView reuses
 * a recycled cell when the grid offers one. It passes the picture path to an ImageLoader, which
 * shows a placeholder and downloads the picture off the UI thread.
 */
package ncu.hcilab.ilc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ncu.hcilab.ilc.R;
import ncu.hcilab.ilc.object.ItemObject;
import ncu.hcilab.ilc.util.ImageLoader;

/**
 * Binds word cards to grid cells showing the card's picture over its name. Each part is hidden
 * while the item's display flag for it is off.
 */
public class CustomPropListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<ItemObject> props;
	private ImageLoader imageLoader;

	public CustomPropListAdapter(Activity activity, List<ItemObject> items) {
		this.activity = activity;
		this.props = items;
		// Each adapter makes its own ImageLoader, and with it its own memory cache of pictures.
		this.imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return props.size();
	}

	@Override
	public Object getItem(int location) {
		return props.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on the first getView and kept for later calls.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_propitem, null);
		}

		ImageView thumbnail = convertView.findViewById(R.id.propthumbnail);
		TextView label = convertView.findViewById(R.id.proplabel);

		ItemObject prop = props.get(position);
		imageLoader.DisplayImage(prop.getPath(), thumbnail);
		label.setText(prop.getName());
		// Both are set on every call, because a recycled cell may hold another card's state.
		thumbnail.setVisibility(prop.getDisplayimage() ? View.VISIBLE : View.INVISIBLE);
		label.setVisibility(prop.getDisplaylabel() ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}
}
