/*
 * Loads fonts from the assets folder and caches each Typeface in a static field. init stores the
 * context and builds a singleton whose constructor loads only the icon font; each other font is
 * created on the first call to its getter. The getters load through BaseApplication's application
 * context, while getIcFtNumber reads mContext, so init must run before it.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.LogUtils;

public class TypefaceUtils {

    protected static Typeface mIconfont;
    protected static Typeface mDinfont;
    protected static Typeface mCombatPowerFont;
    protected static Typeface mDINPROBLODFONT;
    protected static Typeface mDINPROMEDIUMFONT;
    /**
     * Public and mutable, starting as the system sans-serif face; nothing in this class reassigns
     * it.
     */
    public static Typeface FeedTypeface = Typeface.SANS_SERIF; //  FOR FEED
    protected static Typeface DIN_BLOD_FEED;//FOR FEED
    
    private static final String FONT_PATH="font/iconfont.ttf";
    private static final String FONT_DIN_PATH="font/dincondensed.ttf";
    private static final String FONT_COMBAT_POWER_PATH = "font/combatpower.ttf";
    private static final String FONT_DINPRO_BOLD_PATH = "font/dinprobold.ttf";
    private static final String FONT_DINPRO_MEDIUM_PATH = "font/dinpromedium.otf";
    private static final String FONT_DIN_ITALIC_FEED = "font/din_boldItalic_feed.otf";
    
    /**
     * Created only through createInstance; it holds no state of its own, because all fonts live in
     * static fields.
     */
    private static TypefaceUtils mInstance;
    
    private static Context mContext;
    
    private static String LOG_TAG = "TypefaceUtils";
    
    public static void init(Context context){
        mContext = context;
        TypefaceUtils.createInstance(context);
    }
    
    /**
     * Synchronized, so concurrent init calls create a single instance; a later init only replaces
     * mContext.
     */
    private static synchronized TypefaceUtils createInstance(Context context){
        if(mInstance == null)
            mInstance = new TypefaceUtils(context);
        return mInstance;
    }
    
    private TypefaceUtils(Context context){
        TypefaceUtils.creatIconFont(context);
    }
    
    private static void creatIconFont(Context context){
        mIconfont = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
    }
    
    private static void creatDinFont(Context context){
        mDinfont = Typeface.createFromAsset(context.getAssets(), FONT_DIN_PATH);
    }
    
    private static void creatCombatPowerFont(Context context){
        mCombatPowerFont = Typeface.createFromAsset(context.getAssets(), FONT_COMBAT_POWER_PATH);
    }
    
    private static void creatDinProBoldFont(Context context){
        mDINPROBLODFONT = Typeface.createFromAsset(context.getAssets(), FONT_DINPRO_BOLD_PATH);
    }

    private static void creatDinProMediumFont(Context context){
        mDINPROMEDIUMFONT = Typeface.createFromAsset(context.getAssets(), FONT_DINPRO_MEDIUM_PATH);
    }
    
	
    public static Typeface getDinProBoldFont(){
        // Created on first use; on failure the error is logged and null returned while the field
        // stays null, so the next call tries again.
        if(mDINPROBLODFONT==null){
            try{
                TypefaceUtils.creatDinProBoldFont(BaseApplication.getApplication().getApplicationContext());
            }catch (Exception e) {
                LogUtils.e(LOG_TAG, "reCreat DinProBold error!!!");
                System.gc();
                return null;
            }
        }
        return mDINPROBLODFONT;
    }

    public static Typeface getDinProMediumFont(){
        if(mDINPROMEDIUMFONT==null){
            try{
                TypefaceUtils.creatDinProMediumFont(BaseApplication.getApplication().getApplicationContext());
            }catch (Exception e) {
                LogUtils.e(LOG_TAG, "reCreat DinProMedium error!!!");
                System.gc();
                return null;
            }
        }
        return mDINPROMEDIUMFONT;
    }
    
    
    public static Typeface getCombatPowerFont(){
        if(mCombatPowerFont==null){
            try{
                TypefaceUtils.creatCombatPowerFont(BaseApplication.getApplication().getApplicationContext());
            }catch (Exception e) {
                LogUtils.e(LOG_TAG, "reCreat mCombatPowerFont error!!!");
                System.gc();
                return null;
            }
        }
        return mCombatPowerFont;
    }
    
    
    public static Typeface getIconfont() {
        if(mIconfont == null){
            try{
                TypefaceUtils.creatIconFont(BaseApplication.getApplication().getApplicationContext());
            }catch (Exception e) {
                LogUtils.e(LOG_TAG, "reCreat iconfont error!!!");
                System.gc();
                return null;
            }
        }
        return mIconfont;
    }
    
    public static Typeface getDinfont(){
        if(mDinfont == null){
            try{
                TypefaceUtils.creatDinFont(BaseApplication.getApplication().getApplicationContext());
            }catch (Exception e) {
                LogUtils.e(LOG_TAG, "reCreat mDinfont error!!!");
                System.gc();
                return null;
            }
        }
        return mDinfont;
    }
    
    /**
     * Any count whose text is longer than one character, including negative digits such as "-5",
     * is returned as plain text.
     */
    public static String getIcFtNumber(int count){
        StringBuffer sb = new StringBuffer();
        String countS = String.valueOf(count);
        if(countS.length()>1){
            return countS;
        }
            
        int number = getNumber(countS.charAt(0));
        // A digit 0-9 is resolved by adding it to R.string.number_00, which needs number_00 to
        // number_09 to be consecutive resource ids; if init never ran, mContext is null and this
        // throws NullPointerException.
        sb.append(mContext.getResources().getString(R.string.number_00 + number));        
        return sb.toString();
    }
    

    private static int getNumber(char numberChar){
       return Integer.parseInt(String.valueOf(numberChar));
    }
    
    /**
     * Unlike the other getters, failures here are not caught, and when init has not run the first
     * call falls back to BaseApplication.mContext.
     */
    public static Typeface getDinBlodFeedFont(){
    	if(DIN_BLOD_FEED == null){
    		if(mContext==null)
    			mContext = BaseApplication.mContext;
    		DIN_BLOD_FEED = Typeface.createFromAsset(mContext.getAssets(), FONT_DIN_ITALIC_FEED);
    	}
    	return DIN_BLOD_FEED;
    }

}
