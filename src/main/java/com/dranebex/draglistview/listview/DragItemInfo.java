/*
 * Holds the snapshot view of a dragged list item and an attached object.
 */
package com.dranebex.draglistview.listview;

import android.widget.ImageView;

public class DragItemInfo {
	/** 用于显示跟随手指滑动的item的快照View */
	public ImageView dragImgView;
	/** 附加的对象 */
	public Object obj;
}
