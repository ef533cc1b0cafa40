/*
 * Rearranges YUV 4:2:0 semi-planar frames into mirrored or rotated copies: a full Y plane of
 * width*height bytes, followed by a plane of interleaved two-byte chroma pairs with half as many
 * rows. Each method first writes the whole Y plane of des in output order, then the chroma plane,
 * moving chroma as whole pairs that keep their byte order, so the two components never swap. The
 * public optimize methods replace y*width+x multiplications with running row offsets, and the
 * private methods compute the same indices directly. src and des must each hold at least
 * width*height*3/2 bytes and be different arrays, and even dimensions keep the pairs aligned.
 */
package com.welnotix.android.widget.group.camera;

public class YUVUtils {
	/**
	 * YUV平面水平翻转优化算法
	 * 
	 * @param dst 目标yuv数组
	 * @param src 原始yuv数组
	 * @param w 原始宽度
	 * @param h 原始高度
	 */
	public static void flipHorizontalOptimize(byte[] dst, byte[] src, int w, int h) {
		// 将w乘以h赋值给yuv_size
		int yuv_size = w * h;
		int offset = 0;// 偏移
		int x_pos = 0;// Y平面x坐标
		// Each Y row is written right to left, so a row 0,1,2,3 with w=4 becomes 3,2,1,0.
		for (int y_pos = 0; y_pos < h; y_pos++) {
			// 一行行复制
			for (int x = w - 1; x >= 0; x--) {
				// Y平面数据直接复制
				dst[offset++] = src[x_pos + x];
			}
			x_pos += w;
		}

		// offset is not reset, because after the Y loop it equals w*h, where the chroma plane of
		// dst begins.
		x_pos = 0;
		for (int y = 0; y < h / 2; y++) {
			// Stepping x down by 2 from w-1 reaches each pair from its right byte, and reading x-1
			// first keeps the pair's order. With w=4, pairs (0,1),(2,3) come out as (2,3),(0,1).
			for (int x = w - 1; x >= 0; x -= 2) {
				// UV平面数据需两个为单位处理
				dst[offset++] = src[x_pos + x + yuv_size - 1];
				dst[offset++] = src[x_pos + x + yuv_size];
			}
			x_pos += w;
		}
	}

	/**
	 * YUV旋转90度的优化算法
	 * 
	 * @param des 目标yuv数组
	 * @param src 原始yuv数组
	 * @param width 原始宽度
	 * @param height 原始高度
	 */
	public static void YUV420spRotate90optimize(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移
		int x_pos = 0;// Y平面x坐标
		// 一列列复制
		for (int x = 0; x < width; x++) {
			x_pos = yuv_size - width;
			for (int y = height - 1; y >= 0; y--) {
				des[offset++] = src[x_pos + x];
				x_pos -= width;
			}
		}

		// (yuv_size>>1)-width equals (height/2-1)*width, the offset of the last chroma row; each
		// column pass climbs from there by subtracting width.
		x_pos = (yuv_size >> 1) - width;
		offset = yuv_size;
		// x steps by 2 so a chroma pair moves as one unit, one output pair per source chroma row.
		for (int x = 0; x < width; x += 2) {
			int y_pos = x_pos;
			for (int y = (height >> 1) - 1; y >= 0; y--) {
				des[offset++] = src[yuv_size + y_pos + x];
				des[offset++] = src[yuv_size + y_pos + x + 1];
				y_pos -= width;
			}
		}
	}

	/**
	 * YUV旋转90度后左右翻转的优化算法
	 * 
	 * @param des 目标yuv数组
	 * @param src 原始yuv数组
	 * @param width 原始宽度
	 * @param height 原始高度
	 */
	public static void YUV420spRotate90AndFlipOptimize(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移
		int x_pos = 0;// Y平面x坐标
		// 一列列复制
		for (int x = 0; x < width; x++) {
			x_pos = 0;
			for (int y = 0; y < height; y++) {
				des[offset++] = src[x_pos + x];
				x_pos += width;
			}
		}

		int half_height = height >> 1;
		offset = yuv_size;
		// Chroma pairs are transposed the same way, with x_pos restarting at the top for each pair
		// column.
		for (int x = 0; x < width; x += 2) {
			x_pos = 0;
			for (int y = 0; y < half_height; y++) {
				des[offset++] = src[x_pos + x + yuv_size];
				des[offset++] = src[x_pos + x + yuv_size + 1];
				x_pos += width;
			}
		}
	}

	/**
	 * YUV平面180度旋转优化算法
	 * 
	 * @param des 目标yuv数组
	 * @param src 原始yuv数组
	 * @param width 原始宽度
	 * @param height 原始高度
	 */
	public static void YUV420spRotate180optimize(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size;
		int offset = 0;// 偏移
		int x_pos = 0;// Y平面x坐标
		// y_pos starts one row past the Y plane, so the first decrement lands on the last row.
		int y_pos = yuv_size = width * height;

		// Rows go bottom-up and each is reversed, so output (x, y) takes source (width-1-x,
		// height-1-y).
		for (int y = height - 1; y >= 0; y--) {
			y_pos -= width;
			for (int x = width - 1; x >= 0; x--) {
				des[offset++] = src[y_pos + x];
			}
		}

		// (width*height)>>1 is the chroma plane size, so decrementing before use starts on its
		// last row, and adding yuv_size makes that an absolute src index.
		y_pos = (width * height) >> 1;
		for (int y = height / 2 - 1; y >= 0; y--) {
			y_pos -= width;
			x_pos = y_pos + yuv_size;
			// With an even width the last pass has x=1 and also copies byte 0, so x > 0 covers the
			// whole row.
			for (int x = width - 1; x > 0; x -= 2) {
				des[offset++] = src[x_pos + x - 1];
				des[offset++] = src[x_pos + x];
			}
		}
	}

	/**
	 * YUV平面180旋转后左右翻转优化算法
	 * 
	 * @param des 目标yuv数组
	 * @param src 原始yuv数组
	 * @param width 原始宽度
	 * @param height 原始高度
	 */
	public static void YUV420spRotate180AndFlipOptimize(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移
		int x_pos = 0;// Y平面x坐标
		int y_pos = 0;

		// Rows stay in source order while each is written right to left.
		for (int y = 0; y < height; y++) {
			for (int x = width - 1; x >= 0; x--) {
				des[offset++] = src[x_pos + x];
			}
			x_pos += width;
		}

		y_pos = 0;
		for (int y = 0; y < height / 2; y++) {
			x_pos = y_pos + yuv_size;
			for (int x = width - 1; x > 0; x -= 2) {
				// Writing at offset and offset+1, then advancing by 2, matches two offset++
				// stores.
				des[offset] = src[x_pos + x - 1];
				des[offset + 1] = src[x_pos + x];
				offset += 2;
			}
			y_pos += width;
		}
	}

	/**
	 * YUV平面旋转270度优化算法
	 * 
	 * @param des 目标yuv数组
	 * @param src 原始yuv数组
	 * @param width 原始宽度
	 * @param height 原始高度
	 */
	public static void YUV420spRotate270optimize(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移
		int x_pos = 0;// Y平面x坐标

		// Output row k is source column width-1-k read top to bottom, an anticlockwise turn. With
		// width=4 and height=2, output row 0 is src[3], src[7].
		for (int x = width - 1; x >= 0; x--) {
			x_pos = 0;
			for (int y = 0; y < height; y++) {
				des[offset++] = src[x_pos + x];
				x_pos += width;
			}
		}

		// Starting at 2*yuv_size makes y_pos-yuv_size in the reads below equal yuv_size plus the
		// row offset, the absolute start of the current chroma row.
		x_pos = yuv_size << 1;
		for (int x = width - 1; x > 0; x -= 2) {
			int y_pos = x_pos;
			for (int y = 0; y < height / 2; y++) {
				// y_pos - yuv_size 为UV平面中当前行的起始位置
				des[offset++] = src[y_pos + x - yuv_size - 1];
				des[offset++] = src[y_pos + x - yuv_size];
				y_pos += width;
			}
		}
	}

	/**
	 * YUV平面旋转270度后翻转优化算法
	 * 
	 * @param des 目标yuv数组
	 * @param src 原始yuv数组
	 * @param width 原始宽度
	 * @param height 原始高度
	 */
	public static void YUV420spRotate270AndFlipOptimize(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移
		// This starting value is overwritten at the start of every column pass.
		int x_pos = yuv_size - width;// Y平面x坐标

		// Columns go right to left, each read bottom to top, so output row k is source column
		// width-1-k reversed.
		for (int x = width - 1; x >= 0; x--) {
			x_pos = yuv_size - width;
			for (int y = height - 1; y >= 0; y--) {
				des[offset++] = src[x_pos + x];
				x_pos -= width;
			}
		}

		// As in YUV420spRotate90optimize, this is the offset of the last chroma row.
		x_pos = (yuv_size >> 1) - width;
		offset = yuv_size;
		for (int x = width - 1; x > 0; x -= 2) {
			int y_pos = x_pos;
			for (int y = (height >> 1) - 1; y >= 0; y--) {
				des[offset++] = src[yuv_size + y_pos + x - 1];
				des[offset++] = src[yuv_size + y_pos + x];
				y_pos -= width;
			}
		}
	}

	/**
	 * Same mapping as flipHorizontalOptimize, with each index computed as y*w+x.
	 */
	private static void flipHorizontal(byte[] des, byte[] src, int w, int h) {
		// 将w乘以h赋值给yuv_size
		int yuv_size = w * h;
		int offset = 0;// 偏移
		for (int y = 0; y < h; y++) {
			// 一行行复制
			for (int x = w - 1; x >= 0; x--) {
				// Y平面数据直接复制
				des[offset++] = src[y * w + x];
			}
		}

		for (int y = 0; y < h / 2; y++) {
			for (int x = w - 1; x >= 0; x -= 2) {
				// UV平面数据需两个为单位处理
				des[offset++] = src[yuv_size + y * w + x - 1];
				des[offset++] = src[yuv_size + y * w + x];
			}
		}
	}

	/**
	 * Gives the same output as YUV420spRotate90optimize, with indices computed directly.
	 */
	private static void YUV420spRotate90(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移
		// 一列列复制
		for (int x = 0; x < width; x++) {
			for (int y = height - 1; y >= 0; y--) {
				des[offset++] = src[width * y + x];
			}
		}

		for (int x = 0; x < width; x += 2) {
			for (int y = height / 2 - 1; y >= 0; y--) {
				des[offset++] = src[yuv_size + y * width + x];
				des[offset++] = src[yuv_size + y * width + x + 1];
			}
		}
	}

	/**
	 * Gives the same output as YUV420spRotate90AndFlipOptimize.
	 */
	private static void YUV420spRotate90AndFlip(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移
		// 一列列复制
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				des[offset++] = src[width * y + x];
			}
		}

		for (int x = 0; x < width; x += 2) {
			for (int y = 0; y < height / 2; y++) {
				des[offset++] = src[yuv_size + y * width + x];
				des[offset++] = src[yuv_size + y * width + x + 1];
			}
		}
	}

	/**
	 * Gives the same output as YUV420spRotate180optimize.
	 */
	private static void YUV420spRotate180(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移

		for (int y = height - 1; y >= 0; y--) {
			for (int x = width - 1; x >= 0; x--) {
				des[offset++] = src[y * width + x];
			}
		}

		for (int y = height / 2 - 1; y >= 0; y--) {
			for (int x = width - 1; x > 0; x -= 2) {
				des[offset++] = src[yuv_size + y * width + x - 1];
				des[offset++] = src[yuv_size + y * width + x];
			}
		}
	}

	/**
	 * Gives the same output as YUV420spRotate180AndFlipOptimize.
	 */
	private static void YUV420spRotate180AndFlip(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移

		for (int y = 0; y < height; y++) {
			for (int x = width - 1; x >= 0; x--) {
				des[offset++] = src[y * width + x];
			}
		}

		for (int y = 0; y < height / 2; y++) {
			for (int x = width - 1; x > 0; x -= 2) {
				des[offset] = src[yuv_size + y * width + x - 1];
				des[offset + 1] = src[yuv_size + y * width + x];
				offset += 2;
			}
		}
	}

	/**
	 * Gives the same output as YUV420spRotate270optimize.
	 */
	private static void YUV420spRotate270(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移

		for (int x = width - 1; x >= 0; x--) {
			for (int y = 0; y < height; y++) {
				des[offset++] = src[y * width + x];
			}
		}

		for (int x = width - 1; x > 0; x -= 2) {
			for (int y = 0; y < height / 2; y++) {
				des[offset++] = src[yuv_size + y * width + x - 1];
				des[offset++] = src[yuv_size + y * width + x];
			}
		}
	}

	/**
	 * Gives the same output as YUV420spRotate270AndFlipOptimize.
	 */
	private static void YUV420spRotate270AndFlip(byte[] des, byte[] src, int width, int height) {
		// 将width乘以height赋值给yuv_szie
		int yuv_size = width * height;
		int offset = 0;// 偏移

		for (int x = width - 1; x >= 0; x--) {
			for (int y = height - 1; y >= 0; y--) {
				des[offset++] = src[y * width + x];
			}
		}

		// The Y loop already ends with offset at yuv_size, so this assignment keeps it unchanged.
		offset = yuv_size;
		for (int x = width - 1; x > 0; x -= 2) {
			for (int y = (height >> 1) - 1; y >= 0; y--) {
				des[offset++] = src[yuv_size + y * width + x - 1];
				des[offset++] = src[yuv_size + y * width + x];
			}
		}
	}
}
