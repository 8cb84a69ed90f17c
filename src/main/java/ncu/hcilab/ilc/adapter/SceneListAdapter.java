/*
 * Adapts a list of SceneObject entries for a list view, each row showing a background thumbnail, a
 * character thumbnail and the scene's number. Both thumbnails are Volley NetworkImageViews that
 * load their images by URL through the ImageLoader taken from the AppController singleton. getView
 * reuses recycled rows and rebinds both images and the number on every call.
 */
package ncu.hcilab.ilc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import ncu.hcilab.ilc.R;
import ncu.hcilab.ilc.object.SceneObject;
import ncu.hcilab.ilc.util.AppController;

public class SceneListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Taken from the application singleton when the adapter is built; getView fetches it again if
	 * it is still null at that point.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	private LayoutInflater inflater;
	private List<SceneObject> scenes;
	
	public SceneListAdapter(Activity activity, List<SceneObject> items) {
		this.activity = activity;
		this.scenes = items;
	}

	@Override
	public int getCount() {
		return scenes.size();
	}

	@Override
	public Object getItem(int location) {
		return scenes.get(location);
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
			// A recycled row still shows the previous scene, so both image URLs and the number are
			// set again below.
			convertView = inflater.inflate(R.layout.list_sceneitem, null);
		}

		if (imageLoader == null) {
			imageLoader = AppController.getInstance().getImageLoader();
		}
		NetworkImageView bgthumbNail = convertView
				.findViewById(R.id.scenebgthumbnail);
		NetworkImageView chthumbNail = convertView
				.findViewById(R.id.scenechthumbnail);
		TextView notextview = convertView
				.findViewById(R.id.scenenoTextView);


		SceneObject s = scenes.get(position);
		
		// Passing the loader with each URL lets Volley fetch the image in the background and draw
		// it when it arrives.
		bgthumbNail.setImageUrl(s.getBgImgPath(), imageLoader);
		chthumbNail.setImageUrl(s.getCharPath(), imageLoader);
		// A scene whose ID is "0" hides its number, and any other shows it again on a recycled row.
		// Putting the literal first avoids a NullPointerException when the ID is null.
		if("0".equals(s.getID())){
			// INVISIBLE, unlike GONE, keeps the number's space so the row layout does not shift.
			notextview.setVisibility(View.INVISIBLE);
		} else {
			notextview.setText(s.getNo());			
			notextview.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
