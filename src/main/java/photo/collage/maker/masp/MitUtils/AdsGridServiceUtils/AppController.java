/*
 * Keeps a process-wide Application instance and lazily builds the single Volley request queue and
 * image loader that all ad requests and grid icons share. Volley use must wait until onCreate has
 * set the instance. The image loader is built on top of the request queue.
 */
package photo.collage.maker.masp.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import photo.collage.maker.masp.utils.PreferenceHelper;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private static AppController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs, so every caller depends on the
		// Application having been created.
		instance = this;

		PreferenceHelper.getInstance().init(instance);

	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		// This call is here for its side effect: it makes sure requestQueue is set before the
		// loader is built on it.
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this.requestQueue, new BitmapCache());
		}
		return this.imageLoader;
	}

	public <T> void addToRequestQueueWithTag(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Every request added here shares TAG, so cancelPendingRequests(TAG) cancels all of them
		// at once.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		// If no request was ever queued, there is nothing to cancel, and the queue is not created
		// just for this call.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
