/*
 * DisplayImage records which url each view wants and answers from the memory cache at once when it
 * can. Otherwise it shows the stub and queues a download on the shared three-thread pool. The
 * worker decodes the stream, caches the bitmap and posts back to the main looper, where the view
 * takes the bitmap only if the url recorded for it is still the same. DisplayImage sets the view
 * directly, so it is called on the UI thread.
 */
package ncu.hcilab.ilc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ncu.hcilab.ilc.R;

/**
 * Shows pictures of the library server in image views. A view shows R.drawable.stub while its
 * picture downloads off the UI thread, and keeps it when the picture can't be had. The pictures
 * downloaded last stay in memory.
 */
public class ImageLoader {
	/** Number of pictures kept in memory. */
	private static final int CACHED_BITMAPS = 32;

	/**
	 * The default size counts entries, so the limit is 32 bitmaps whatever their size.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(CACHED_BITMAPS);

	/** The url each view was last asked to show, so a late download never replaces a newer one. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/** One pool of download threads serves every loader. */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache lookup, so even a cache hit marks a pending older download as
		// stale. For example, a cell asked for A, whose download is pending, and then for B, found
		// in the cache: when A arrives, the map says B and A is not shown.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.stub);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap downloaded = download(url);
				// A failed download caches nothing and leaves the stub, so the next DisplayImage
				// for that url tries again.
				if (downloaded == null)
					return;
				memoryCache.put(url, downloaded);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(downloaded);
					}
				});
			}
		});
	}

	/**
	 * Returns null when the connection or read fails with an IOException. decodeStream also
	 * returns null for bytes that are not an image.
	 */
	private Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
