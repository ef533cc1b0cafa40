package com.welnotix.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.HashSet;

public class Utils {

	public static int parseStr2Int(String str) {

		// An empty or unparsable string returns -1, the same value as a real "-1".
		int value = -1;
		if (TextUtils.isEmpty(str))
			return value;

		try {
			value = Integer.parseInt(str);
		} catch (Exception e) {
			value = -1;
		}
		return value;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

			// The pixel count is divided by the square of inSampleSize. Example: 4000x3000
			// with a 1000x750 request gives 2 from the first loop, then 3,000,000 against a cap of
			// 1,500,000 raises it to 4.
			long totalPixels = width * height / (inSampleSize * inSampleSize);

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final long totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels > totalReqPixelsCap) {
				inSampleSize *= 2;
				totalPixels /= 4;
			}
		}
		return inSampleSize;
	}

	public static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
		if (!hasKitKat()) {
			// On earlier versions, the dimensions must match exactly and the
			// inSampleSize must be 1
			return candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight
					&& targetOptions.inSampleSize == 1;
		}

		// From Android 4.4 (KitKat) onward we can re-use if the byte size of
		// the new bitmap
		// is smaller than the reusable bitmap candidate allocation byte count.
		int width = targetOptions.outWidth / targetOptions.inSampleSize;
		int height = targetOptions.outHeight / targetOptions.inSampleSize;
		int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
		return byteCount <= candidate.getAllocationByteCount();
	}

	public static int getBytesPerPixel(Bitmap.Config config) {
		if (config == Bitmap.Config.ARGB_8888) {
			return 4;
		} else if (config == Bitmap.Config.RGB_565) {
			return 2;
		} else if (config == Bitmap.Config.ARGB_4444) {
			return 2;
		} else if (config == Bitmap.Config.ALPHA_8) {
			return 1;
		}
		// Any config not listed counts as one byte per pixel.
		return 1;
	}

	/** from [min,max)
	 * size不能大于(max-min)
	 * @param min
	 * @param max
	 * @param size
	 * @param set
	 */
	public static void getRandomSet(int min,int max,int size,HashSet<Integer> set){
		int diff=max-min;
		if(size> diff||max<min){
			return;
		}
		for(int i=set.size();i<size;i++){
			// Math.random() is below 1, so values fall in [min, max).
			int value=(int)(Math.random()*diff)+min;
			set.add(value);
		}
		int dsize=set.size();
		if(dsize<size){
			// The set drops duplicates, so the shortfall is drawn again until the set holds size
			// elements. Elements already in the set count toward size.
			getRandomSet(min, max, size, set);
		}
	}
	public static void adapterBynotifyDataSetChanged(RecyclerView.Adapter mAdapter){
		try {
			// Exceptions from the adapter are logged and not thrown.
			mAdapter.notifyDataSetChanged();
		}catch (Exception e){
			LogUtils.e("err_adapterBynotifyDataSetChanged", Log.getStackTraceString(e));
		}
	}
}
