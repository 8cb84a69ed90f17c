/*
 * Supplies ItemObject entries to an AdapterView as rows with a network thumbnail, a name, an
 * author and a private marker. Images load through Volley's NetworkImageView using the ImageLoader
 * shared by AppController. Rows are inflated once and then recycled, so every view is rewritten on
 * each call.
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import ncu.hcilab.ilc.R;
import ncu.hcilab.ilc.object.ItemObject;
import ncu.hcilab.ilc.util.AppController;

public class CustomImgListAdapter extends BaseAdapter{

	private Activity activity;
	private LayoutInflater inflater;
	private List<ItemObject> itemobjects;

    /**
     * Taken from the application singleton when the adapter is built, and fetched again in getView
     * if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	 
	public CustomImgListAdapter(Activity activity, List<ItemObject> items){
		this.activity= activity;
		this.itemobjects = items;
	}
	
	@Override
	public int getCount(){
		return itemobjects.size();
	}
 
	@Override
	public Object getItem(int location){
		return itemobjects.get(location);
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
			convertView = inflater.inflate(R.layout.list_imgitem, null);
 
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		NetworkImageView thumbNail = convertView.findViewById(R.id.imagethumbnail);
		TextView title = convertView.findViewById(R.id.imagetitle);
		TextView author = convertView.findViewById(R.id.imageauthor);
		ImageView privateicon = convertView.findViewById(R.id.privateiconImageView);
		// getting the data for a single item
		ItemObject m = itemobjects.get(position);
 
		// thumbnail image
		thumbNail.setImageUrl(m.getPath(), imageLoader);
 
		// item name
		title.setText(m.getName());
 
		// item author
		author.setText(m.getAuthor());

		// Both visibilities are set because a recycled row may still show the icon of a private
		// item.
		if(m.isPrivate())
			privateicon.setVisibility(View.VISIBLE);
		else
			privateicon.setVisibility(View.GONE);
		
		return convertView;
	}
}
