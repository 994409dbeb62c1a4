/*
 * Configures one Umeng social share controller for an activity's share panel. The constructor only
 * keeps the context. configSso removes unwanted platforms, fixes the panel order, registers SSO
 * handlers for QQ, Qzone and WeChat, and attaches per-platform content. That content is built from
 * ChunaZhi's activity text, title and link plus an image from Common.headurl.
 */
package com.dranebex.tool;

import android.app.Activity;
import android.content.Context;

import com.dranebex.ChunaZhi;
import com.dranebex.Common;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class Share {
	/**
	 * Obtained from UMServiceFactory under the descriptor "con.umeng.share"; each Share instance
	 * holds its own reference to it.
	 */
	public final UMSocialService mController = UMServiceFactory.getUMSocialService("con.umeng.share");
	private Context context;
	public Share(Context context) {
		this.context = context;
	}
	
	
	public void configSso(){
		// Platforms are removed and ordered on the controller config first; handlers and
		// per-platform content are attached after that.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,SHARE_MEDIA.EMAIL,SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SMS);
		
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		
		// This handler and the Qzone one cast context to Activity, so passing any other kind of
		// Context throws ClassCastException here.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity)context,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
		
        QZoneSsoHandler qZoneSsoHandler=new QZoneSsoHandler((Activity)context,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();
        
        String appID = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // WeChat and WeChat circle use two separate UMWXHandler instances with the same app id and
        // secret. Only the second one is switched into circle mode.
        UMWXHandler wxHandler = new UMWXHandler(context,appID,appSecret);
        wxHandler.addToSocialSDK();

// 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context,appID,appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // headImage and urlImage both wrap Common.headurl. Circle and mail use headImage; Qzone,
        // SMS and Sina use urlImage; WeChat and QQ build fresh images from the same URL.
        UMImage headImage = new UMImage(context, Common.headurl);
        UMImage urlImage = new UMImage(context,  Common.headurl);
        
        
        
        // WeChat, circle, Qzone and QQ all take the same text, title and target link from
        // ChunaZhi's static fields, so those fields must hold their values before configSso runs.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(ChunaZhi.HuoDongContent);
        weixinContent.setTitle(ChunaZhi.HuoDondTitle);
        weixinContent.setTargetUrl(ChunaZhi.url);
        weixinContent.setShareImage(new UMImage(context, Common.headurl));
        mController.setShareMedia(weixinContent);
    	
// 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(ChunaZhi.HuoDongContent);
        //设置朋友圈title
        circleMedia.setTitle(ChunaZhi.HuoDondTitle);
        circleMedia.setShareMedia(headImage);
        circleMedia.setTargetUrl(ChunaZhi.url);
        mController.setShareMedia(circleMedia);
        
        UMImage qzoneImage = new UMImage(context,
                Common.headurl);
        qzoneImage
                .setTargetUrl("http://www.umeng.com/images/pic/social/integrated_3.png");
        UMImage pack_img = new UMImage(context, ChunaZhi.pack_img);
        
        
        QZoneShareContent qzone = new QZoneShareContent();
        //设置分享文字
        qzone.setShareContent(ChunaZhi.HuoDongContent);
        //设置点击消息的跳转URL
        qzone.setTargetUrl(ChunaZhi.url);
        //设置分享内容的标题
        qzone.setTitle(ChunaZhi.HuoDondTitle);
        //设置分享图片
        qzone.setShareImage(urlImage);
        mController.setShareMedia(qzone);
        
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(ChunaZhi.HuoDongContent);
        qqShareContent.setTitle(ChunaZhi.HuoDondTitle);
        qqShareContent.setShareImage(new UMImage(context,Common.headurl));
        qqShareContent.setTargetUrl(ChunaZhi.url);
        mController.setShareMedia(qqShareContent);
        
        // Tencent Weibo, mail, SMS and Sina receive only ChunaZhi.url as their text, with no
        // activity description.
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setShareContent(ChunaZhi.url);
        mController.setShareMedia(tencent);
        
        MailShareContent mail = new MailShareContent(headImage);
//分享标题
        mail.setTitle(ChunaZhi.HuoDondTitle);
//分享内容
        mail.setShareContent(ChunaZhi.url);
        
        
        mController.setShareMedia(mail);
        
        SmsShareContent sms = new SmsShareContent();
        sms.setShareImage(new UMImage(context, Common.headurl));
        sms.setShareContent(ChunaZhi.url);
        sms.setShareImage(urlImage);
        mController.setShareMedia(sms);
        
        SinaShareContent sinaContent = new SinaShareContent(urlImage);
        sinaContent.setShareContent(ChunaZhi.url);
        mController.setShareMedia(sinaContent);
	}
}
