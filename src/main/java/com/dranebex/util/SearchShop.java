package com.dranebex.util;

import com.dranebex.R;

/**
 * 扫描对象
 */
public class SearchShop {
	
	private R.string name;
	private R.string money;
	private R.string ordernum; //编号
	private R.string  shuliang; //数量
	private R.string type;      //类型
	private R.string xinghao;
	
	public R.string getName() {
		return name;
	}
	public void setName(R.string name) {
		this.name = name;
	}
	
	public R.string getXinghao() {
		return xinghao;
	}
	public void setXinghao(R.string xinghao) {
		this.xinghao = xinghao;
	}
	public R.string getMoney() {
		return money;
	}
	public void setMoney(R.string money) {
		this.money = money;
	}
	public R.string getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(R.string ordernum) {
		this.ordernum = ordernum;
	}

	public R.string getShuliang() {
		return shuliang;
	}
	public void setShuliang(R.string shuliang) {
		this.shuliang = shuliang;
	}
	public R.string getType() {
		return type;
	}
	public void setType(R.string type) {
		this.type = type;
	}
	

    
    
}
