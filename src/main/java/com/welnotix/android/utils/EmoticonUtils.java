/*
 * Turns slash-prefixed emoticon codes inside chat text into image spans, and strips emoticon
 * markers a user is not allowed to send. loadEmoticon splits a range of the text on "/" and
 * matches each piece against a string-array resource of emoticon names. It maps the matched array
 * index to an index within one category using the count constants, then builds a file path or
 * resource name through the Type enum. Bitmaps and GIF drawables are cached in ChatUtils so later
 * messages can reuse them. getEmojiConfig loads the emoji panel list once and keeps it in a static
 * field.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.common.span.GifSpan;
import com.welnotix.android.widget.emoji.EmojiPanelData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import com.welnotix.android.framework.utils.ChatUtils;

public class EmoticonUtils {

	private static final int EMOTICON_IMG_SIZE_DIP = 21;
	private static final int EMOTICON_IMG_SIZE_DIP_1 = 16;
	private static final int EMOTICON_GIF_SIZE_DIP = 18;
	private static final String RAW = "raw";
	private static final String DRAWABLE= "drawable";
	/**
	 * Added before the cast to int so that density times dip rounds to the nearest pixel, e.g.
	 * density 2.75 × 21 = 57.75, plus 0.5 gives 58.25, cast to 58.
	 */
	private static final float FLOAT_NUMBER = 0.5f;

	private static final String EMOJI_NORMAL_PREFIX = "public_emoji_";
	private static final String EXPRESSION_VIP_GIF_PREFIX = "gif_vip_expression_";
	private static final String EXPRESSION_GIF_PREFIX = "gif_expression_";
	private static final String EXPRESSION_MEME_GIF_PREFIX = "gif_meme_expression_";
	private static final String EXPRESSION_PRI_PNG_PREFIX = "png_privilege_expression_";

	/**
	 * These counts set both the zero-pad width of file names and the index offsets that
	 * loadEmoticon subtracts. Its arithmetic assumes the names array holds normal GIFs at 0..79,
	 * meme at 80..115, vip at 116..152 and privilege at 153..190.
	 */
	public static final int EXPRESSION_GIF_COUNT = 80;
	public static final int EXPRESSION_MEME_GIF_COUNT = 36;
	public static final int EXPRESSION_VIP_GIF_COUNT = 37;
	public static final int EXPRESSION_PRI_PNG_COUNT = 38;

	private static final String EXPRESSION_MIC_FACE_PNG_PREFIX = "qm_voice_seat_emoji_png_";
	public static final int EXPRESSION_MIC_FACE_PNG_COUNT = 15;
	

    /**
     * Null until the first getEmojiConfig call that parses successfully; after that it is returned
     * as is, and nothing here resets it.
     */
    private static List<EmojiPanelData> emojiPanelDataList = null;


	/**
	 * Returns true if at least one piece in the range matched an emoticon name, even if no image
	 * could be loaded for it. headType is used as a colour int for the text that follows an
	 * emoticon, and 0 turns that colouring off.
	 */
	public static boolean loadEmoticon(Context context, View textView, SpannableStringBuilder ssb, int start, int end, int headType, int resId, boolean emojiSpan) {
	
		// An end past the builder's length is not checked here; subSequence below throws in that
		// case.
		if (ssb == null || start < 0 || start > end) {
			throw new IllegalArgumentException("loadEmoticon Arguments error!");
		}
		
		String[] mEmotionNames = context.getResources().getStringArray(resId);
		String message = ssb.subSequence(start, end).toString();
		// The first element is the text before the first "/", so scanning starts after it. For
		// "hi/m01ok" the pieces are "hi" and "m01ok", the start offset becomes start+2, and the
		// item is "/m01ok".
		String[] messageArray = message.split("/");		
		boolean isLoadSucceed = false;
		if (messageArray == null || messageArray.length == 0) {
			return isLoadSucceed;
		}
		// Absolute position of the current item in ssb. Each item's length includes the "/"
		// restored on the next line, so positions stay aligned with the builder.
		int currentMessageStartIndex = start + messageArray[0].length();
		for (int i = 1; i < messageArray.length; i++) {
			String item = "/" + messageArray[i];
			Type type;
			boolean isMemeGif = item.startsWith("/m");
			boolean isVipFace = item.startsWith("/v");
			boolean isPriFace  = item.startsWith("/l");
			boolean isMicImgFace  = item.startsWith("/s");
			boolean isMicFace  = item.startsWith("/f");

			// The first name in array order that prefixes the item wins, so the order of the
			// resource array decides which code matches when one name is a prefix of another.
			for (int index = 0; index < mEmotionNames.length; index++) {
				if (!item.startsWith(mEmotionNames[index])) {
					continue;
				} else {
					String emotionName = mEmotionNames[index];
					int gifSize = (int) (context.getResources().getDisplayMetrics().density * EMOTICON_GIF_SIZE_DIP + FLOAT_NUMBER);
					int size = (int) (context.getResources().getDisplayMetrics().density * EMOTICON_IMG_SIZE_DIP + FLOAT_NUMBER);
					int imgSize = (int) (context.getResources().getDisplayMetrics().density * EMOTICON_IMG_SIZE_DIP_1 + FLOAT_NUMBER);
					String path = "";
					int emotionGifId = 0;
					if (isMemeGif) {
						type = Type.EXPRESSION_MEME;
						// Converts the absolute array index into an index within the meme
						// category. For example, 85 becomes 5, giving the path
						// gif_meme_expression_05.gif, padded to 2 digits because the count is 36.
						// Reusing the loop variable is harmless because the loop breaks after this
						// match.
						index -= EXPRESSION_GIF_COUNT;
						path = getGifImagePath(type, index);
					} else if (isVipFace) {
						type = Type.EXPRESSION_VIP;
						index -= (EXPRESSION_GIF_COUNT + EXPRESSION_MEME_GIF_COUNT);
						path = getGifImagePath(type, index);
					} else if (isPriFace) {
						type = Type.EXPRESSION_PRI;
						index -= (EXPRESSION_GIF_COUNT + EXPRESSION_MEME_GIF_COUNT + EXPRESSION_VIP_GIF_COUNT);
						emotionGifId = getImageResId(context, type, index);
					} else if (isMicFace) {
						type = Type.EXPRESSION_MF;
						// mic-face entries start at this offset in the emotion name array
						index -= 214;
						emotionGifId = getImageResId(context, type, index);
					} else {
						type = Type.EXPRESSION;
						path = getGifImagePath(type, index);
					}

					// Privilege and mic-face codes are drawn from drawable resources scaled to the
					// 21dip size. The scaled bitmap is cached by resource id, so the scaling
					// happens once per id.
					if (isPriFace || isMicFace) {
						Bitmap bitmap = ChatUtils.getInstance().getBitmap(emotionGifId);
						if (bitmap == null) {
							bitmap = BitmapUtils.zoomImg(context.getResources(), emotionGifId, size, size);
							ChatUtils.getInstance().putBitmap(emotionGifId, bitmap);
						}
						ssb.setSpan(new CenterVerticalImageSpan(context, bitmap), currentMessageStartIndex, currentMessageStartIndex + emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
                        // "/s" items are drawn as a bitmap at the smaller 16dip imgSize rather
                        // than as a GIF.
                        if (isMicImgFace) {
                            if (ChatUtils.getInstance().getBitmap(emotionGifId) == null) {
                                Bitmap bitmap = BitmapUtils.zoomImg(context.getResources(), emotionGifId, imgSize, imgSize);
                                ChatUtils.getInstance().putBitmap(emotionGifId, bitmap);
                            }
                            ssb.setSpan(new CenterVerticalImageSpan(context,BitmapUtils.zoomImg(context.getResources(), emotionGifId, imgSize, imgSize)), currentMessageStartIndex, currentMessageStartIndex + emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // GIFs are cached by their full file path. An empty path or a missing
                            // file leaves that code without a span.
                            GifDrawable gifDrawable = ChatUtils.getInstance().getGifDrawableByKey(path);
                            if (gifDrawable == null) {
                                try {
                                    if (!StringUtils.isEmpty(path)) {
                                        File file = new File(path);
                                        if (file.exists()) {
                                            gifDrawable = new GifDrawable(file);
                                            ChatUtils.getInstance().putGifDrawableByKey(path, gifDrawable);
                                        }
                                    }
                                } catch (IOException e) {
                                    LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
                                }
                            }
                            if (gifDrawable != null) {
                                ssb.setSpan(new GifSpan(gifDrawable, textView, 2,
                                        gifSize, gifSize, 1), currentMessageStartIndex, currentMessageStartIndex + emotionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                        }
                    }
					
					// Any text after the emoticon name within the same item, up to the next "/",
					// gets the headType colour. For item "/m01ok" with name "/m01", "ok" is
					// coloured.
					if (emotionName.length() < item.length() && headType != 0) {
						ssb.setSpan(new ForegroundColorSpan(headType), currentMessageStartIndex + emotionName.length(), currentMessageStartIndex
								+ item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					isLoadSucceed = true;
					break;
				}
			}

			// Advanced whether or not a name matched, so later items still get correct offsets.
			currentMessageStartIndex += item.length();
		}
		return isLoadSucceed;
	}
	
	/**
	 * 根据vip等级和用户等级显示对应的弹幕内容
	 * @param originalContent: 需要检查的原始内容
	 */
	public static String getCorrectVIPContent(String originalContent){
		
		// Only a logged-in user is filtered, using the level derived from their finance value.
		// Each check splits on a two-character marker and joins the pieces with two spaces. Only
		// the marker is removed; the digits after it stay, so "a/v01b" becomes "a  01b". The trim
		// also removes whitespace at the ends of the original text.
		if (!StringUtils.isEmpty(originalContent)){
			
			if (UserUtils.isAlreadyLogin() && LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel() < 11){//11级以上的用户才可使用
				String[] vipArray = originalContent.split("/v");
				StringBuilder originalContentBuilder = new StringBuilder();
				for(String str : vipArray ){
					originalContentBuilder.append(str).append("  ");
				}
				originalContent = originalContentBuilder.toString().trim();
			}

			if (UserUtils.isAlreadyLogin() && LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel() < 2){//2级以上的用户才可使用
				String[] vipArray = originalContent.split("/m");
				StringBuilder originalContentBuilder = new StringBuilder();
				for(String str : vipArray ){
					originalContentBuilder.append(str).append("  ");
				}
				originalContent = originalContentBuilder.toString().trim();
			}

			if (UserUtils.isAlreadyLogin() && LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel() < 5){//5级以上的用户才可使用
				String[] vipArray = originalContent.split("/l");
				StringBuilder originalContentBuilder = new StringBuilder();
				for(String str : vipArray ){
					originalContentBuilder.append(str).append("  ");
				}
				originalContent = originalContentBuilder.toString().trim();
			}

			// Here the gate is the user's mVip value rather than their level.
			if (UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo().getMVip() < 3){//麦序表情
				String[] vipArray = originalContent.split("/s");
				StringBuilder originalContentBuilder = new StringBuilder();
				for(String str : vipArray ){
					originalContentBuilder.append(str).append("  ");
				}
				originalContent = originalContentBuilder.toString().trim();
			}

		}
		return originalContent;
	}
	
	/**
	 * Same stripping as the overload above, but driven by the passed values instead of the cached
	 * user. With noticeOpen true, the text is returned unchanged. The "/v" marker is removed when
	 * vipType is NONE, rather than by level.
	 */
	public static String getCorrectVIPContent(String originalContent,VipType vipType, int mVip, long level, boolean noticeOpen){		

		if (!StringUtils.isEmpty(originalContent) && !noticeOpen){
			if (vipType == VipType.NONE) {
				String[] vipArray = originalContent.split("/v");
				StringBuilder originalContentBuilder = new StringBuilder();
				for(String str : vipArray ){
					originalContentBuilder.append(str).append("  ");
				}
				originalContent = originalContentBuilder.toString().trim();
			}
			if (level < 2){//2级以上的用户才可使用
				String[] vipArray = originalContent.split("/m");
				StringBuilder originalContentBuilder = new StringBuilder();
				for(String str : vipArray ){
					originalContentBuilder.append(str).append("  ");
				}
				originalContent = originalContentBuilder.toString().trim();
			}
			if (level < 5){//5级以上的用户才可使用
				String[] vipArray = originalContent.split("/l");
				StringBuilder originalContentBuilder = new StringBuilder();
				for(String str : vipArray ){
					originalContentBuilder.append(str).append("  ");
				}
				originalContent = originalContentBuilder.toString().trim();
			}
			if (mVip < 3){//麦序表情
				String[] vipArray = originalContent.split("/s");
				StringBuilder originalContentBuilder = new StringBuilder();
				for(String str : vipArray ){
					originalContentBuilder.append(str).append("  ");
				}
				originalContent = originalContentBuilder.toString().trim();
			}

			
		}
		return originalContent;
	}
	
	/**
	 * Builds prefix plus the zero-padded index, e.g. EXPRESSION with 7 gives "gif_expression_07",
	 * and looks it up among raw resources. getIdentifier returns 0 when no such resource exists.
	 */
	public static int getGifResId(Context context, Type type, int index){
		String resName = type.getResNamePrefix() + String.format("%0" + type.getDigit() + "d", index);

		return context.getResources().getIdentifier(resName, RAW, context.getPackageName());
	}

	/**
	 * Same name scheme as above, resolved to a ".gif" file in the emotion cache folder instead of
	 * a resource.
	 */
	public static String getGifImagePath(Type type, int index){
		String resName = type.getResNamePrefix() + String.format("%0" + type.getDigit() + "d", index);
		return ShowConfig.getEmotionCacheFolderPath() + File.separator + resName + ".gif";
	}

	/**
	 * The file name is appended unchanged, so the caller supplies any extension.
	 */
	public static String getGifImagePath(String fileName){
		return ShowConfig.getEmotionCacheFolderPath() + File.separator + fileName;
	}

	/**
	 * Drawable counterpart of getGifResId, e.g. EXPRESSION_MF with 3 gives
	 * "qm_voice_seat_emoji_png_03".
	 */
	public static int getImageResId(Context context, Type type, int index){
		String resName = type.getResNamePrefix() + String.format("%0" + type.getDigit() + "d", index);
		return context.getResources().getIdentifier(resName, DRAWABLE, context.getPackageName());
	}

    /**
     * A non-empty emoji.json in the emotion cache folder takes priority over the bundled asset of
     * the same name. Lines are joined without separators, which does not affect the JSON content.
     * If an IOException occurs before parsing, the field stays null and the next call tries again.
     */
    public static List<EmojiPanelData> getEmojiConfig() {
        if (emojiPanelDataList == null) {
            StringBuilder stringBuilder = new StringBuilder();

            try {

                String emojiJsonPath = ShowConfig.getEmotionCacheFolderPath() + File.separator + "emoji.json";
                File emojiJson = new File(emojiJsonPath);
                InputStreamReader inputStreamReader;
                if (emojiJson.exists() && emojiJson.length() > 0) {
                    FileInputStream inputStream = new FileInputStream(emojiJson);
                    inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String line = bufferedReader.readLine();
                    while (line != null) {
                        stringBuilder.append(line);
                        line = bufferedReader.readLine();
                    }
                    inputStream.close();
                    inputStreamReader.close();
                    bufferedReader.close();
                } else {
                    inputStreamReader = new InputStreamReader(
                            BaseApplication.mContext.getAssets().open("emoji.json"));
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String line = bufferedReader.readLine();
                    while (line != null) {
                        stringBuilder.append(line);
                        line = bufferedReader.readLine();
                    }
                    inputStreamReader.close();
                    bufferedReader.close();
                }
                emojiPanelDataList = JSONUtils.fromJsonString(stringBuilder.toString(),
                        new TypeToken<List<EmojiPanelData>>() {
                        }.getType());

                // Each parsed entry has buildEmojiData called once here, before the list is handed
                // out.
                for (int i = 0; i < emojiPanelDataList.size(); i++) {
                    emojiPanelDataList.get(i).buildEmojiData();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return emojiPanelDataList;

    }

    /**
     * Maps each emoticon category to its file or resource name prefix and its item count.
     */
    public enum Type{
		EMOJI_NORMAL(EMOJI_NORMAL_PREFIX, EXPRESSION_GIF_COUNT),
		EXPRESSION(EXPRESSION_GIF_PREFIX, EXPRESSION_GIF_COUNT),
		EXPRESSION_MEME(EXPRESSION_MEME_GIF_PREFIX, EXPRESSION_MEME_GIF_COUNT),
		EXPRESSION_VIP(EXPRESSION_VIP_GIF_PREFIX, EXPRESSION_VIP_GIF_COUNT),
		EXPRESSION_PRI(EXPRESSION_PRI_PNG_PREFIX, EXPRESSION_PRI_PNG_COUNT),
		EXPRESSION_MF(EXPRESSION_MIC_FACE_PNG_PREFIX, EXPRESSION_MIC_FACE_PNG_COUNT);

		private String mResNamePrefix;
		private int mDigit;
		private int mCount;
		private Type(String resNamePrefix, int count){
			mResNamePrefix = resNamePrefix;
			mCount = count;
			// The pad width is the number of decimal digits in the count. Every count defined
			// above has two digits, so all indexes are padded to two digits, e.g. 5 becomes "05".
			mDigit = Integer.toString(count).length();
		}

		private String getResNamePrefix() {
			return mResNamePrefix;
		}

		public int getCount(){
			return mCount;
		}

		private int getDigit() {
			return mDigit;
		}
	}
}
