// Stand-in for xUtils3's ImageManager (outside library not served by any registry): downloads a
// picture on a background thread and shows it on the main thread, as a circle when asked.
package org.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageManager {
	/**
	 * Keeps at most 64 bitmaps, counted by entry rather than by size, and only in memory; xUtils3
	 * also keeps a disk cache, which this stub lacks, so every new process downloads the pictures
	 * again.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<>(64);
	/** The last url bound to each view (main thread only), so a recycled list row keeps its own picture. */
	private static final Map<ImageView, String> BOUND = new WeakHashMap<>();

	public void bind(ImageView view, String url) {
		bind(view, url, ImageOptions.DEFAULT);
	}

	public void bind(final ImageView view, final String url, final ImageOptions options) {
		BOUND.put(view, url);
		if (options.getImageScaleType() != null) {
			view.setScaleType(options.getImageScaleType());
		}
		final String key = url + (options.isCircular() ? "#circle" : "");
		Bitmap cached = options.isUseMemCache() && url != null ? CACHE.get(key) : null;
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (options.getLoadingDrawableId() != 0) {
			view.setImageResource(options.getLoadingDrawableId());
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					// Decodes the picture at full size, where xUtils3 scales it down to fit the
					// view or the options' size.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					// shown below as a failure
				}
				if (bitmap != null && options.isCircular()) {
					bitmap = circle(bitmap);
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (result != null && options.isUseMemCache()) {
							CACHE.put(key, result);
						}
						if (url != BOUND.get(view)) {
							return;
						}
						if (result != null) {
							view.setImageBitmap(result);
						} else if (options.getFailureDrawableId() != 0) {
							view.setImageResource(options.getFailureDrawableId());
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap circle(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix shift = new Matrix();
		shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		shader.setLocalMatrix(shift);
		paint.setShader(shader);
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
