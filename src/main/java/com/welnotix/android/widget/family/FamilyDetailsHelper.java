/*
 * Loads the family detail lists (topics, stars or members) page by page through FamilyAPI and
 * keeps the accumulated list for each type in DevicesCache. Callers set the family id and list
 * type, then call requestFamilyDetailsResult. On success, the callback updates the matching count
 * in the UserCache family info, merges load-more pages into the cached result, stores it, and only
 * then notifies the listener. The listener gets only the flags and the type, never the data, and
 * reads the list back through the get…Result methods.
 */
package com.welnotix.android.widget.family;

import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.data.FamilyStar;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyMemberListResult;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.cloudapi.result.FamilyTopicListResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.FamilyUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.UserCache;

import java.util.Collections;

public class FamilyDetailsHelper {

    /**
     * A page-size constant; each request uses whatever size the caller passes.
     */
    public static final int DEFAULT_LOAD_SIZE = 20;
    /**
     * The list that requestFamilyDetailsResult loads, topics unless changed.
     */
    private Enums.FamilyDetailsListType mType = Enums.FamilyDetailsListType.FAMILY_TOPIC;
    private long mFamilyId;
    /**
     * If this is null, successful responses are dropped without being cached.
     */
    private OnDetailsResultBackListener mBackListener;

    public FamilyDetailsHelper(OnDetailsResultBackListener listener) {
        mBackListener = listener;
    }

    public void setFamilyId(long familyId) {
        mFamilyId = familyId;
    }

    public Enums.FamilyDetailsListType getFamilyDetailsType() {
        return mType;
    }

    public void setFamilyDetailsType(Enums.FamilyDetailsListType type) {
        mType = type;
    }
    
    public long getFamilyId(){
    	return mFamilyId;
    }

    /**
     * The key is just the enum name, with no family id, so each list type has one slot in
     * DevicesCache shared by every helper instance and family.
     */
    private String getFmailyDetailsListCacheKey(Enums.FamilyDetailsListType type) {
        return type.name();
    }

    private void cacheFamilyDetailsResult(Enums.FamilyDetailsListType type, Object object) {
        DevicesCache.INSTANCE.put(getFmailyDetailsListCacheKey(type), object);
    }

    /**
     * Returns whatever was stored under the type's key. The star and member getters below cast it
     * and would throw ClassCastException if another result type were stored there; the topic
     * getter reads the stored result with its own class.
     */
    public Object getFamilyDetailsResult(Enums.FamilyDetailsListType type) {
        Object object = DevicesCache.INSTANCE.get(getFmailyDetailsListCacheKey(type),
                Object.class.getModifiers());
        return object;
    }

    /**
     * Reads the topic slot with its own class instead of going through getFamilyDetailsResult.
     */
    public FamilyTopicListResult getFamilyDetailsTopicListResult() {
        return DevicesCache.INSTANCE.get(getFmailyDetailsListCacheKey(Enums.FamilyDetailsListType.FAMILY_TOPIC),
                FamilyTopicListResult.class);
    }

    public FamilyMemberListResult getFamilyDetailsMemberListResult() {
        return (FamilyMemberListResult) getFamilyDetailsResult(Enums.FamilyDetailsListType.FAMILY_MEMBER);
    }

    public FamilyStarListResult getFamilyDetailsStarListResult() {
        return (FamilyStarListResult) getFamilyDetailsResult(Enums.FamilyDetailsListType.FAMILY_STAR);
    }

    /**
     * Any type other than member and star, topics included, takes the default branch.
     */
    public void requestFamilyDetailsResult(final boolean isLoadMore, final int page,
            final int size) {
        switch (mType) {
        case FAMILY_MEMBER:
            requestFamilyDetailsMemberList(isLoadMore, page, size);
            break;
        case FAMILY_STAR:
            requestFamilyDetailsStarList(isLoadMore, page, size);
            break;
        default:
            requestFamilyDetailsTopicList(isLoadMore, page, size);
            break;
        }
    }


    /*************************
     * 家族动态接口请求方法
     ******************************/
    private void requestFamilyDetailsTopicList(final boolean isLoadMore, final int page,
            final int size) {
        FamilyAPI.familyTopicList(mFamilyId, size, page).execute(
                new RequestCallback<FamilyTopicListResult>() {

                    @Override
                    public void onRequestSuccess(FamilyTopicListResult result) {
                        // A null result is dropped without any listener call, so the caller hears
                        // neither success nor failure.
                        if (result != null && mBackListener != null) {
                            // 更新缓存家族动态总数
                            FamilyInfoResult familyInfo = UserCache.INSTANCE.getFamilyInfo();
                            if (familyInfo != null && familyInfo.getData() != null) {
                            	familyInfo.getData().setTopicCount(
                                        result.getCount());
                            	UserCache.INSTANCE.setFamilyInfo(familyInfo);
                            }

                            FamilyTopicListResult cachedTopicListResult = getFamilyDetailsTopicListResult();
                            // Measured on the response page before any merge. E.g. a page with
                            // size 20 and 13 items gives true.
                            boolean isLastPage = (result.getDataList().size() < size);

                            // A first load, or a load more with nothing cached, replaces the cache
                            // with this page alone. Otherwise the page is combined into the cached
                            // object, which then becomes the result stamped and stored.
                            if (isLoadMore && cachedTopicListResult != null) {
                                FamilyUtils.combineFamilyTopicListResult(cachedTopicListResult,
                                        result);
                                result = cachedTopicListResult;
                            }
                            // Page and size record the latest request, even when the stored result
                            // holds several merged pages.
                            result.setPage(page);
                            result.setSize(size);
                            // The cache is written before the listener runs, so the listener can
                            // read the new list through the getters.
                            cacheFamilyDetailsResult(Enums.FamilyDetailsListType.FAMILY_TOPIC, result);
                            mBackListener.onDetailsRequestBackSuccess(isLoadMore, isLastPage,
                                    Enums.FamilyDetailsListType.FAMILY_TOPIC);
                        }
                    }

                    @Override
                    public void onRequestFailure(FamilyTopicListResult result) {

                        // A failure leaves both the cache and the UserCache counts unchanged.
                        if (mBackListener != null) {
                            mBackListener.onDetailsRequestBackFail(isLoadMore, Enums.FamilyDetailsListType.FAMILY_TOPIC);
                        }

                    }

                });
    }

    /*************************
     * 家族经营明星接口请求方法
     ******************************/
    private void requestFamilyDetailsStarList(final boolean isLoadMore, final int page,
            final int size) {
        FamilyAPI.familyStarList(mFamilyId, page, size).execute(
                new RequestCallback<FamilyStarListResult>() {

                    @Override
                    public void onRequestSuccess(FamilyStarListResult result) {
                        if (result != null && mBackListener != null) {

                            // Each star's visitor count is replaced by its real visitor count
                            // before the page is merged or cached.
                            for (int i = 0; i < result.getDataList().size(); i++) {

                                FamilyStar star = result.getDataList().get(i);
                                star.setVisitorCount(star.getRealVisitorCount());
                            }

                            // 更新明星列表数量
                            FamilyInfoResult familyInfo = UserCache.INSTANCE.getFamilyInfo();
                            if (familyInfo != null
                                    && familyInfo.getData() != null) {
                            	familyInfo.getData().setStarCount(
                                        result.getCount());
                            	UserCache.INSTANCE.setFamilyInfo(familyInfo);
                            }

                            FamilyStarListResult cachedStarListResult = getFamilyDetailsStarListResult();
                            // Same rule as the topic list: fewer items than size marks the last
                            // page.
                            boolean isLastPage = (result.getDataList().size() < size);

                            if (isLoadMore && cachedStarListResult != null) {
                                FamilyUtils.combineFamilyStarListResult(cachedStarListResult,
                                        result);
                                result = cachedStarListResult;
                            }
                            result.setPage(page);
                            result.setSize(size);
                            cacheFamilyDetailsResult(Enums.FamilyDetailsListType.FAMILY_STAR, result);
                            mBackListener.onDetailsRequestBackSuccess(isLoadMore, isLastPage,
                                    Enums.FamilyDetailsListType.FAMILY_STAR);
                        }
                    }

                    @Override
                    public void onRequestFailure(FamilyStarListResult result) {

                        if (mBackListener != null) {
                            mBackListener.onDetailsRequestBackFail(isLoadMore, Enums.FamilyDetailsListType.FAMILY_STAR);
                        }

                    }

                });
    }

    /*************************
     * 家族成员列表接口请求方法
     ******************************/
    private void requestFamilyDetailsMemberList(final boolean isLoadMore, final int page, final int size) {

        FamilyAPI.familyMemberList(mFamilyId, size, page).execute(
                new RequestCallback<FamilyMemberListResult>() {

                    @Override
                    public void onRequestSuccess(FamilyMemberListResult result) {
                        if (result != null && mBackListener != null) {

                            // The reorder and the member count update apply only to the first
                            // page; load-more pages go to the merge in the order received.
                            if (!isLoadMore) {
                                // 家族族员列表反序排列
                                Collections.reverse(result.getDataList());
                                // The reorder runs only when family info with data is cached;
                                // otherwise the reversed list is kept as it is.
                                FamilyInfoResult familyInfo = UserCache.INSTANCE.getFamilyInfo();
                                // 更新家族成员数量
                                if (familyInfo != null
                                        && familyInfo.getData() != null) {
                                	familyInfo.getData().setMemberCount(
                                            result.getCount());
                                    UserCache.INSTANCE.setFamilyInfo(familyInfo);
                                    // 把管家从列表中拿出来，放到列表前面
                                    if (familyInfo.getData().getLeaders() != null
                                            && familyInfo.getData().getLeaders().size() != 0) {
                                        // removeAll drops every member equal to a leader before
                                        // the leaders are put at the front, so each leader appears
                                        // once, ahead of the rest, in leader-list order. Matching
                                        // depends on the member type's equals.
                                        result.getDataList().removeAll(
                                        		familyInfo.getData()
                                                        .getLeaders());
                                        result.getDataList().addAll(
                                                0,
                                                familyInfo.getData()
                                                        .getLeaders());
                                    }
                                    // 把家族长从列表中拿出来，并且放第一个位置
                                    if (familyInfo.getData().getBigLeader() != null) {
                                        result.getDataList()
                                                .remove(familyInfo.getData()
                                                        .getBigLeader());
                                        // This runs after the leaders are inserted, so the big
                                        // leader lands at index 0 ahead of them. For example,
                                        // reversed [a, b, L, B] with leader L and big leader B
                                        // becomes [L, a, b, B], then [B, L, a, b].
                                        result.getDataList().add(0, familyInfo.getData().getBigLeader());
                                    }
                                }
                            }
                            FamilyMemberListResult cachedMemberListResult = getFamilyDetailsMemberListResult();
                            // Measured after the reorder, so leaders or the big leader inserted
                            // from the cached family info count toward the page size.
                            boolean isLastPage = (result.getDataList().size() < size);

                            if (isLoadMore && cachedMemberListResult != null) {
                                FamilyUtils.combineFamilyMemberListResult(cachedMemberListResult,
                                        result);
                                result = cachedMemberListResult;
                            }
                            result.setPage(page);
                            result.setSize(size);

                            cacheFamilyDetailsResult(Enums.FamilyDetailsListType.FAMILY_MEMBER, result);
                            mBackListener.onDetailsRequestBackSuccess(isLoadMore, isLastPage,
                                    Enums.FamilyDetailsListType.FAMILY_MEMBER);
                        }
                    }

                    @Override
                    public void onRequestFailure(FamilyMemberListResult result) {

                        if (mBackListener != null) {
                            mBackListener.onDetailsRequestBackFail(isLoadMore, Enums.FamilyDetailsListType.FAMILY_MEMBER);
                        }

                    }
                });
    }

    /**
     * Success arrives after the cache already holds the merged list. Failure carries no data, and
     * neither callback fires for a null successful result.
     */
    public interface OnDetailsResultBackListener {

        void onDetailsRequestBackSuccess(boolean isLoadMore, boolean isLastPage,
                Enums.FamilyDetailsListType type);

        void onDetailsRequestBackFail(boolean isLoadMore, Enums.FamilyDetailsListType type);
    }

}
