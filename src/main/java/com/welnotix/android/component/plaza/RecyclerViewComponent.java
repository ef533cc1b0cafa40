/*
 * Gives one shared entry point for the room plaza list. It builds the list adapter, reads cached
 * plaza data and creates the paged hot-room request. It also loads plaza data from the server,
 * storing it in the cache before passing it on to the caller's callback. The nested config classes
 * are plain serializable holders of per-section list layout flags.
 */
package com.welnotix.android.component.plaza;

import android.content.Context;

import com.welnotix.android.adapter.RoomPlazaAdapter;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.HeatRoomData;
import com.welnotix.android.cloudapi.result.PlazaResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;

import java.io.Serializable;

public class RecyclerViewComponent {

    private static RecyclerViewComponent instance;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static RecyclerViewComponent getInstance() {
        if (instance == null) {
            synchronized (RecyclerViewComponent.class) {
                if (instance == null) {
                    instance = new RecyclerViewComponent();
                }
            }
        }
        return instance;
    }

    private RecyclerViewComponent() {

    }

    public RoomPlazaAdapter createPlazaAdapter(Context context) {
        return new RoomPlazaAdapter(context
        );
    }

    public PlazaData getPlazaData() {
        return Cache.getPlazaData();
    }

    public Request<HeatRoomData> getHeatRoomRequest(int pageIndex, int pageSize, String locationKey) {
        return PublicAPI.requestReduRooms(pageIndex, pageSize, locationKey);
    }


    /**
     * Passes rowKey through, with the second request argument fixed at 0. listener may be null, in
     * which case the result is only cached.
     */
    public void loadPlazaData(long rowKey, final RequestCallback<PlazaData> listener) {
        PublicAPI.requestPlazaData(rowKey, 0L).execute(new RequestCallback<PlazaResult>() {
            @Override
            public void onRequestSuccess(PlazaResult plazaResult) {
                // The cache is written before the listener runs, so a listener that calls
                // getPlazaData already sees this result. A failure leaves the cache untouched.
                Cache.setPlazaData(plazaResult);
                if (listener != null) listener.onRequestSuccess(plazaResult);
            }

            @Override
            public void onRequestFailure(PlazaResult plazaResult) {
                if (listener != null) listener.onRequestFailure(plazaResult);
            }
        });
    }


    public static class BaseConfig implements Serializable {
        private static final long serialVersionUID = -3809996825025204497L;
        public boolean isVisible;
        public int columnNum;
        public int space;
        public boolean itemShowLable;
        public boolean itemHasRadius;
        public boolean itemSpacingIsShow;
    }

    /**
     * Carries its own inherited layout flags plus one nested BaseConfig per list section. Each
     * nested config may be null, since nothing here fills them.
     */
    public static class RecyclerViewConfig extends BaseConfig implements Serializable {
        private static final long serialVersionUID = 1357217191420298350L;
        public boolean isConfig;
        public BaseConfig topViewConfig;
        public BaseConfig hotConfig;
        public BaseConfig audioConfig;
        public BaseConfig favStarConfig;
        public BaseConfig gmConfig;
    }
}
