/*
 * Posts one live-room notification that reopens the given activity with the current room's
 * details. It is shown at once without an image, and re-posted under the same id once the room
 * cover loads in the background, now shrunk and set as the large icon. Both posts share one
 * builder and the fixed NOTIFY_ID, so the later post replaces the earlier one, and cancelNotify
 * removes it. Room data is read from LiveCommonData when the method runs.
 */
package com.welnotix.android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.ByteArrayOutputStream;

@NBSInstrumented
public class NotificationUtils {
    public static final String ACTION_CLOSE_LIVE_FROM_NOTIFY = "action_close_live_from_notify";
    /**
     * Every post and cancelNotify use this one id, so at most one of these notifications shows at
     * a time.
     */
    private static final int NOTIFY_ID = 19;
    /**
     * Threshold of 30720 bytes, compared against the width*height*4 estimate in compressBitmap.
     */
    private static final int MAX_BITMAP_BYTE_COUNT = 1024 * 30;

    public static void pushNotification(final Context context, Class<?> cls) {
        // A null activity class posts nothing at all.
        if (cls == null) {
            return;
        }

        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("room_id", LiveCommonData.getRoomId());
        intent.putExtra("star_id", LiveCommonData.getStarId());
        intent.putExtra("star_level", LiveCommonData.getStarLevel());
        intent.putExtra("is_live", true);
        intent.putExtra("star_nick_name", LiveCommonData.getStarName());
        intent.putExtra("is_from_notification", true);
        intent.putExtra("room_cover", LiveCommonData.getRoomCover());

        // Truncating the millisecond clock to int only serves to make request codes differ between
        // calls; FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent.
        int requestCode = (int) System.currentTimeMillis();
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final String title = context.getString(R.string.notify_live_title, LiveCommonData.getStarName());
        final String subTitle = context.getString(R.string.notify_live_sub_title);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(context)
                .setContentTitle(title)
                .setContentText(subTitle)
                .setContentIntent(pendingIntent);
        if (SDKVersionUtils.hasLollipop()) {
            notificationBuilder.setSmallIcon(R.drawable.app_icon_v22);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.app_icon);
        }
        // This callback fires after the immediate post below. It adds the large icon to the same
        // builder and notifies under the same id, which replaces the text-only notification; if
        // the load fails, the text-only one stays.
        GlideApp.with(context).asBitmap().load(LiveCommonData.getRoomCover()).override(ShowConfig.getRoomCoverWidth(), ShowConfig.getRoomCoverHeight()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (!resource.isRecycled()) {
                    Bitmap bmp = compressBitmap(resource);
                    // A null result skips the cover update.
                    if (bmp != null) {
                        notificationBuilder.setLargeIcon(bmp);
                        Notification updated = notificationBuilder.build();
                        // Assignment discards every flag set by build and keeps only auto-cancel,
                        // so tapping the notification dismisses it.
                        updated.flags = Notification.FLAG_AUTO_CANCEL;
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.notify(NOTIFY_ID, updated);
                    }
                }
            }
        });

        final Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any earlier notification under this id before the text-only one is posted.
        notificationManager.cancel(NOTIFY_ID);
        notificationManager.notify(NOTIFY_ID, notification);
        PushAutoTrackHelper.onNotify(notificationManager, NOTIFY_ID, notification);
    }

    /**
     * Removes whatever pushNotification last posted, since both use NOTIFY_ID.
     */
    public static void cancelNotify(final Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ID);
    }

    // Downsamples bitmaps larger than MAX_BITMAP_BYTE_COUNT; keeps the original if decoding runs out of memory.
    private static Bitmap compressBitmap(Bitmap bitmap) {
        // Assumes 4 bytes per pixel; for example, 200x150 gives 120000, which is above 30720.
        int bitmapSize = bitmap.getWidth() * bitmap.getHeight() * 4;
        if (bitmapSize > MAX_BITMAP_BYTE_COUNT) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encoding to JPEG at full quality lets the bytes be decoded again with a sample
            // size, though transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int sampleSize = bitmapSize / MAX_BITMAP_BYTE_COUNT;
            // Example: 120000/30720 = 3 by integer division, sqrt(3) truncates to 1, and +1 gives
            // inSampleSize 2, halving each side. Because this branch needs sampleSize of at least
            // 1, the result is always at least 2.
            opts.inSampleSize = (int) Math.sqrt(sampleSize) + 1;
            // Kept as the result if decoding throws OutOfMemoryError.
            Bitmap bmp = bitmap;
            try {
                bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length, opts);
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
                System.gc();
            }
            return bmp;
        } else {
            return bitmap;
        }
    }
}
