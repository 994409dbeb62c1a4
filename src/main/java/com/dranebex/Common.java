/*
 * Holds the server base address, the signing keys, the logged-in user's session fields and small
 * helpers that the screens share. A screen sets sign from agent_id plus a key, calls get32MD5Str
 * to get the request signature, and posts to a URL built by one of the endpoint methods.
 * getUserInfo and saveUserInfo move seven of the session fields to and from the "userinfo"
 * preferences file. showDialog and dissDialog share the one static dialog.
 */
package com.dranebex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.image.ImageOptions;

/**
 * 全局数据、接口地址和公共方法
 */
public class Common {

	/** 服务器地址 */
	public static final String SERVER = System.getProperty("dranebex.server", "http://127.0.0.1:8086/");

	/**
	 * Appended to agent_id to build sign before hashing; IncomeActivity and NewsActivity use
	 * mChaXunKey for their list requests.
	 */
	public static final String mChaXunKey = "dranebex-query-key";
	public static final String mLoginKey = "dranebex-login-key";

	/**
	 * Session state is static and shared by every screen and worker thread. sign is overwritten
	 * before each signed request, and only the fields that saveUserInfo writes survive a process
	 * restart.
	 */
	public static String sign = "";
	public static String agent_id = "";
	public static String iMyphoneNumber = "";
	public static String iMyphonePwd = "";
	public static String headurl = "";
	public static String viptypestemp = "";
	public static String membertime = "";
	public static String viewpager = "";
	public static String blance = "0";
	public static String phone = "";
	public static String tel = "";
	public static String yzm1 = "";
	public static String zxinginfo = "";
	public static String shijianchuo = "";
	public static int YaolockType;
	public static int HuodongType;
	public static int ChakanUser;
	public static int ThreeFrament = 1;
	public static int iVersionCode = 1;
	public static int iAgentId = 1;
	public static String iAPKName = "dranebex.apk";

	/**
	 * Holds only the most recent dialog from showDialog, which is the one dissDialog closes.
	 */
	private static Dialog dialog;

	/**
	 * Each endpoint method joins its path onto SERVER with no separator. SERVER must therefore end
	 * with a slash, including any value given through the dranebex.server property.
	 */
	public static String Login() { return SERVER + "Login"; }
	public static String register() { return SERVER + "register"; }
	public static String set_password() { return SERVER + "set_password"; }
	public static String reset_code() { return SERVER + "reset_code"; }
	public static String reset_password() { return SERVER + "reset_password"; }
	public static String edit_password() { return SERVER + "edit_password"; }
	public static String Data() { return SERVER + "Data"; }
	public static String Activity() { return SERVER + "Activity"; }
	public static String Shop_goods() { return SERVER + "Shop_goods"; }
	public static String Code() { return SERVER + "Code"; }
	public static String Draw() { return SERVER + "Draw"; }
	public static String bound() { return SERVER + "bound"; }
	public static String ExpendiTrue() { return SERVER + "ExpendiTrue"; }
	public static String HF_jm() { return SERVER + "HF_jm"; }
	public static String HFCZ() { return SERVER + "HFCZ"; }
	public static String luck_cz() { return SERVER + "luck_cz"; }
	public static String URL_info() { return SERVER + "URL_info"; }
	public static String get_hf() { return SERVER + "get_hf"; }
	public static String news_info() { return SERVER + "news_info"; }
	public static String news_list() { return SERVER + "news_list"; }
	public static String income_list() { return SERVER + "income_list"; }
	public static String updatePath() { return SERVER + "updatePath"; }
	public static String Giftlist() { return SERVER + "Giftlist"; }
	public static String AddGift() { return SERVER + "AddGift"; }
	public static String update_present() { return SERVER + "update_present"; }
	public static String del_present() { return SERVER + "del_present"; }
	public static String edit_xjhf() { return SERVER + "edit_xjhf"; }
	public static String get_gife() { return SERVER + "get_gife"; }
	public static String del_activity_present() { return SERVER + "del_activity_present"; }
	public static String add_store() { return SERVER + "add_store"; }
	public static String edit_present_status() { return SERVER + "edit_present_status"; }
	public static String goodslist() { return SERVER + "goodslist"; }
	public static String add_goods() { return SERVER + "add_goods"; }
	public static String Edit_good() { return SERVER + "Edit_good"; }
	public static String del_goods() { return SERVER + "del_goods"; }
	public static String goods_status() { return SERVER + "goods_status"; }
	public static String cloud_store() { return SERVER + "cloud_store"; }
	public static String add_cloud_store() { return SERVER + "add_cloud_store"; }
	public static String edit_cloud_store() { return SERVER + "edit_cloud_store"; }
	public static String del_cloud_store() { return SERVER + "del_cloud_store"; }
	public static String present_order() { return SERVER + "present_order"; }
	public static String edit_present_order() { return SERVER + "edit_present_order"; }
	public static String ShopOrder() { return SERVER + "ShopOrder"; }
	public static String edit_shop_order() { return SERVER + "edit_shop_order"; }
	public static String present_order_info() { return SERVER + "present_order_info"; }
	public static String shop_order_info() { return SERVER + "shop_order_info"; }
	public static String edit_activity() { return SERVER + "edit_activity"; }
	public static String edit_jt() { return SERVER + "edit_jt"; }
	public static String jt_imglist() { return SERVER + "jt_imglist"; }
	public static String add_img() { return SERVER + "add_img"; }
	public static String edit_img() { return SERVER + "edit_img"; }
	public static String del_img() { return SERVER + "del_img"; }
	public static String update_num() { return SERVER + "update_num"; }

	/** sign 的32位小写MD5 */
	public static String get32MD5Str() {
		try {
			// Hashes whatever Common.sign holds at the moment of the call, so sign must be
			// assigned first, as the list screens do.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sign.getBytes("UTF-8"));
			// Signum 1 keeps the number positive, and %032x restores leading zeros that BigInteger
			// drops: a digest whose first byte is 0x0f would otherwise print only 31 hex digits.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these rethrows are not expected
			// to run.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 有可用网络时返回3 */
	public static int isConnNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null info (no active network) and a network that is not connected both give 0.
		return info != null && info.isConnected() ? 3 : 0;
	}

	/** 读取保存的用户信息 */
	public static void getUserInfo(Context context) {
		// Uses the same file and key names that saveUserInfo writes; a missing key gives "", so on
		// a first run all seven fields are blank.
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		agent_id = sp.getString("agent_id", "");
		iMyphoneNumber = sp.getString("iMyphoneNumber", "");
		iMyphonePwd = sp.getString("iMyphonePwd", "");
		headurl = sp.getString("headurl", "");
		viptypestemp = sp.getString("viptypestemp", "");
		membertime = sp.getString("membertime", "");
		viewpager = sp.getString("viewpager", "");
	}

	/** 保存用户信息 */
	public static void saveUserInfo(Context context) {
		// commit() writes synchronously on the calling thread. A field added here also needs a
		// matching read in getUserInfo, or it is saved but never restored.
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("agent_id", agent_id)
				.putString("iMyphoneNumber", iMyphoneNumber)
				.putString("iMyphonePwd", iMyphonePwd)
				.putString("headurl", headurl)
				.putString("viptypestemp", viptypestemp)
				.putString("membertime", membertime)
				.putString("viewpager", viewpager)
				.commit();
	}

	/** 时间戳(秒)转日期 */
	public static String shijian() {
		// shijianchuo holds seconds, so it is multiplied by 1000 for Date: "1500" becomes 1500000
		// ms. The result is formatted in the default time zone, and text that is not a whole
		// number throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(shijianchuo) * 1000));
	}

	/** 圆形图片 */
	public static ImageOptions getCircular() {
		return new ImageOptions.Builder().setCircular(true).build();
	}

	/** 显示加载动画 */
	public static void showDialog(Context context) {
		// Each call builds a new dialog and replaces the stored one, so each call should be paired
		// with one dissDialog.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.common_dialog_loading_layout);
		dialog.show();
	}

	/** 关闭加载动画 */
	public static void dissDialog(Context context) {
		// The null check and the reset mean that a repeated call, or a call with no dialog
		// showing, does nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static String toURLEncoded(String str) {
		try {
			// URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
