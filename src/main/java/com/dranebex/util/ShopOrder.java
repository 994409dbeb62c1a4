/*
 * Holds one shop order as String fields: order_sn, goodsname, order_amount, status, img_url and
 * user_pic, goods_num and goods_unit, order_time, category and nick. Values are stored exactly as
 * set, with no parsing, so amounts and times stay text.
 */
package com.dranebex.util;

/**
 * 店铺订单
 */
public class ShopOrder {

	private String id;
	private String order_sn;
	private String goodsname;
	/**
	 * order_amount is text, so parse amounts before comparing or adding them.
	 */
	private String order_amount;
	private String status;
	private String img_url;
	private String user_pic;
	/**
	 * goods_num and goods_unit are kept apart, so showing a quantity with its unit means joining
	 * the two.
	 */
	private String goods_num;
	private String goods_unit;
	/**
	 * order_time keeps whatever string is set; no date format is enforced.
	 */
	private String order_time;
	private String category;
	private String nick;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_unit() {
		return goods_unit;
	}

	public void setGoods_unit(String goods_unit) {
		this.goods_unit = goods_unit;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
