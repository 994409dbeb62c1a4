// Stand-in for xUtils3's ImageOptions (outside library not served by any registry): how
// x.image().bind shows a picture (loading and failure drawables, circle, memory cache).
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {
	public static final ImageOptions DEFAULT = new Builder().build();

	private int loadingDrawableId;
	private int failureDrawableId;
	private boolean useMemCache = true;
	private boolean circular;
	private ImageView.ScaleType imageScaleType;

	public int getLoadingDrawableId() {
		return loadingDrawableId;
	}

	public int getFailureDrawableId() {
		return failureDrawableId;
	}

	public boolean isUseMemCache() {
		return useMemCache;
	}

	public boolean isCircular() {
		return circular;
	}

	public ImageView.ScaleType getImageScaleType() {
		return imageScaleType;
	}

	public static class Builder {
		private final ImageOptions options = new ImageOptions();

		public Builder setLoadingDrawableId(int loadingDrawableId) {
			options.loadingDrawableId = loadingDrawableId;
			return this;
		}

		public Builder setFailureDrawableId(int failureDrawableId) {
			options.failureDrawableId = failureDrawableId;
			return this;
		}

		public Builder setUseMemCache(boolean useMemCache) {
			options.useMemCache = useMemCache;
			return this;
		}

		public Builder setCircular(boolean circular) {
			options.circular = circular;
			return this;
		}

		public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
			options.imageScaleType = imageScaleType;
			return this;
		}

		/** GIFs show their first frame here whatever this says. */
		public Builder setIgnoreGif(boolean ignoreGif) {
			// Drops the argument, unlike xUtils3, whose builder stores this flag in the options.
			return this;
		}

		/** Pictures are never cropped here; the app only passes false. */
		public Builder setCrop(boolean crop) {
			// Discards the flag; xUtils3 stores it in the options instead.
			return this;
		}

		public ImageOptions build() {
			return options;
		}
	}
}
