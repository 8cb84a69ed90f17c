/*
 * Shows a list of ItemObject sounds, each row holding a name and one of two icons. getView reuses
 * recycled rows, shows the dialog icon for entries flagged as dialog and the effect icon for all
 * others, and hides whichever icon does not apply.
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

public class SoundListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getCount and getView read it as it stands at each call.
	 */
	private List<ItemObject> soundbtns;

	public SoundListAdapter(Activity activity, List<ItemObject> items) {
		this.activity = activity;
		this.soundbtns = items;
	}

	@Override
	public int getCount() {
		return soundbtns.size();
	}

	@Override
	public Object getItem(int location) {
		return soundbtns.get(location);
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
			convertView = inflater.inflate(R.layout.list_sounditem, null);
		}
		
		ImageView digicon = convertView
				.findViewById(R.id.sounddialogimg);
		ImageView efficon = convertView
				.findViewById(R.id.soundeffectimg);
		TextView label = convertView.findViewById(R.id.soundbtntext);

		ItemObject sb = soundbtns.get(position);
		// Each branch sets both icons so exactly one is visible, even on a row recycled from an
		// entry of the other kind.
		if(sb.isDialog()){
			digicon.setVisibility(View.VISIBLE);
			efficon.setVisibility(View.GONE);
		} else {
			digicon.setVisibility(View.GONE);
			efficon.setVisibility(View.VISIBLE);
		}
		// Only the name is bound as text; no other field of the entry is shown.
		label.setText(sb.getName());

		return convertView;
	}
}
