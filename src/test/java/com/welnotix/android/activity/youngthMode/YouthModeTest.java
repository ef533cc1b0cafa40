package com.welnotix.android.activity.youngthMode;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.settings.SettingsActivity;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.cache.UserCache;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Turning on the youth mode from the settings (YoungthModeGuideActivity, then YoungthSetupActivity): a user with no
 * guardian password sets one, typed twice, and the mode is switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class YouthModeTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** Settings, youth mode, turn on: the setup page, asking for a new guardian password. */
    private YoungthSetupActivity openSetup() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        settings.findViewById(R.id.layYoungth).performClick();
        Intent guideIntent = shadowOf(settings).getNextStartedActivity();
        YoungthModeGuideActivity guide = server.open(YoungthModeGuideActivity.class, guideIntent);
        guide.findViewById(R.id.tvOpenYouth).performClick();
        return server.open(YoungthSetupActivity.class, shadowOf(guide).getNextStartedActivity());
    }

    private static void type(YoungthSetupActivity page, String digits) {
        ((EditText) page.findViewById(R.id.psEditText)).setText(digits);
        // The boxes clear 50 ms after the first password, for the second.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aPasswordTypedTwiceIsSetAndTheModeTurnsOn() throws Exception {
        server.answer("/youth/password", "{\"code\":1}").answer("/youth/status", "{\"code\":1}");
        YoungthSetupActivity page = openSetup();
        type(page, "2580");
        type(page, "2580");

        assertEquals("password=2580", server.request("/youth/password").getBody().readUtf8().replaceAll(".*(password=\\d+).*", "$1"));
        assertTrue(server.request("/youth/status").getBody().readUtf8().contains("status=1"));
        assertTrue(await(() -> UserCache.INSTANCE.getUserInfo().isOpenYounth()));
        assertEquals("已开启青少年模式", AccountServer.toast());
        assertEquals(YoungthModeEntryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDifferentSecondPasswordIsRefused() throws Exception {
        YoungthSetupActivity page = openSetup();
        type(page, "2580");
        type(page, "2581");

        assertEquals("两次输入密码不一致，请重新输入", AccountServer.toast());
        assertEquals(0, server.requestCount("/youth/password"));
    }

    /**
     * With the mode on, its page lists the videos the app's config names (youngth_mode_new); a tap opens one on its own
     * page, which plays it in a loop: the player asks for its URL.
     */
    @Test
    public void aListedVideoPlaysOnItsOwnPage() throws Exception {
        try {
            YoungthModeVideoActivity page = openVideo();

            Player player = ((StyledPlayerView) page.findViewById(R.id.ijkPlayer)).getPlayer();
            assertTrue(player.getPlayWhenReady());
            assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());
            server.request("/youth/clip.mp4");
        } finally {
            FlintCache.INSTANCE.remove("youngth_mode_new");
        }
    }

    /** The video page's status-bar spacer takes the status bar's height. */
    @Test
    public void theVideoPageFitsItsStatusBarSpacer() throws Exception {
        try {
            assertTrue(openVideo().findViewById(R.id.space).getLayoutParams().height > 0);
        } finally {
            FlintCache.INSTANCE.remove("youngth_mode_new");
        }
    }

    /** With the mode turned on, the mode's page's one listed video is tapped: its page. */
    private YoungthModeVideoActivity openVideo() throws Exception {
        String clip = System.getProperty("api.host") + "/youth/clip.mp4";
        FlintCache.INSTANCE.put("youngth_mode_new", "{\"namelist\":[\"Clip\"],\"videolist\":[\"" + clip + "\"],\"piclist\":[\"\"]}");
        server.answer("/youth/password", "{\"code\":1}").answer("/youth/status", "{\"code\":1}");
        YoungthSetupActivity setup = openSetup();
        type(setup, "2580");
        type(setup, "2580");
        YoungthModeEntryActivity entry = server.open(YoungthModeEntryActivity.class, shadowOf(setup).getNextStartedActivity());
        RecyclerView videos = entry.findViewById(R.id.rvVideos);
        // The list's first row is its banner header.
        assertTrue(await(() -> videos.getChildCount() == 2));
        videos.getChildAt(1).performClick();
        return server.open(YoungthModeVideoActivity.class, shadowOf(entry).getNextStartedActivity());
    }
}
