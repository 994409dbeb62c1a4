/*
 * Holds one album page record as String fields with getters and setters: its id, a gife_id, an
 * image URL, title, desc and gifename. No value is checked or parsed, so a missing gift or image
 * is simply null until set.
 */
package com.dranebex.util;

/**
 * 画册页面
 */
public class HCTuList {

	private String id;
	private String gife_id;
	private String img_url;
	private String title;
	private String desc;
	private String gifename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGife_id() {
		return gife_id;
	}

	public void setGife_id(String gife_id) {
		this.gife_id = gife_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGifename() {
		return gifename;
	}

	public void setGifename(String gifename) {
		this.gifename = gifename;
	}
}
