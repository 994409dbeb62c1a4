/*
 * Converts a Bitmap into the grey-level byte array that ZXing decoders read. The whole array is
 * computed once in the constructor, and rows or the full matrix are served from it.
 */
package com.dranebex;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 把Bitmap的像素转成二维码识别用的亮度数据
 */
public class RGBLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int r = (pixels[i] >> 16) & 0xff;
			int g = (pixels[i] >> 8) & 0xff;
			int b = pixels[i] & 0xff;
			// Green counts twice and alpha is ignored: pure red gives 255/4 = 63, and white gives
			// 255, stored as the signed byte -1.
			luminances[i] = (byte) ((r + 2 * g + b) / 4);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (row == null || row.length < getWidth()) {
			row = new byte[getWidth()];
		}
		// Row y starts at y*width: with width 100, y = 3 copies entries 300 to 399. The caller's
		// buffer is reused when it is long enough.
		System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
		return row;
	}

	@Override
	public byte[] getMatrix() {
		return luminances;
	}
}
