// Stand-in for the Umeng share SDK's UMSocialService (outside library not served by any registry):
// keeps the content set on it; openShare tells the listeners that no share platform is present.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** Status given to onComplete when the device has no share platform (200 would be a success). */
	public static final int ST_CODE_NO_PLATFORM = 404;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private final List<BaseShareContent> media = new ArrayList<>();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		media.add(content);
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignores both arguments and shows no share board, whereas the SDK opens its panel and reports
	 * the platform chosen; here onComplete always gets a null platform.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (SocializeListeners.SnsPostListener listener : new ArrayList<>(listeners)) {
					listener.onStart();
					listener.onComplete(null, ST_CODE_NO_PLATFORM, entity);
				}
			}
		});
	}
}
