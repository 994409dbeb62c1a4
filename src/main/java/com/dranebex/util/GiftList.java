/*
 * Holds one gift entry from a list response as twenty string fields, each exposed through a plain
 * getter and setter. Nothing is parsed, validated or defaulted, so each field is null until set
 * and holds whatever text the caller passed in.
 */
package com.dranebex.util;

/**
 * 礼品返回列表
 */
public class GiftList {

	private String id;
	/**
	 * The gife_ prefix carries through to the accessors, such as getGife_img and setGife_store, so
	 * callers must use that spelling.
	 */
	private String gife_img;
	private String gifename;
	private String gife_unit;
	private String gife_store;
	private String desc;
	private String tx_limit;
	private String key;
	private String status;
	/**
	 * is_shipping and the other is_ fields are strings, not booleans, so callers compare their
	 * text instead of testing a flag.
	 */
	private String is_shipping;
	private String indate;
	private String luck;
	private String transport;
	private String appraisement;
	private String is_use;
	private String alarm;
	private String is_limit;
	private String is_store;
	private String is_express;
	private String deserve;

	/**
	 * Accessors are not in field order. Those for the is_ fields and the other later fields come
	 * first; the ones for id, gife_img, gifename, desc, tx_limit and deserve come last.
	 */
	public String getIs_express() {
		return is_express;
	}

	public void setIs_express(String is_express) {
		this.is_express = is_express;
	}

	public String getIs_store() {
		return is_store;
	}

	public void setIs_store(String is_store) {
		this.is_store = is_store;
	}

	public String getIs_limit() {
		return is_limit;
	}

	public void setIs_limit(String is_limit) {
		this.is_limit = is_limit;
	}

	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	public String getIs_use() {
		return is_use;
	}

	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}

	public String getAppraisement() {
		return appraisement;
	}

	public void setAppraisement(String appraisement) {
		this.appraisement = appraisement;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getLuck() {
		return luck;
	}

	public void setLuck(String luck) {
		this.luck = luck;
	}

	public String getIndate() {
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}

	public String getIs_shipping() {
		return is_shipping;
	}

	public void setIs_shipping(String is_shipping) {
		this.is_shipping = is_shipping;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGife_unit() {
		return gife_unit;
	}

	public void setGife_unit(String gife_unit) {
		this.gife_unit = gife_unit;
	}

	public String getGife_store() {
		return gife_store;
	}

	public void setGife_store(String gife_store) {
		this.gife_store = gife_store;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGife_img() {
		return gife_img;
	}

	public void setGife_img(String gife_img) {
		this.gife_img = gife_img;
	}

	public String getGifename() {
		return gifename;
	}

	public void setGifename(String gifename) {
		this.gifename = gifename;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTx_limit() {
		return tx_limit;
	}

	public void setTx_limit(String tx_limit) {
		this.tx_limit = tx_limit;
	}

	/**
	 * deserve behaves like every other field: it is stored and returned unchanged, and it is null
	 * if never set.
	 */
	public String getDeserve() {
		return deserve;
	}

	public void setDeserve(String deserve) {
		this.deserve = deserve;
	}
}
