/*
 * Looks up gifts in the device-level caches and sends them from the live room. Lookups read the
 * regular, red packet, bell and bag lists held by DevicesCache, and CacheDataHelper for single
 * gifts. A miss on a regular or red packet lookup asks RequestUtils to reload that list. Bag lists
 * are built from the cached bag counts and then merged with the cat-ear gift, whose counts sit in
 * static LiveModule fields that sendGift later reads to choose between a free send and a bag send.
 * Sends check the choice and the coin balance before handing off to RequestUtils, and the
 * latest-used list is kept front-first and capped at eight entries in the cache.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.FreeGiftConfig;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveModule;
import com.welnotix.android.storage.cache.CacheDataHelper;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.cache.ListDataWrapper;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftUtils {
    /**
     * Scans the cached gift list for giftId; with duplicate ids the last match wins, because the
     * loop does not stop at the first one. On a miss it asks for the list to be reloaded and then
     * falls back to the id-keyed gifts map, so null comes back when that map has no entry either.
     */
    public static GiftListResult.Gift getGift(long giftId){
        GiftListResult.Gift gift = null;
        GiftListResult list = getGiftList();
        if (list != null){
            // Only the outer result is null-checked; a cached result is assumed to carry data and
            // a gift list.
            for(GiftListResult.Gift gift1 : list.getData().getGiftList()){
                if (gift1.getId() == giftId){
                    gift = gift1;
                }
            }
        }
        if(gift == null){
            RequestUtils.requestGiftList();
            gift = DevicesCache.INSTANCE.getGiftsMap().data.get(giftId);
        }
        return gift;
    }

    public static GiftListResult getGiftList(){
        return DevicesCache.INSTANCE.getGiftList();
    }

    public static RedPacketListResult getRedPacketGiftList() {
        return DevicesCache.INSTANCE.getRedPacketList();
    }

    /**
     * Resolves a picture URL in two steps: the single-gift cache first, then the gifts map. A gift
     * missing from the first step makes getPicUrl throw, the catch swallows it, and the fallback
     * still runs. The result is an empty string when neither source has a URL.
     */
    public static String getGiftImageUrl(long giftId){
        String url = "";
        if(TextUtils.isEmpty(url)) {
            try {
                GiftListResult.Gift gift= CacheDataHelper.getGift(giftId);
                url = gift.getPicUrl();
            }catch (Exception e){e.printStackTrace();}
        }

        // Also reached when the first lookup found a gift whose URL is empty.
        if(TextUtils.isEmpty(url)){
            Map<Long,GiftListResult.Gift> map = DevicesCache.INSTANCE.getGiftsMap().data;
            if(map != null){
                GiftListResult.Gift gift= map.get(giftId);
                if(gift!=null){
                    url = gift.getPicUrl();
                }
            }
        }
        return url;
    }
    /**
     * Copies the URL, name and coin price of one gift into a GiftBaseInfo. When the gift is not in
     * the single-gift cache, the fields stay at null, null and 0 instead of the call throwing.
     */
    public static GiftBaseInfo getGiftInfo(long giftId){
        GiftBaseInfo giftBaseInfo = new GiftBaseInfo();
        if(TextUtils.isEmpty(giftBaseInfo.getGiftUrl())) {
            try {
                GiftListResult.Gift gift= CacheDataHelper.getGift(giftId);
                giftBaseInfo.setGiftUrl(gift.getPicUrl());
                giftBaseInfo.setName(gift.getName());
                giftBaseInfo.setPrice(gift.getCoinPrice());
            }catch (Exception e){e.printStackTrace();}
        }
        return giftBaseInfo;
    }
    /**
     * Holder of a gift's picture URL, name and coin price, filled by getGiftInfo.
     */
    public static class GiftBaseInfo{
        private String giftUrl;
        private String   name;
        private long  price;

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public void setGiftUrl(String giftUrl) {
            this.giftUrl = giftUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * Same scan as getGift, over the red packet list, but with no fallback map: a miss triggers a
     * reload request and returns null.
     */
    public static RedPacketListResult.Gift getRedPacketGift(long giftId){
        RedPacketListResult.Gift gift = null;
        RedPacketListResult list = getRedPacketGiftList();
        if (list != null){
            for(RedPacketListResult.Gift gift1 : list.getListData()){
                if (gift1.getId() == giftId){
                    gift = gift1;
                }
            }
        }
        if(gift == null){
            RequestUtils.requestRedPacketGiftList();
        }
        return gift;
    }

    /**
     * Parses the cached bag counts into BagGift entries and then folds in the cat-ear and free
     * gifts. The result can be null when the bag is empty and no free gift is available.
     */
    public static List<BagGift> getMergedBagGiftList(){
        //合并礼物列表
        List<BagGift> bagGiftList = null;
        if(getBagGifts() != null){
            bagGiftList = parseBagGiftData(getBagGifts().getData());
        }
        return checkFreeGift(bagGiftList);
    }

    /**
     * 将背包中的猫耳朵礼物与免费礼物合并为一项.
     */
    public static List<BagGift> checkFreeGift(List<BagGift> bagGiftList){
        // Reset first, so that a bag without the cat-ear gift leaves the count at zero and not at
        // the value from an earlier call; sendGift reads this field.
        LiveModule.catEarGiftCont = 0;
        if (bagGiftList != null) {
            for(int i = 0; i < bagGiftList.size(); i++){
                BagGift bagGift = bagGiftList.get(i);
                // Only the first cat-ear entry is taken, and the break stops the loop from
                // continuing over the list it has just shrunk.
                if(LiveModule.isCatEarGift(bagGift.getId())){
                    LiveModule.catEarGiftCont = bagGift.getNum();
                    bagGiftList.remove(bagGift);
                    break;
                }
            }
        }

        // Example: freeGiftCont 3 and a bag count of 2 give one merged entry with num 5, added at
        // the end of the list.
        if(LiveModule.freeGiftCont + LiveModule.catEarGiftCont > 0){
            // Without the regular gift list the merged entry cannot be built, and the whole result
            // becomes null, including any bag gifts parsed before.
            if(null == getGiftList()){
                return null;
            }

            List<GiftListResult.Gift> gifts = getGiftList().getData().getGiftList();
            Iterator<GiftListResult.Gift > it = gifts.iterator();

            BagGift bagGift ;
            boolean isFound = false;

            while(it.hasNext() && !isFound){
                GiftListResult.Gift gift = it.next();
                if(LiveModule.isCatEarGift(gift.getId())){
                    isFound = true;

                    if(null == bagGiftList){
                        bagGiftList = new ArrayList<BagGift>();
                    }

                    bagGift = new BagGift(gift);
                    bagGift.setNum(LiveModule.freeGiftCont + LiveModule.catEarGiftCont);
                    // Tags the merged entry with the bag category, just as parseBagGiftData does
                    // for ordinary bag entries.
                    bagGift.getGift().setCategoryId(BACKUP_SEND_GIFT_BAG_CATEGORY_ID);
                    bagGiftList.add(bagGift);
                }
            }
        }

        return bagGiftList;
    }

    /**
     * The free gift's config (the config entry free_gift: its gift id, title, name and button art), as the
     * room parses it for a free gift message; an empty config when none is cached or it does not parse.
     */
    public static FreeGiftConfig getFreeGiftConfig() {
        // The empty default sends a missing key down the same path as a value that does not parse.
        String json = FlintCache.INSTANCE.get("free_gift", "");
        FreeGiftConfig config = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                config = JSONUtils.fromJsonString(json, FreeGiftConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Never null, so callers can read fields without a check.
        return config != null ? config : new FreeGiftConfig();
    }

    public static BagGiftResult getBagGifts() {
        return DevicesCache.INSTANCE.getBagGift();
    }
    /**
     * Joins the bag's id-to-count map against the regular gift list. For each positive count, a
     * linear search finds the gift and wraps it in a BagGift that carries the count, the bag
     * category id and the gift's description. Ids missing from the gift list and counts of zero or
     * less are dropped. Returns null when the gift list is not cached, when the bag data or its
     * map is null, or when nothing survives.
     */
    public  static  List<BagGift> parseBagGiftData(BagGiftResult.Data bagGiftData) {
        GiftListResult result = getGiftList();
        List<GiftListResult.Gift> gifts= null;
        if(result != null){
            gifts = getGiftList().getData().getGiftList();
        }
        if (gifts == null){
            return null;
        }

        BagGiftResult.Data giftData = bagGiftData;
        List<BagGift> bagGiftList = null;
        if (giftData != null && giftData.getBagMap() != null) {
            bagGiftList = new ArrayList<BagGift>();
            for (Map.Entry<Long, Integer> entry : giftData.getBagMap().entrySet()) {
                long num = entry.getValue();

                if (num > 0) {
                    for (GiftListResult.Gift gift : gifts) {
                        // The key is compared as a long parsed from its string form.
                        if (gift.getId() == Long.parseLong(entry.getKey().toString())) {
                            BagGift bagGift = new BagGift(gift);
                            bagGift.setNum(num);

                            bagGift.getGift().setCategoryId(BACKUP_SEND_GIFT_BAG_CATEGORY_ID);
                            bagGiftList.add(bagGift);
                            bagGift.setDescription(gift.getDescription());
                            break;
                        }
                    }
                }
            }
            // An empty list becomes null, so callers get the same value for no bag data and for no
            // usable entries.
            if (bagGiftList.size() <= 0){
                bagGiftList = null;
            }
        }
        return bagGiftList;
    }


    /**
     * 红包发送
     *
     * @param selectGift 选中的礼物
     * @param giftNum 礼物数目
     * @param giftTotal 多少个红包
     * @param giftType 红包类型
     */
    public static void requestSendRedPacketGift(BaseDialog dialog, GiftListResult.Gift selectGift, int giftNum, int giftTotal, int giftType, ImageView imageView){
        // The checks run in order, so a missing gift is reported before a bad count. On a valid
        // choice the current room id is passed in both room positions, then the keyboard is hidden
        // and the dialog dismissed; invalid input leaves the dialog open.
        if (selectGift == null){
            PromptUtils.showToast(R.string.please_select_gift);
        }else if (giftNum <= 0){
            PromptUtils.showToast(R.string.please_give_gift_number);
        }else {
            RequestUtils.requestSendRedPacketGift(LiveCommonData.getRoomId(), LiveCommonData.getRoomId(), selectGift.getId(), giftNum, giftTotal,
                    giftType, dialog.getContext(), imageView);

            InputMethodUtils.hideSoftInput(dialog.getCurrentFocus());
            dialog.dismiss();
        }
    }

    /**
     * Same checks as the dialog variant, but the caller picks the first room id while the second
     * stays the current room. Instead of dismissing a dialog, it calls the listener right after
     * handing off the request; a null listener is allowed.
     */
    public static void requestSendRedPacketGift(long roomId, Context context, GiftListResult.Gift selectGift, int giftNum, int giftTotal, int giftType, ImageView imageView,
                                                OnSendRedPacketListener onSendRedPacketListener) {
        if (selectGift == null){
            PromptUtils.showToast(R.string.please_select_gift);
        }else if (giftNum <= 0){
            PromptUtils.showToast(R.string.please_give_gift_number);
        }else {
            RequestUtils.requestSendRedPacketGift(roomId, LiveCommonData.getRoomId(), selectGift.getId(), giftNum, giftTotal,
                    giftType, context, imageView);
            if (onSendRedPacketListener !=null){
                onSendRedPacketListener.onSend();
            }
        }
    }

    /**
     * 从铃铛送礼
     * @param roomId 房间
     * @param selectGift 选中的礼物
     * @param giftNum 礼物数目
     */
    public static void requestSendBellGift(BaseDialog dialog, long roomId, GiftListResult.Gift selectGift, int giftNum, ImageView imageView){
        // A null image view is reported with the same select-a-gift toast as a null gift. Valid
        // sends pass the gift name and coin price along with both room ids, then hide the keyboard
        // and close the dialog.
        if (selectGift == null || imageView == null ){
            PromptUtils.showToast(R.string.please_select_gift);
        }else if (giftNum <= 0){
            PromptUtils.showToast(R.string.please_give_gift_number);
        }else {
            RequestUtils.requestSendBellGift(LiveCommonData.getRoomId(), selectGift.getId(), selectGift.getName(), selectGift.getCoinPrice()
                    ,roomId,giftNum, dialog.getContext(), imageView);

            InputMethodUtils.hideSoftInput(dialog.getCurrentFocus());
            dialog.dismiss();
        }
    }

    /**
     * 送礼
     * @param selectList 选择麦列表的onMic
     * @param selectGift 礼物
     * @param giftNum    礼物数量
     * @param imageView   礼物图标,用于送完礼物飞的动画.
     * @param isAllMice  是否全麦
     */
    public static void sendGift(Context context, long selectList,
                                GiftListResult.Gift selectGift, int giftNum, ImageView imageView, boolean isAllMice) {
        // There are two paths. A BagGift instance is sent from the bag, and any other gift is
        // bought with coins. Bag sends skip the login check, while coin sends do nothing at all
        // when the user is not logged in.
        if(selectGift instanceof  BagGift) {//发送背包礼物
            BagGift item = (BagGift)selectGift;

            if(LiveModule.isCatEarGift(item.getId())){//免费礼物
                if(isAllMice){
                    PromptUtils.showToast("全麦暂不支持赠送猫儿礼物哦～");
                    return;
                }

                // The cat-ear entry merges two pools, but each pool must cover giftNum on its own,
                // and the free pool is tried first. For example, freeGiftCont 1, catEarGiftCont 2
                // and giftNum 2 send from the bag.
                if(LiveModule.freeGiftCont >= giftNum){
                    RequestUtils.requestSendFreeGift(LiveCommonData.getRoomId(), selectList, giftNum, context, imageView, selectGift);
                }else if(LiveModule.catEarGiftCont >= giftNum){
                    RequestUtils.requestSendBagGift(LiveCommonData.getRoomId(), selectGift.getId(), selectGift.getName(), selectList, giftNum, context, imageView);
                }else{
                    PromptUtils.showToast(R.string.bag_gift_not_enough);
                }
            } else {
                // num works as a flag: it becomes 1 only when the cached bag holds at least
                // giftNum of this gift.
                int num = 0;
                BagGiftResult bagGiftResult = DevicesCache.INSTANCE.getBagGift();
                if (bagGiftResult != null) {
                    Map<Long, Integer> bagMap = bagGiftResult.getData().getBagMap();
                    if (bagMap != null) {
                        Integer selectGiftNum = bagMap.get(item.getId());
                        if (selectGiftNum != null && selectGiftNum >= giftNum) {
                            num = 1;
                        }
                    }
                }
                if (num > 0) {
                    // This call differs from the coin path's all-mic send only in the trailing
                    // flag, which is true here and false there.
                    if (isAllMice) {
                        RequestUtils.requestSendAllMicGift(LiveCommonData.getRoomId(), selectGift.getCoinPrice(), selectGift.getId(), giftNum, context, true);
                    } else {
                        RequestUtils.requestSendBagGift(LiveCommonData.getRoomId(), selectGift.getId(), selectGift.getName(), selectList, giftNum, context, imageView);
                    }
                } else {
                    PromptUtils.showToast(R.string.bag_gift_not_enough);
                }
            }
        }else {
            if (UserUtils.isAlreadyLogin()) {
                // giftNum is widened to long before the multiply; for example, 10 gifts at 520
                // coins need 5200.
                long needCoinCount = giftNum * selectGift.getCoinPrice();
                long coinCount = UserCache.INSTANCE.getUserInfo().getFinance().getCoinCount();
                if (coinCount >= needCoinCount) {
                    // The fortune gift is recognised by comparing its name with a localized
                    // string, not by its id.
                    if(context.getString(R.string.god_of_wealth).equals(selectGift.getName())){

                        if (isAllMice) {
                            PromptUtils.showToast("全麦暂不支持赠送财神礼物哦～");
                            return;
                        }else {
                            // In a GM room the star id replaces the room id as the target.
                            RequestUtils.requestSendFortune(context,(LiveCommonData.isGMRoom() ? LiveCommonData.getStarId() : LiveCommonData.getRoomId()),
                                    selectGift.getId(),selectGift.getName(),selectGift.getCoinPrice(),selectList,giftNum,imageView);
                        }
                    } else {
                        if (isAllMice) {
                            RequestUtils.requestSendAllMicGift(LiveCommonData.getRoomId(), selectGift.getCoinPrice(), selectGift.getId(), giftNum, context, false);
                        } else {
                            // A send of exactly ten gifts passes a null image view instead of the
                            // real one.
                            RequestUtils.requestSendGift((LiveCommonData.isGMRoom() ? LiveCommonData.getStarId() : LiveCommonData.getRoomId()),
                                    selectGift.getId(), selectGift.getName(), selectGift.getCoinPrice(), selectList, giftNum, context, (giftNum == 10 ? null : imageView));
                        }
                    }
                } else {
                    // The shortfall is divided by 100 in integer math: needing 5200 with 300 in
                    // hand gives 4900 / 100 = 49. The pay dialog is raised through
                    // DataChangeNotification, not opened here.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG,
                            new PayMoneyBean((needCoinCount - coinCount) / 100));
                }
            }
        }
    }
    /**
     * Scale constant in milliseconds; the translate constant below is twice this value, 2000.
     */
    private static final long SCALE_DURATION_TIME = 1000;
    private static final long TRANSLATE_DURATION_TIME = SCALE_DURATION_TIME * 2;
    /**
     * 送完礼物,系统礼物飞出屏幕出现动画。
     */
    public static void flyGiftAfterSent(ImageView imageView, Activity activity) {
        // Without a source view there is nothing to copy, so there is no animation.
        if (imageView == null){
            return;
        }
        // The copy is added to the window's decor view, so it can move across the whole activity
        // instead of inside one layout.
        final ViewGroup viewGroup = (ViewGroup)activity.getWindow().getDecorView();

        final ImageView giftView = new ImageView(activity);
        giftView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the drawable is shared; the source view itself does not move.
        giftView.setImageDrawable(imageView.getDrawable());

        int startLoactions[] = new int[2];
        imageView.getLocationOnScreen(startLoactions);
        // A source that reports (0,0) gets a fixed start y in place of the zero; x stays at 0.
        if (startLoactions[0] == 0 && startLoactions[1] == 0){
            startLoactions[1] = 1223;
        }

        // The end point is half the screen width across and three quarters of that value down; a
        // 1080-pixel-wide screen gives (540, 405).
        int endLocLeft = DisplayUtils.widthPixels / 2;
        int endLocTop = (int) (endLocLeft * 3 / 4.0f);

        final AnimationSet aniSet = AnimationUtils.buildAnimationSet(true,
                AnimationUtils.buildScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, SCALE_DURATION_TIME, TRANSLATE_DURATION_TIME),
                AnimationUtils.buildTranslateAnimation(startLoactions[0], endLocLeft, startLoactions[1], endLocTop, TRANSLATE_DURATION_TIME));

        viewGroup.addView(giftView);
        aniSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is deferred to a later turn of the view's message queue instead of
                // running inside the end callback itself.
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        viewGroup.removeView(giftView);
                    }
                });
            }
        });
        giftView.startAnimation(aniSet);
    }

    /**
     * 得到最近使用的礼物
     */
    public static ArrayList<GiftListResult.Gift> getLatestUsedGift(){
        // Filters the cached latest-used list down to gifts that can still be shown, then returns
        // a copy. Red packet and bell gifts are kept as they are. Any other entry is removed when
        // the regular list lacks its id or marks it as not for sale, and bag entries among these
        // get their count reset. No filtering happens when the regular gift list is not cached or
        // the latest list is empty.
        List<GiftListResult.Gift> latestUsedGiftList = DevicesCache.INSTANCE.getLatestUsedGiftList().data;

        //缓存礼物
        Map<Long ,GiftListResult.Gift> giftIdHashMap = null;
        List<GiftListResult.Gift> gifts;
        GiftListResult result = getGiftList();
        if(result != null){
            gifts= getGiftList().getData().getGiftList();
        }else{
            // Missing caches turn into empty lists here and below, so the map-building loops need
            // no null checks.
            gifts= new ArrayList<>();
        }
        giftIdHashMap = new HashMap<>();
        if(gifts.size() > 0){
            for(GiftListResult.Gift gift : gifts){
                giftIdHashMap.put(gift.getId(),gift);
            }
        }
        //红包礼物id
        Map<Long ,GiftListResult.Gift> redPacketGiftIdHashMap = null;
        List<RedPacketListResult.Gift> redPacketGifts;
        RedPacketListResult redPacketListResult = getRedPacketGiftList();

        if(redPacketListResult != null){
            redPacketGifts= redPacketListResult.getListData();
        }else{
            redPacketGifts= new ArrayList<>();
        }
        redPacketGiftIdHashMap = new HashMap<>();
        if(redPacketGifts.size() > 0){
            for(GiftListResult.Gift gift : redPacketGifts){
                redPacketGiftIdHashMap.put(gift.getId(),gift);
            }
        }
        //铃铛礼物id
        Map<Long ,GiftListResult.Gift> bellGiftIdHashMap = new HashMap<>();
        List<? extends GiftListResult.Gift> bellGifts = new ArrayList<>();
        BellGiftListResult bellGiftListResult = DevicesCache.INSTANCE.getBellGiftList();
        if(bellGiftListResult != null){
            bellGifts= bellGiftListResult.getListData();
        }
        if(bellGifts.size() > 0){
            for(GiftListResult.Gift gift : bellGifts){
                bellGiftIdHashMap.put(gift.getId(),gift);
            }
        }
        //排除最近使用中不该显示的礼物
        ArrayList<GiftListResult.Gift> forRemoveGifts = new ArrayList<>();
        if(giftIdHashMap.size() > 0 && latestUsedGiftList!= null && latestUsedGiftList.size() > 0){
           for(GiftListResult.Gift gift : latestUsedGiftList){
               if(!redPacketGiftIdHashMap.containsKey(gift.getId()) && !bellGiftIdHashMap.containsKey(gift.getId()) ){
                   GiftListResult.Gift giftResource = giftIdHashMap.get(gift.getId());
                   if(giftResource != null&&giftResource.isForSale()) {
                       //在售礼物,可以显示.
                   }else{
                       forRemoveGifts.add(gift);
                   }
                   // This runs whether the entry is kept or removed.
                   if(gift instanceof BagGift){
                       ((BagGift) gift).setNum(0);//背包礼物的数量置为0.
                   }
               }
           }
            //移除不存在或不在售的礼物
            for(GiftListResult.Gift gift : forRemoveGifts){
                // Removals are applied after the scan, because removing from latestUsedGiftList
                // inside its own for-each would throw ConcurrentModificationException.
                latestUsedGiftList.remove(gift);
            }
        }
        // A null cached list yields an empty list, so callers never get null.
        if(latestUsedGiftList == null){
            return new ArrayList<>();
        }
        return new ArrayList<>(latestUsedGiftList);
    }

    /**
     * Cap applied by saveLatestUsedGift.
     */
    private static final int LATEST_USED_GIFT_MAX_NUM = 8;

    /**
     * 保存最近使用的礼物
     * */
    public static void saveLatestUsedGift(){
        // Moves the gift held in the temp slot to the front of the latest-used list. Any earlier
        // entry with the same id is dropped, so each id appears once, and the list is trimmed to
        // eight. Nothing happens when the temp slot is empty.
        GiftListResult.Gift tmpGift = DevicesCache.INSTANCE.getTempGift();

        if(tmpGift == null){
            return;
        }

        List<GiftListResult.Gift> latestUsedGiftList = DevicesCache.INSTANCE.getLatestUsedGiftList().data;
        if(null == latestUsedGiftList){
            latestUsedGiftList = new ArrayList<GiftListResult.Gift>();
        }else{
            for(GiftListResult.Gift gift : latestUsedGiftList){
                if(gift.getId() == tmpGift.getId()){
                    latestUsedGiftList.remove(gift);
                    // The break is required: after a removal, the for-each would throw
                    // ConcurrentModificationException on its next step.
                    break;
                }
            }
        }

        latestUsedGiftList.add(0, tmpGift);
        int size = latestUsedGiftList.size();

        // Only the last entry is dropped. Eight entries plus a new id make nine and the oldest
        // goes, while re-adding an id already in the list keeps the size at eight.
        if(size > LATEST_USED_GIFT_MAX_NUM){
            latestUsedGiftList.remove(size-1);
        }
        // The list is stored back in a new wrapper, so a list created above is saved as well as
        // one read from the cache.
        DevicesCache.INSTANCE.setLatestUsedGiftList(new ListDataWrapper<>(latestUsedGiftList));
    }
    public static final long    MOBILE_LIVE_CATEGORY_ID            = -3;//移动直播ID.
    /**
     * Set on every BagGift this class builds, marking it as a bag entry.
     */
    public static final long        BACKUP_SEND_GIFT_BAG_CATEGORY_ID                     = -1;  //背包
    public static final long BACKUP_SEND_GIFT_LATEST_USED_CATEGORY_ID              = -2;  //最近使用
    /**
     * Callback that the room-id variant of requestSendRedPacketGift calls once it has handed off
     * the request.
     */
    public interface  OnSendRedPacketListener{
        void onSend();
    }
    /**
     * Builds the award text for a gift message. Each award with a known name, a positive count and
     * a positive id becomes " name icon xN", with the separator only before the first one shown.
     * The word icon is then covered by a 14dp picture of the gift. Awards that fail the checks are
     * skipped without using up the first position, and mobile rooms also get a second 16dp icon
     * from processGiftIcon after each award.
     */
    public static SpannableStringBuilder generateAwardGiftsString(Context context, ArrayList<Message.SendGiftModel.Data.AwardGift> awardGiftList) {

        // 获奖奖品
        SpannableStringBuilder awardGiftsStr = new SpannableStringBuilder("");
        // Both colors read the same resource, so the prefix and the rest render in one color.
        int messageColor = context.getResources().getColor(R.color.color_mobile_system);//普通文本颜色
        int keyColor = context.getResources().getColor(R.color.color_mobile_system);//关键字颜色

        if(awardGiftList == null || awardGiftList.size() <= 0){
            return awardGiftsStr;
        }

        int index = 0;
        for (Message.SendGiftModel.Data.AwardGift awardGift : awardGiftList) {

            long giftId = awardGift.getAwardGiftId();
            long giftCount = awardGift.getAwardGiftCount();

            String giftName = "";
            // getGift may ask for the gift list to be reloaded for each award it cannot find.
            GiftListResult.Gift gift = getGift(giftId);
            if(gift != null){
                giftName = gift.getName();
            }

            if(TextUtils.isEmpty(giftName) || giftCount <= 0 || giftId <= 0){
                continue;
            }

            SpannableStringBuilder awardGiftStr = null;

            String separator = context.getString(R.string.win_separation2);

            // index counts appended awards, not loop turns, so the separator goes before the first
            // award that passes the checks.
            if (index <= 0){
                awardGiftStr = new SpannableStringBuilder(" " + separator + " " + giftName + " icon" + " x" + giftCount);
                awardGiftStr.setSpan(new ForegroundColorSpan(messageColor),0,separator.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前缀文字颜色与普通文本色一致
                awardGiftStr.setSpan(new ForegroundColorSpan(keyColor),separator.length(),awardGiftStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前缀之后所有文字颜色与关键文字颜色一致
            }else {
                awardGiftStr = new SpannableStringBuilder(" " + giftName + " icon" + " x" + giftCount);
                awardGiftStr.setSpan(new ForegroundColorSpan(keyColor),0,awardGiftStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//整句所有文字颜色与关键文字颜色一致
            }

            // Example: name Rose and count 3 at a later position give " Rose icon x3". " icon"
            // starts at 5, so the span covers 6 to 10, the four letters of icon.
            int startIndex = awardGiftStr.toString().indexOf(" icon") + 1;
            int endIndex = startIndex + 4;

            if(giftId > 0) {
                // The URL comes from getGiftInfo, so a gift missing from the single-gift cache
                // gives a null URL.
                awardGiftStr.setSpan(MessageUtils.getImageSpan(context,null,GiftUtils.getGiftInfo(giftId).getGiftUrl(),0, DisplayUtils.dp2px(14)),startIndex,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                awardGiftStr.replace(startIndex,endIndex,"");
            }

            awardGiftsStr.append(awardGiftStr);

            if(LiveCommonData.isMobileRoom()){
                awardGiftsStr.append(processGiftIcon(context,giftId));
            }

            index++;
        }

        return awardGiftsStr;
    }

    /**
     * Returns a single space when the gift or its picture URL is not cached or no bitmap comes
     * back. Otherwise a second space is added and covered, from index 1 to 2, by a vertically
     * centred 16dp bitmap span.
     */
    public static SpannableStringBuilder processGiftIcon(Context context, long giftId) {
        SpannableStringBuilder giftIcon = new SpannableStringBuilder(" ");
        GiftListResult.Gift gift = CacheDataHelper.getGift(giftId);
        if (gift != null && gift.getPicUrl() != null) {
            Bitmap bitmap = ImageUtils.getBitmapForCache(context, gift.getPicUrl(), DisplayUtils.dp2px(16), DisplayUtils.dp2px(16));
            if(bitmap != null) {
                giftIcon.append(" ");
                giftIcon.setSpan(new CenterVerticalImageSpan(
                        context, bitmap), 1, giftIcon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return giftIcon;
    }
    /**
     * Fixed table of five gift ids and their names; any other id gives null. The map is rebuilt on
     * every call.
     */
    public static final String getGiftName(long giftId){
        Map<Long,String> giftsName = new HashMap<Long,String>(6);
        giftsName.put(240l,"五周年盛典称号");
        giftsName.put(239l,"五周年盛典徽章");
        giftsName.put(819l,"五周年赞票");
        giftsName.put(821l,"盛典烟火");
        giftsName.put(822l,"盛典水晶鞋");
        return giftsName.get(giftId);
    }
}
