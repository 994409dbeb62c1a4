/*
 * Lets a row be dragged by its handle. When a touch lands on a visible drag_item_image,
 * onInterceptTouchEvent takes the gesture and startDrag floats a bitmap of the row in a
 * WindowManager window. onTouchEvent moves that bitmap, asks DragListAdapter to reorder as the
 * finger passes rows, and removes the bitmap on up or cancel. The adapter must be a
 * DragListAdapter, and every row must contain drag_item_image.
 */
package com.dranebex.draglistview.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.dranebex.R;

/**
 * 按住拖动图标可以把一行拖到新的位置
 */
public class DragListView extends ListView {

	private DragItemInfo dragInfo;
	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	/** 手指在被拖动行里的纵向位置 */
	private int offsetY;
	/** 列表在屏幕上的纵向位置 */
	private int listTop;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				View handle = row.findViewById(R.id.drag_item_image);
				Rect rect = new Rect();
				handle.getDrawingRect(rect);
				// Converts the handle's bounds into list coordinates so they can be compared with
				// the touch point.
				offsetDescendantRectToMyCoords(handle, rect);
				// Returning true sends the rest of the gesture to onTouchEvent instead of the
				// rows.
				if (handle.getVisibility() == View.VISIBLE && rect.contains(x, y)) {
					startDrag(row, position, y);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 生成被拖动行的快照,跟随手指移动 */
	private void startDrag(View row, int position, int y) {
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		dragInfo = new DragItemInfo();
		dragInfo.obj = getAdapter().getItem(position);
		dragInfo.dragImgView = new ImageView(getContext());
		dragInfo.dragImgView.setImageBitmap(bitmap);

		int[] location = new int[2];
		getLocationOnScreen(location);
		listTop = location[1];
		// Example: the row top is at 120 and the finger is at 150, so offsetY is 30.
		offsetY = y - row.getTop();
		params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = location[0];
		// At the start this equals listTop plus the row top, so the snapshot sits exactly over the
		// row. With listTop 200 it is 320, and a move to y 250 later gives 420.
		params.y = listTop + y - offsetY;
		params.width = row.getWidth();
		params.height = row.getHeight();
		// NOT_TOUCHABLE lets touches pass through the snapshot to the list underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.format = PixelFormat.TRANSLUCENT;
		params.alpha = 0.8f;
		windowManager.addView(dragInfo.dragImgView, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragInfo == null) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			params.y = listTop + y - offsetY;
			windowManager.updateViewLayout(dragInfo.dragImgView, params);
			// Over a divider or outside any row the result is INVALID_POSITION, and nothing is
			// reordered.
			int position = pointToPosition((int) ev.getX(), y);
			if (position != INVALID_POSITION) {
				((DragListAdapter) getAdapter()).move(dragInfo.obj, position);
			}
			// 拖到边上时滚动列表
			if (y < getHeight() / 6) {
				// With a height of 600, y below 100 scrolls up and y above 500 scrolls down, each
				// by a quarter of the row height.
				smoothScrollBy(-params.height / 4, 0);
			} else if (y > getHeight() * 5 / 6) {
				smoothScrollBy(params.height / 4, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing dragInfo hands later gestures back to normal ListView handling.
			windowManager.removeView(dragInfo.dragImgView);
			dragInfo = null;
			break;
		}
		// Every event is consumed while a drag is active.
		return true;
	}
}
