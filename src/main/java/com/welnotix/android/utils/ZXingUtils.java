/*
 * Encodes a string as a QR code and draws it into a new ARGB_8888 bitmap of the requested size,
 * one black or white pixel per matrix cell, returning null for null or empty input or an encoding
 * failure.
 */
package com.welnotix.android.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 
 * 二维码图片生成工具类
 *
 */
public class ZXingUtils {

	/**
	 * 生成二维码方法
	 * @param string
	 * @param widthPix
	 * @param heightPix
	 * @return
	 */
	public static Bitmap createQRImage(String string,int widthPix,int heightPix){
		try {
			if (string == null || string.isEmpty()) {
	            return null;
	        }

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint lets non-ASCII text be encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix bitMatrix = new QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

			// Row-major buffer: pixel (x, y) is at y * widthPix + x, which matches setPixels with
			// stride widthPix.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
                        // Set cells become opaque black, all others opaque white.
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
