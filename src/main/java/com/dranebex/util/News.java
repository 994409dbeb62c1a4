/*
 * Holds one article list entry (id, title and publish time) as Strings; the time stays text and is
 * never parsed here.
 */
package com.dranebex.util;

/**
 * 文章列表
 */
public class News {

	private String id;
	private String title;        //标题
	private String add_time;     //发布时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
