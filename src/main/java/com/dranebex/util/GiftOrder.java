/*
 * Holds one gift order record as plain String fields with getters and setters. Nothing is parsed
 * or validated, so numbers, times and image references stay text, and any conversion falls to the
 * code that reads them.
 */
package com.dranebex.util;

/**
 * 礼品订单
 */
public class GiftOrder {

	private String id;
	/**
	 * draw_time is stored as a raw string with no date format imposed.
	 */
	private String draw_time;
	private String status;
	/**
	 * balance is text; parse it before doing arithmetic.
	 */
	private String balance;
	private String pic;
	private String order_sn;
	private String nick;
	/**
	 * The gife_ prefix is part of the field names as written; changing it renames the getters and
	 * setters that callers use.
	 */
	private String gife_unit;
	private String gife_img;
	private String gifename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDraw_time() {
		return draw_time;
	}

	public void setDraw_time(String draw_time) {
		this.draw_time = draw_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getGife_unit() {
		return gife_unit;
	}

	public void setGife_unit(String gife_unit) {
		this.gife_unit = gife_unit;
	}

	public String getGife_img() {
		return gife_img;
	}

	public void setGife_img(String gife_img) {
		this.gife_img = gife_img;
	}

	public void setGifename(String gifename) {
		this.gifename = gifename;
	}
}
