/*
 * Holds static fields that one screen sets and a later screen reads, instead of passing values
 * through intents. Every field lives for the whole process, so a value stays until something
 * overwrites it. Fields without an initial value start as null, not as an empty string.
 */
package com.dranebex;

/**
 * 页面之间传递的数据
 */
public class ChunaZhi {

	/** 1:添加礼品 2:修改礼品 */
	public static int giftMode = 1;
	/** 1:礼品订单 2:店铺订单 */
	public static int sginfotype;

	// 礼品
	public static String OthreId;
	public static String gifename;
	public static String gifestore;
	public static String gifeunit;
	public static String isshipping;
	public static String desc;
	public static String gife_img;
	public static String status;
	public static String is_express;
	public static String is_store;
	/**
	 * These fields start as "" while the others start as null, so code that reads them has to
	 * handle both cases.
	 */
	public static String giftxyz = "";
	public static String giftyxq = "";
	public static String giftyunfei;
	public static String gifeappraisement;
	public static String styemps = "";
	public static String shanchu;
	public static String XYZ;

	// 活动
	public static String HuoDongId;
	public static String HuoDondTitle;
	public static String HuoDongContent;
	public static String HuoDongStatus = "";
	public static String HuoDongStartTiem = "";
	public static String huoDongEndTime = "";
	public static String havehuodong;
	public static String tupian;
	public static String pack_img;
	public static String url;
	public static String is_storeghj;

	// 订单
	public static String GorderID;
	public static String guserpic;
	public static String SorderID;
	public static String Suserpic;
}
