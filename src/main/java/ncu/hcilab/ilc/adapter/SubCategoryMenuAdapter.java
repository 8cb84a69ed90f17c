/*
 * Binds a list of CategoryButton entries to a text-only sub-category menu built from the
 * list_categoryitem layout. getView reuses recycled rows and swaps the colour scheme by the active
 * flag: the active entry gets a white background with dark grey text, every other entry the
 * sub-category selector with white text.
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

import java.util.List;

import ncu.hcilab.ilc.R;
import ncu.hcilab.ilc.object.CategoryButton;

public class SubCategoryMenuAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; positions index straight into it.
	 */
	private List<CategoryButton> buttons;

	public SubCategoryMenuAdapter(Activity activity, List<CategoryButton> items) {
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
			convertView = inflater.inflate(R.layout.list_categoryitem, null);
		}

		LinearLayout layout = convertView
				.findViewById(R.id.CategoryMenuItem);
		TextView label = convertView
				.findViewById(R.id.CategoryMenuText);

		CategoryButton btn = buttons.get(position);
		label.setText(btn.getText());
		// Background and text colour are both set in each branch, because a recycled row may still
		// carry the other state's colours.
		if (btn.isActive()) {
			layout.setBackgroundResource(R.color.White);
			// getColor resolves the resource ID to a colour value; passing the ID straight to
			// setTextColor would be read as a colour itself.
			label.setTextColor(activity.getResources().getColor(
					R.color.DarkGray));
		} else {
			layout.setBackgroundResource(R.drawable.list_subcategorymenu_selector);
			label.setTextColor(activity.getResources().getColor(R.color.White));
		}

		return convertView;
	}
}
