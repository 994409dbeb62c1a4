/*
 * Holds one hangye string, read and written through plain accessors.
 */
package com.dranebex.util;

public class HangYe {

	private String hangye;

	public String getHangye() {
		return hangye;
	}

	public void setHangye(String hangye) {
		this.hangye = hangye;
	}
}
