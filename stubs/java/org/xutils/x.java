// Stand-in for xUtils3's x (outside library not served by any registry): entry point to the
// small HTTP and image managers of this package. Ext.init needs nothing of the application here.
package org.xutils;

import android.app.Application;

public final class x {
	private static final HttpManager HTTP = new HttpManager();
	private static final ImageManager IMAGE = new ImageManager();

	public static HttpManager http() {
		return HTTP;
	}

	public static ImageManager image() {
		return IMAGE;
	}

	public static class Ext {
		/**
		 * Ignores the application, which xUtils3 stores for later calls.
		 */
		public static void init(Application application) {
		}
	}
}
