/*
 * Supplies a list of CategoryButton items to an AdapterView, one inflated row per item, showing
 * the button's text. An active item gets a solid BlueGreen background and any other item the
 * category selector. Row ids are simply positions.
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

public class CategoryMenuAdapter extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflater;
	private List<CategoryButton> buttons;
	 
	public CategoryMenuAdapter(Activity activity, List<CategoryButton> items){
		this.activity= activity;
		this.buttons = items;
	}
	
	@Override
	public int getCount(){
		return buttons.size();
	}
 
	@Override
	public Object getItem(int location){
		return buttons.get(location);
	}
 
	@Override
	public long getItemId(int position){
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// The inflater is fetched on first use and then kept. A null convertView is inflated,
		// while a non-null one is recycled.
		if (inflater == null)
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_categoryitem, null);
		
		LinearLayout layout =  convertView.findViewById(R.id.CategoryMenuItem);
		TextView label = convertView.findViewById(R.id.CategoryMenuText);
		
 
		// getting the data for a single item
		CategoryButton btn = buttons.get(position);

		label.setText(btn.getText());
		// The background is set in both branches so a recycled row loses the previous item's
		// state.
		if(btn.isActive())
			layout.setBackgroundResource(R.color.BlueGreen);
		else
			layout.setBackgroundResource(R.drawable.list_categorymenu_selector);
		return convertView;
	}
	}
