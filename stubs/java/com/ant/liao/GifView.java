// Stand-in for the GifView library class com.ant.liao.GifView (outside library not served by any
// registry): an ImageView that shows the first frame of the GIF it is given.
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageBitmap(BitmapFactory.decodeStream(getResources().openRawResource(resId)));
	}
}
