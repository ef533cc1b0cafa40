/*
 * Reports whether sticker resources are loaded. If they are not, it starts a model load only when
 * no load is running or has succeeded. Any exception yields false, and isLoadLib is only ever
 * cleared here.
 */
package com.welnotix.android.utils;

import com.welnotix.android.sdk.core.download.StickerLoader;

public class StickerLoaderUtils {

	private static final String TAG = StickerLoaderUtils.class
			.getSimpleName();

	public static boolean isLoadLib = false;

	public static boolean checkLibSupport() {

		try {
			if (StickerLoader.instance().checkHasLoadRes()) {
					return  true;

			} else {
				if (!StickerLoader.instance().isLoading() && !StickerLoader.instance().isLoadSuccess()) {
					isLoadLib = false;
					StickerLoader.instance().loadModel();
				}

				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			isLoadLib = false;
			return false;
		}
	}
}
