/*
 * Binds a list of SectionButton entries to a menu list, one list_sectionitem row per entry with an
 * icon and a text label. getView reuses recycled rows and sets icon, text and background on every
 * call, giving the active entry a solid olive background and every other entry the section menu
 * selector.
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
import ncu.hcilab.ilc.object.SectionButton;

public class SectionMenuAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Created on the first getView call from the activity and reused for all later rows.
	 */
	private LayoutInflater inflater;
	private List<SectionButton> buttons;

	public SectionMenuAdapter(Activity activity, List<SectionButton> items) {
		this.activity = activity;
		this.buttons = items;
	}

	@Override
	public int getCount() {
		return buttons.size();
	}

	@Override
	public Object getItem(int location) {
		return buttons.get(location);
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
			convertView = inflater.inflate(R.layout.list_sectionitem, null);
		}

		LinearLayout layout = convertView
				.findViewById(R.id.SectionMenuItem);
		ImageView icon = convertView
				.findViewById(R.id.SectionMenuIcon);
		TextView label = convertView
				.findViewById(R.id.SectionMenuText);

		// Icon, text and background are all rebound here, so a recycled row never keeps a previous
		// entry's content.
		SectionButton btn = buttons.get(position);
		icon.setImageResource(btn.getImgSource());
		label.setText(btn.getText());
		// Both branches set the background, so a row recycled from the active entry is reset to
		// the selector.
		if (btn.isActive())
			layout.setBackgroundResource(R.color.Olive);
		else
			layout.setBackgroundResource(R.drawable.list_sectionmenu_selector);

		return convertView;
	}
}
