/*
 * Holds one scanned item as six strings (name, money, ordernum, shuliang, type and xinghao), each
 * set and read through plain accessors.
 */
package com.dranebex.util;

/**
 * 扫描对象
 */
public class SearchShop {
	
	private String name;
	/**
	 * money and shuliang are text, so any arithmetic on them needs parsing by the caller. Both are
	 * null until set.
	 */
	private String money;
	private String ordernum; //编号
	private String  shuliang; //数量
	private String type;      //类型
	private String xinghao;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getXinghao() {
		return xinghao;
	}
	public void setXinghao(String xinghao) {
		this.xinghao = xinghao;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getShuliang() {
		return shuliang;
	}
	public void setShuliang(String shuliang) {
		this.shuliang = shuliang;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	

    
    
}
