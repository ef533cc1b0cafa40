/*
 * Asks the launcher to pin shortcuts: one that starts the app under the fixed id LAUNCH_ID, and
 * one per room under "room_" plus the room id. Both go through pin, which does nothing where
 * pinning is unsupported. hasShortCut finds the launch shortcut by that same id, so the id must
 * stay fixed.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.modules.live.LiveIntentBuilder

/**
 * Home-screen shortcuts: one that starts the app, asked for once at exit, and one per star room,
 * which opens the current room.
 */
object ShortCutUtils {
    private const val LAUNCH_ID = "launch"

    /** Whether the launch shortcut is pinned; launchers before Android 7.1 cannot say, so false. */
    @JvmStatic
    fun hasShortCut(context: Context): Boolean {
        // ShortcutManager and its list of pinned shortcuts exist only from API 25 (N_MR1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false
        val manager = context.getSystemService(ShortcutManager::class.java) ?: return false
        return manager.pinnedShortcuts.any { it.id == LAUNCH_ID }
    }

    @JvmStatic
    fun createLaunchShortcut(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val info = context.applicationInfo
        val label = context.packageManager.getApplicationLabel(info)
        // An app icon id of 0 means there is no icon resource, so the system default app icon is
        // used.
        pin(context, LAUNCH_ID, label, IconCompat.createWithResource(context, info.icon.takeIf { it != 0 } ?: android.R.drawable.sym_def_app_icon), intent)
    }

    @JvmStatic
    fun addStarShortCut(context: Context, cover: Bitmap, cls: Class<*>, nickName: String) {
        // The room id comes from LiveCommonData at call time, not from a parameter. For room 123
        // the shortcut id is room_123, and with an empty nickName the label is 123.
        val roomId = LiveCommonData.getRoomId()
        val intent = LiveIntentBuilder(Intent(context, cls).setAction(Intent.ACTION_VIEW))
            .putRoomId(roomId)
            .putStarNickName(nickName)
            .getIntent()
        pin(context, "room_$roomId", nickName.ifEmpty { roomId.toString() }, IconCompat.createWithBitmap(cover), intent)
    }

    private fun pin(context: Context, id: String, label: CharSequence, icon: IconCompat, intent: Intent) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return
        val shortcut = ShortcutInfoCompat.Builder(context, id)
            .setShortLabel(label)
            .setIcon(icon)
            .setIntent(intent)
            .build()
        // No callback is passed, so the caller is not told whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }
}
