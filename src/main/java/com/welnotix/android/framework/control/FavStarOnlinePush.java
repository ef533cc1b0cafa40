/*
 * Shows notifications when followed family rooms go live, and re-requests the followed lists on a
 * one-minute cycle while the hint preference is on. A single shared instance listens for
 * preference changes, and its handler turns delayed messages into star-list or family-room-list
 * commands for the command center. A room list given to pushFavFamilyRoomList is scanned on a
 * background task. The first live room other than the current one is announced on the main thread,
 * then the list is stored and the next request scheduled. release unregisters the listener, turns
 * hints off and drops the singleton.
 */
package com.welnotix.android.framework.control;

import com.welnotix.android.control.ClickNotificationReceiver;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.collection.LongSparseArray;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.cloudapi.data.FavFamilyRoom;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.result.FavFamilyRoomListResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;

import java.io.ByteArrayOutputStream;

/**
 * 
 * 关注明星开播提示
 * 
 */
public final class FavStarOnlinePush implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * 1 × 60 × 1000 = 60000 ms, the wait between a list being handled and the next request for it.
     */
    private static final long DELAY_MILLIS = 1L * 60L * 1000L;
    private static final int MSG_HANDLE_MY_FAV_STAR_LIST = 3; //查询关注明星直播状态
    private static final int MSG_HANDLE_FAV_FAMILY_ROOM_LIST = 4; //查询关注家族开播状态
    /**
     * getInstance checks and sets this without any locking.
     */
    private static FavStarOnlinePush instance = null;
    /**
     * Mirrors the favorite_star_online_hint preference, which defaults to true. Every scheduling
     * path checks it, and so does the handler at delivery time, so clearing it stops the polling
     * cycle.
     */
    private boolean hintEnabled;
    private Context context;
    private Class liveActivityClass;
    /**
     * Live state per star id from the previous star list, so FavStarOnlineTask reports only stars
     * that have newly gone live.
     */
    private LongSparseArray<Boolean> liveStatusByStarId = new LongSparseArray<Boolean>();
    private FavFamilyRoomListResult favFamilyRoomList;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, and
     * handleMessage runs there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HANDLE_MY_FAV_STAR_LIST && hintEnabled) {
                CommandCenter.instance().execute(new Command(CommandID.REQUEST_FAV_STAR_LIST));
            } else if (msg.what == MSG_HANDLE_FAV_FAMILY_ROOM_LIST && hintEnabled) {
                CommandCenter.instance().execute(new Command(CommandID.REQUEST_MY_FAV_FAMILY_ROOM_LIST));
            }
        }
    };

    /**
     * Reads the current hint setting and registers for preference changes; release undoes the
     * registration.
     */
    private FavStarOnlinePush(final Context context) throws ClassNotFoundException {
        this.context = context;
        hintEnabled = Preferences.getBoolean("favorite_star_online_hint", true);
        Preferences.registerListener(this);
    }

    /**
     * The first call creates the instance with its context, and later calls ignore their argument.
     * If construction throws, null is stored and returned, so the next call tries again.
     */
    public static FavStarOnlinePush getInstance(final Context context) {
        if (instance == null) {
            try {
                instance = new FavStarOnlinePush(context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Pending handler messages are not removed, but they do nothing once hintEnabled is false. The
     * singleton is dropped, so the next getInstance creates a new one.
     */
    public void release() {
        Preferences.unregisterListener(this);
        hintEnabled = false;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change from off to on sends an immediate star-list request. Turning the hint off
        // just clears the flag, so pending messages become no-ops.
        if ("favorite_star_online_hint".equals(key)) {
            boolean value = sharedPreferences.getBoolean(key, true);
            if (value && !hintEnabled) {
                CommandCenter.instance().execute(new Command(CommandID.REQUEST_FAV_STAR_LIST));
            }
            hintEnabled = value;
        }
    }

    public void pushFavFamilyRoomList(final Context context, FavFamilyRoomListResult favFamilyRoomList) {
        if (hintEnabled) {
            if (favFamilyRoomList != null) {
                new FavFamilyRoomOnlineTask(context).execute(favFamilyRoomList);
            } else {
                // With no list to scan, it simply asks again in one minute.
                scheduleMyFavFamilyRoomRequest();
            }
        }
    }

    public void scheduleFavStarListRequest() {
        if (hintEnabled) {
            // Removing first keeps at most one pending message of this kind, so repeated calls
            // push the next request later instead of stacking requests.
            handler.removeMessages(MSG_HANDLE_MY_FAV_STAR_LIST);
            handler.sendEmptyMessageDelayed(MSG_HANDLE_MY_FAV_STAR_LIST, DELAY_MILLIS);
        }
    }

    public void scheduleMyFavFamilyRoomRequest() {
        if (hintEnabled) {
            handler.removeMessages(MSG_HANDLE_FAV_FAMILY_ROOM_LIST);
            handler.sendEmptyMessageDelayed(MSG_HANDLE_FAV_FAMILY_ROOM_LIST, DELAY_MILLIS);
        }
    }

    /**
     * Scans a family room list off the main thread, announces at most one live room, then stores
     * the list and restarts the one-minute cycle.
     */
    class FavFamilyRoomOnlineTask extends AsyncTask<FavFamilyRoomListResult, FavFamilyRoom, FavFamilyRoomListResult> {
        private Context context;

        public FavFamilyRoomOnlineTask(Context context) {
            this.context = context;
        }

        @Override
        protected FavFamilyRoomListResult doInBackground(FavFamilyRoomListResult... params) {
            if (params[0] != null) {
                for (FavFamilyRoom favRoom : params[0].getDataList()) {
                    // Skipping the current room's id keeps the room being watched from being
                    // announced; the break limits each list to one notification.
                    if (favRoom.getId() != LiveCommonData.getCurrentRoom().getId() && favRoom.isLive()) {
                        publishProgress(favRoom);
                        break;
                    }
                }
            }
            // The list is returned even when no room matched, so onPostExecute always stores it
            // and schedules the next request.
            return params[0];
        }

        @Override
        protected void onProgressUpdate(FavFamilyRoom... values) {
            notifyRoom(values);
        }

        @Override
        protected void onPostExecute(FavFamilyRoomListResult favStarListResult) {
            applyRoomList(favStarListResult);
        }

        protected void notifyRoom(FavFamilyRoom... favRooms) {
            FavFamilyRoom favRoom = favRooms[0];
            showRoomNotification(context, favRoom);
        }

        /**
         * Runs on the main thread after the scan, so the next request goes out one minute after
         * the scan finishes rather than after the list arrived.
         */
        protected void applyRoomList(FavFamilyRoomListResult favStarListResult) {
            favFamilyRoomList = favStarListResult;
            scheduleMyFavFamilyRoomRequest();
        }

    }

    @SuppressWarnings("unused")
    class FavStarOnlineTask extends AsyncTask<FavStarListResult, FavStar.StarInfo, FavStarListResult> {
        FavStarOnlinePush owner;

        @Override
        protected FavStarListResult doInBackground(FavStarListResult... params) {
            // Reports each star that is live now but was not live in the previous snapshot.
            // Unknown ids default to false, so with an empty snapshot every live star is reported.
            for (final FavStar.StarInfo starInfo : params[0].getData().getStarInfoList()) {
                if (starInfo.getRoom().isLive()
                        && !owner.liveStatusByStarId.get(starInfo.getRoom().getStarId(), false)) {
                    publishProgress(starInfo);
                }
            }
            // The snapshot is rebuilt from the whole list, so stars missing from it are forgotten
            // and offline stars are stored as false.
            owner.liveStatusByStarId.clear();
            for (final FavStar.StarInfo starInfo : params[0].getData().getStarInfoList()) {
                owner.liveStatusByStarId.put(starInfo.getRoom().getStarId(), starInfo.getRoom().isLive());
            }
            return params[0];
        }

        @Override
        protected void onProgressUpdate(FavStar.StarInfo... values) {
            onStarProgress(values);
        }

        /**
         * Empty here; a subclass can override it to act on each newly live star, which arrives on
         * the main thread.
         */
        protected void onStarProgress(FavStar.StarInfo... starInfos) {
        }

        @Override
        protected void onPostExecute(FavStarListResult favStarListResult) {
            onStarListChecked(favStarListResult);
        }

        /**
         * Schedules the next star-list request one minute after this check ends.
         */
        protected void onStarListChecked(FavStarListResult favStarListResult) {
            owner.scheduleFavStarListRequest();
        }

    }

    /**
     * Builds an intent to open the live screen for the room, wrapped so that a tap goes through
     * ClickNotificationReceiver. It posts the notification at once under the fixed id 19. When the
     * cover image loads, the same builder is reposted under that id with the image as its large
     * icon.
     */
    private void showRoomNotification(final Context context, final FavFamilyRoom room) {
        try {
            // The live screen class is looked up by name at run time; if it cannot be found, no
            // notification is shown.
            this.liveActivityClass = Class
                    .forName("com.welnotix.android.activity.mobile.show.MobileLiveActivity");
        } catch (ClassNotFoundException e) {
            return;
        }
        // 设置页面跳转
        Intent realIntent = new Intent(this.context, liveActivityClass);
        realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        realIntent.putExtra("room_id", room.getId());
        realIntent.putExtra("star_id", room.getStarId());
        realIntent.putExtra("is_live", true);
        realIntent.putExtra("star_nick_name", room.getName());
        realIntent.putExtra("is_from_notification", true);
        realIntent.putExtra("room_cover", room.getPic());
        Intent intent = new Intent(this.context, ClickNotificationReceiver.class);
        intent.putExtra("realIntent", realIntent);
        // The current time cast to int is the request code, so each notification gets its own
        // PendingIntent instead of FLAG_UPDATE_CURRENT overwriting the extras of an earlier one
        // that shares a code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String contentTitle = this.context.getString(R.string.notify_title, room.getName());
        String contentText = this.context.getString(R.string.notify_sub_title);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(pendingIntent);
        // API 22 and later use a separate small icon resource.
        if (SDKVersionUtils.hasLollipopMR1()) {
            builder.setSmallIcon(R.drawable.app_icon_v22);
        } else {
            builder.setSmallIcon(R.drawable.app_icon);
        }
        // The image loads asynchronously, so the plain notification below is shown first and this
        // callback replaces it later under the same id.
        GlideApp.with(context).asBitmap().load(room.getPic()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> arg1) {
                // A recycled bitmap cannot be compressed, so it is skipped and the notification
                // keeps no large icon.
                if (resource.isRecycled()) {
                    return;
                }
                Bitmap bitmap = downscaleBitmap(resource);
                // If scaling returns null, the notification already posted stays as it is, without
                // an image.
                if (bitmap != null) {
                    builder.setLargeIcon(bitmap);
                    Notification updated = builder.build();
                    updated.flags = Notification.FLAG_AUTO_CANCEL;
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(19, updated);
                }
            }
        });
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // All room notifications share id 19, so a newer room replaces the older one rather than
        // adding a second alert.
        notificationManager.cancel(19);
        notificationManager.notify(19, notification);
    }

    /**
     * 图片大小超过30k时按比例缩小
     */
    static Bitmap downscaleBitmap(Bitmap ret) {
        // Estimates memory at 4 bytes per pixel; for example, 200 × 200 gives 160000 bytes, above
        // the 30 × 1024 = 30720 limit.
        int size = ret.getWidth() * ret.getHeight() * 4;
        if (size > 30 * 1024) {
            // 计算缩放比例
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes the bitmap as full-quality JPEG so it can be decoded again with a sample
            // size; JPEG drops any transparency.
            ret.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bt = baos.toByteArray();
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            // For 160000 bytes: 160000 / 30720 = 5 by integer division, √5 ≈ 2.24 truncates to 2,
            // and adding 1 gives 3. Each side then shrinks about threefold, though the decoder may
            // round the sample size down to a power of two. Adding 1 keeps the value at least 2
            // whenever this branch runs.
            bitmapFactoryOptions.inSampleSize = (int) Math.sqrt(size / (30 * 1024)) + 1;
            try {
                ret = BitmapFactory
                        .decodeByteArray(bt, 0, bt.length, bitmapFactoryOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Cache.clear();
                System.gc();
            }
        }
        return ret;
    }

}
