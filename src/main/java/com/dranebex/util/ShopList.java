/*
 * Holds one goods record of the shop as String fields with getters and setters: name, price,
 * goods_num and unit, content, pinkage and freight, gife_id and card_id, status, the need_ys pair
 * and three image slots. Every value is text, so prices, counts and flags are neither parsed nor
 * checked here. Callers must convert them before comparing or computing.
 */
package com.dranebex.util;

/**
 * 云店商品
 */
public class ShopList {

	private String id;
	private String goodsname;
	/**
	 * A price such as "9.90" stays a string; two prices must be parsed before they are summed, or
	 * they concatenate.
	 */
	private String price;
	private String goods_num;
	private String goods_unit;
	private String content;
	private String pinkage;
	private String freight;
	private String gife_id;
	private String card_id;
	private String status;
	/**
	 * need_ys and is_need_ys are set independently; nothing here keeps them in agreement.
	 */
	private String need_ys;
	private String is_need_ys;
	/**
	 * Images occupy three fixed fields, so a record carries at most three, and an unused slot is
	 * null.
	 */
	private String img1;
	private String img2;
	private String img3;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPinkage() {
		return pinkage;
	}

	public void setPinkage(String pinkage) {
		this.pinkage = pinkage;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getGife_id() {
		return gife_id;
	}

	public void setGife_id(String gife_id) {
		this.gife_id = gife_id;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNeed_ys() {
		return need_ys;
	}

	public void setNeed_ys(String need_ys) {
		this.need_ys = need_ys;
	}

	public String getIs_need_ys() {
		return is_need_ys;
	}

	public void setIs_need_ys(String is_need_ys) {
		this.is_need_ys = is_need_ys;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}
}
