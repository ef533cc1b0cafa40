/*
 * Fetches the shop's gift and mount catalogs from the cloud APIs, saves each response in Cache,
 * and preloads the pictures the gift lists name through Glide. Three public methods are bound to
 * command IDs in registerCommands. The two private loaders are reached only from
 * initGiftsAndSavePics, which also starts the mobile gift load. Mount requests answer by sending a
 * command back to the SHOP module: the personal mount list reports both success and failure, the
 * full list only success. Gift loads send no command and ignore failures.
 */
package com.welnotix.android.framework.modules.shop;

import com.welnotix.android.GlideApp;
import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.MobileGiftListResult;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.cloudapi.result.MyMountResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopModule extends BaseModule {
    /**
     * 加载红包礼物列表
     */
    private void loadRedPacketGifts() {
        // The whole result is saved before its list is checked, so the cache is written even when
        // the list is null. Each non-empty picture URL is then preloaded with the application
        // context, so the load is not tied to any screen.
        GiftAPI.requestRedPacketList().execute(new RequestCallback<RedPacketListResult>() {
            @Override
            public void onRequestSuccess(RedPacketListResult bellGiftListResult) {
                Cache.saveRedPacketList(bellGiftListResult);
                List<RedPacketListResult.Gift> gifts = bellGiftListResult.getListData();
                if (gifts != null) {
                    for (RedPacketListResult.Gift gift : gifts) {
                        // 缓存礼物图片至本地
                        final String url = gift.getPicUrl();
                        if (!StringUtils.isEmpty(url)) {
                            GlideApp.with(BaseApplication.getApplication()).load(url).preload();
                        }
                    }
                }
            }

            // Failure does nothing: nothing is saved and no command is sent.
            @Override
            public void onRequestFailure(RedPacketListResult bellGiftListResult) {

            }
        });
    }

    /**
     * 加载钟声礼物列表
     */
    private void loadBellGifts() {
        // Same flow as loadRedPacketGifts, but for bell gifts and their own cache entry.
        GiftAPI.requestBellGiftList().execute(new RequestCallback<BellGiftListResult>() {
            @Override
            public void onRequestSuccess(BellGiftListResult bellGiftListResult) {
                Cache.saveBellGiftList(bellGiftListResult);
                List<BellGiftListResult.Gift> gifts = bellGiftListResult.getListData();
                if (gifts != null) {
                    for (BellGiftListResult.Gift gift : gifts) {
                        // 缓存礼物图片至本地
                        final String url = gift.getPicUrl();
                        if (!StringUtils.isEmpty(url)) {
                            GlideApp.with(BaseApplication.getApplication()).load(url).preload();
                        }
                    }
                }
            }

            @Override
            public void onRequestFailure(BellGiftListResult bellGiftListResult) {

            }
        });
    }

    @Override
    protected void registerCommands(Map<CommandID, Method> commandMap)
            throws NoSuchMethodException {
        // Commands are bound to methods by name, so each string must match a method below exactly.
        // The private loaders are not bound and run only through initGiftsAndSavePics.
        CommandMapBuilder builder = CommandMapBuilder.forTargetWithMap(this, commandMap);
        builder.bindMethod(CommandID.REQUEST_MOUNTS, "requestMounts");
        builder.bindMethod(CommandID.INIT_GIFTS_AND_SAVE_PICS, "initGiftsAndSavePics");
        builder.bindMethod(CommandID.REQUEST_MY_MOUNT_LIST, "requestMyMountList");
    }

    /**
     * Requests the main gift list, then starts the red packet, bell and mobile loads without
     * checking the main request's outcome, so they still run when it fails.
     */
    public void initGiftsAndSavePics() {
        GiftAPI.requestGiftList().execute(new RequestCallback<GiftListResult>() {
            @Override
            public void onRequestSuccess(GiftListResult result) {
                Cache.saveGiftList(result);
                List<GiftListResult.Gift> listData = result.getData().getGiftList();
                if (listData != null) {
                    // Collects gifts whose category ID is 2339, keyed by gift ID; a later gift
                    // with the same ID replaces the earlier one.
                    Map<Long, GiftListResult.Gift> sSYGiftMap = new HashMap<>();
                    for (GiftListResult.Gift gift : listData) {
                        // 缓存礼物图片至本地
                        final String url = gift.getPicUrl();
                        if (!StringUtils.isEmpty(url)) {
                            GlideApp.with(BaseApplication.getApplication()).load(url).preload();
                        }
                        //缓存礼物预览图片至本地
                        final String previewUrl = gift.getPicPreUrl();
                        if (!StringUtils.isEmpty(previewUrl)) {
                            GlideApp.with(BaseApplication.getApplication()).load(previewUrl).preload();
                        }
                        // 缓存分类为2339的礼物
                        if (gift.getCategoryId() == 2339) {
                            sSYGiftMap.put(gift.getId(), gift);
                            // The same map is saved after each match, so by the end of the loop
                            // the cache has been given every matching gift in this response. With
                            // no match, saveCategoryGiftMap is not called at all.
                            Cache.saveCategoryGiftMap(sSYGiftMap);
                        }
                    }
                }
            }

            @Override
            public void onRequestFailure(GiftListResult result) {

            }
        });
        //加载红包数据
        loadRedPacketGifts();
        //加载钟声数据
        loadBellGifts();
        //加载移动端礼物数据
        initMobileGiftsAndSavePics();
    }

    /**
     * 初始化移动端礼物数据
     */
    public void initMobileGiftsAndSavePics() {
        // Requests the mobile gift list with argument 1, caches the response and preloads each
        // non-empty picture URL; failure is ignored.
        MobileLiveAPI.giftList(1).execute(new RequestCallback<MobileGiftListResult>() {
            @Override
            public void onRequestSuccess(MobileGiftListResult result) {
                Cache.saveMobileGiftList(result);
                List<MobileGiftListResult.MobileGift> listData = result.getData().getMobileList();
                if (listData != null) {
                    for (MobileGiftListResult.MobileGift gift : listData) {
                        // 缓存礼物图片至本地
                        final String url = gift.getPicUrl();
                        if (!StringUtils.isEmpty(url)) {
                            GlideApp.with(BaseApplication.getApplication()).load(url).preload();
                        }
                    }
                }
            }

            @Override
            public void onRequestFailure(MobileGiftListResult result) {

            }
        });
    }

    public void requestMounts() {
        // The list is saved before REQUEST_MOUNTS_SUCCESS is sent, so a receiver of the command
        // can already read it from Cache. On failure no command is sent.
        ShopAPI.requestMountList().execute(new RequestCallback<MountListResult>() {
            @Override
            public void onRequestSuccess(MountListResult t) {
                Cache.saveMountList(t);
                CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_MOUNTS_SUCCESS), ModuleID.SHOP);
            }

            @Override
            public void onRequestFailure(MountListResult t) {

            }
        });
    }

    public void requestMyMountList() {
        // With no cached token the method returns without a request or any command, so a caller
        // waiting for success or failure gets no answer.
        final String accessToken = UserUtils.getCachedAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            ShopAPI.requestMyMountList(accessToken).executeWithToken(UserUtils.getCachedAccessToken(), new RequestCallback<MyMountResult>() {

                @Override
                public void onRequestFailure(MyMountResult result) {
                    // Unlike the gift loaders, failure here is reported to the SHOP module, and
                    // the cache is left untouched.
                    CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_MY_MOUNT_LIST_FAILED), ModuleID.SHOP);
                }

                @Override
                public void onRequestSuccess(MyMountResult result) {
                    Cache.saveMyMountList(result);
                    CommandCenter.instance().sendToModule(new Command(CommandID.REQUEST_MY_MOUNT_LIST_SUCCESSED), ModuleID.SHOP);
                }
            });
        }
    }
}
