/*
 * Carries one spending record as plain strings: time, type, amount, key and the before and after
 * values. Each is read and written through a matching getter and setter with no parsing or checks.
 */
package com.dranebex.util;

/**
 * 消费流水
 */
public class Expenditrue {

	private String trade_time;         //交易时间
	private String trade_type;         //交易类型
	private String trade_balance;      //交易余额
	private String key;
	/**
	 * Every field starts as null and stays null until its setter runs. Number-like values are not
	 * validated here.
	 */
	private String trade_after;
	private String trade_before;
	
	public String getTrade_time() {
		return trade_time;
	}
	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}
	public String getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}
	public String getTrade_balance() {
		return trade_balance;
	}
	public void setTrade_balance(String trade_balance) {
		this.trade_balance = trade_balance;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getTrade_after() {
		return trade_after;
	}
	public void setTrade_after(String trade_after) {
		this.trade_after = trade_after;
	}
	public String getTrade_before() {
		return trade_before;
	}
	public void setTrade_before(String trade_before) {
		this.trade_before = trade_before;
	}
	
	
	
}
