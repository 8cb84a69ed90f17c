/*
 * Stores the running Application in a static field during onCreate, so code without a Context can
 * reach it through getInstance, which returns null before onCreate has run. getImageLoader builds
 * the Volley loader and its queue once and returns the same loader on every later call.
 */
package ncu.hcilab.ilc.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application object, named in the manifest. It gives the list adapters one shared Volley
 * ImageLoader over one request queue and a memory cache of decoded thumbnails.
 */
public class AppController extends Application {
	/** Number of thumbnails kept in memory. */
	private static final int CACHED_BITMAPS = 64;

	private static AppController instance;

	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppController getInstance() {
		return instance;
	}

	/**
	 * The loader and its queue are made on the first call, on the UI thread where the adapters ask.
	 */
	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
				// LruCache's default size counts each entry as one, so the limit is 64 bitmaps
				// whatever their pixel size. The least recently used entry is dropped first.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHED_BITMAPS);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
