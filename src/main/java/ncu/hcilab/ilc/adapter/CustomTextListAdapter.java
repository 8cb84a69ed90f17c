/*
 * Feeds a list with one text row per ItemObject. The adapter holds the caller's list itself, so
 * changes show after notifyDataSetChanged. getView inflates list_textitem only when no recycled
 * row is offered. It rewrites the title on every call, so a reused row never keeps an old name.
 */
package ncu.hcilab.ilc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ncu.hcilab.ilc.R;
import ncu.hcilab.ilc.object.ItemObject;

/**
 * Binds ItemObject items, such as films or sounds, to text rows showing the item name.
 */
public class CustomTextListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<ItemObject> items;

	public CustomTextListAdapter(Activity activity, List<ItemObject> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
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
			convertView = inflater.inflate(R.layout.list_textitem, null);
		}

		TextView title = convertView.findViewById(R.id.texttitle);
		title.setText(items.get(position).getName());

		return convertView;
	}
}
