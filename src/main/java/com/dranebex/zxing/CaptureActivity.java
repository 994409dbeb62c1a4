/*
 * Scans codes from the camera preview. onResume opens the camera once a preview surface exists;
 * until then, the SurfaceHolder callback opens it. Each preview frame is wrapped as a luminance
 * source and passed to a MultiFormatReader. The first decoded text goes back to the caller under
 * the extra "result" with RESULT_OK, and the activity finishes. onPause releases the camera, and
 * hasSurface records whether the surface is alive so that a resume can reopen the camera at once.
 */
package com.dranebex.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.dranebex.R;
import com.dranebex.YaolockApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：相机预览的每一帧交给zxing识别，识别到的文字以"result"返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Set by initCamera and cleared by onPause after it releases the camera.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume opens the camera only while
	 * it is true, because setPreviewDisplay needs a live surface.
	 */
	private boolean hasSurface;
	/**
	 * One reader serves every frame rather than being rebuilt per frame.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.sweep_activity_main);
		YaolockApplication.getInstance().addActivity(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 预览面已存在时（从后台返回）直接打开相机，否则等surfaceCreated
		if (hasSurface) {
			initCamera();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The frame callback is cleared before the camera is stopped and released, so
			// onPreviewFrame is not handed a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Clearing the field keeps a later onPause from releasing the same camera again.
			camera = null;
		}
		super.onPause();
	}

	private void initCamera() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size gives the width and height needed to read the frame's byte array.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only the luminance plane is read: the crop starts at 0,0 and spans the whole preview,
		// and false means the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// HybridBinarizer thresholds the luminance locally before the reader tries its
			// formats; NotFoundException means this frame held no readable code.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			// Finishing after the first hit returns the text only once; onPause then releases the
			// camera.
			finish();
		} catch (NotFoundException e) {
			// 本帧没有识别到，等下一帧
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
