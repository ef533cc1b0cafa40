package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.valmenix.rtc.VideoManager;
import com.valmenix.rtc.config.VideoType;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.utils.PermissionUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A star going live from the my page's 开播: the app checks the star's PK invitations, application, the rules quiz,
 * the star's own room and love group, then waits for the beauty SDK's resources and licence, which it downloads and
 * this host never has. Past that check the app asks for the live permissions and, once they are allowed, opens the
 * star's own room, whose 开始直播 puts the star live over the RTC engine the server named (Agora unless Zego).
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    /** A verified star (priv 2) with a bound phone, who has read the live agreement. */
    private static final String STAR = "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"priv\":2,\"identity_auth\":true,"
            + "\"detail_info\":{\"mobile_bind\":true},\"star\":{\"finish_notice\":true}}}";

    @Rule
    public final AccountServer server = new AccountServer();

    @After
    public void backToTheDefaultEngine() {
        VideoManager.Companion.updateVideoType(VideoType.AGORA.getType());
    }

    @Test
    public void aStarTapsGoLiveAndIsToldTheBeautyResourcesAreStillLoading() throws Exception {
        MainActivity main = tapGoLive(VideoType.AGORA);
        // The licence check refuses: the star is told so and no room opens.
        assertTrue(AccountServer.await(() -> "正在加载美颜资源，请稍后重试".equals(AccountServer.toast())));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pastTheLicenceCheckTheStarsOwnRoomGoesLiveOverAgora() throws Exception {
        server.answer("/liveRoom/start", "{\"code\":1,\"data\":{\"channel_name\":\"52001\",\"room_token\":\"rtc-1\"}}");
        goLive(tapGoLive(VideoType.AGORA), "/liveRoom/start");
    }

    @Test
    public void pastTheLicenceCheckTheStarsOwnRoomGoesLiveOverZegoWhenTheServerNamesIt() throws Exception {
        server.answer("/zego/push-key", "{\"code\":1,\"push_key\":\"pk-1\",\"push_url\":\"rtmp://localhost/push/52001\"}");
        goLive(tapGoLive(VideoType.ZEGO), "/zego/push-key");
    }

    @Test
    public void theLiveStarsBottomBarOpensTheStarsMoreMenu() throws Exception {
        server.answer("/liveRoom/start", "{\"code\":1,\"data\":{\"channel_name\":\"52001\",\"room_token\":\"rtc-1\"}}");
        BroadCastRoomActivity room = goLive(tapGoLive(VideoType.AGORA), "/liveRoom/start");
        // The star's bar: the mic switch (its mic view takes the live timer's place) and 更多 (more).
        room.findViewById(R.id.ivStarClosedWheat).performClick();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.starTimerView).getVisibility());
        room.findViewById(R.id.ivStarMore).performClick();
        assertTrue(AccountServer.await(() -> room.findViewById(R.id.llMirror).isShown()));
    }

    @Test
    public void theStarEndsTheLiveFromTheCloseButtonAndSeesTheEndPage() throws Exception {
        server.answer("/liveRoom/start", "{\"code\":1,\"data\":{\"channel_name\":\"52001\",\"room_token\":\"rtc-1\"}}")
                .answer("/live/off/tok-1/52001", "{\"code\":1}");
        BroadCastRoomActivity room = goLive(tapGoLive(VideoType.AGORA), "/liveRoom/start");
        room.findViewById(R.id.imgLiveClose).performClick();
        assertTrue(AccountServer.await(() -> ShadowDialog.getLatestDialog() instanceof StandardDialog));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_standard_dialog_confirm).performClick();
        server.request("/live/off/tok-1/52001");
        Intent end = shadowOf(room).getNextStartedActivity();
        assertEquals(BroadCastRoomStopLiveActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(room.isFinishing());
        // The end page saves the star's leave message, the one shown as a hint when none is typed.
        server.open(BroadCastRoomStopLiveActivity.class, end).findViewById(R.id.tvSave).performClick();
        assertEquals("下次直播再见～", server.request("/room/edit_message/tok-1/52001").getRequestUrl().queryParameter("message"));
    }

    /**
     * The star, under rtc, the RTC type the server last named, taps the my tab's 开播; the app checks the star up
     * to the beauty licence.
     */
    private MainActivity tapGoLive(VideoType rtc) throws Exception {
        server.answer("/user/info", STAR)
                .answer("/multi-pk/participate-info", "{\"code\":1,\"type\":0}")
                .answer("/star/apply-status", "{\"code\":1,\"data\":{\"status\":2}}")
                .answer("/star/live-exam/status", "{\"code\":1,\"data\":0}")
                .answer("/public/room_star/52001", "{\"code\":1,\"data\":{\"user\":{\"_id\":52001,\"nick_name\":\"Lily\",\"priv\":2},"
                        + "\"room\":{\"_id\":52001,\"live\":false,\"live_type\":1}}}")
                .answer("/true-love-group/my-group-info", "{\"code\":1,\"status\":1,\"audit_name\":\"Lily's\"}");
        // As the app does when the server names a room's RTC type (VideoManager.updateVideoType's callers).
        VideoManager.Companion.updateVideoType(rtc.getType());
        AccountServer.signIn(AccountServer.TOKEN, STAR);
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MY).view.performClick();
        assertTrue(AccountServer.await(() -> main.findViewById(R.id.imglLive) != null && main.findViewById(R.id.imglLive).isShown()));

        main.findViewById(R.id.imglLive).performClick();
        server.request("/multi-pk/participate-info");
        server.request("/star/apply-status");
        server.request("/star/live-exam/status");
        server.request("/public/room_star/52001");
        server.request("/true-love-group/my-group-info");
        return main;
    }

    /**
     * Past the licence check the app asks for the live permissions (MainActivity's request 2); the star allows them,
     * taps 开始直播 in the own room that opens and is put live through the engine, which asked the server once at
     * enginePath: `live/on` is asked and, once answered, the live heartbeat starts. The room's checks of the star's
     * own kick and mute time find none.
     */
    private BroadCastRoomActivity goLive(MainActivity main, String enginePath) throws Exception {
        server.answer("/live/on/tok-1/52001", "{\"code\":1,\"data\":{\"live_id\":\"live-1\"}}")
                .answer("/user/kick_ttl/tok-1/52001", "{\"code\":1,\"data\":{\"ttl\":0}}")
                .answer("/user/shutup_ttl/tok-1/52001", "{\"code\":1,\"data\":{\"ttl\":0}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.LIVE_PERMISSIONS);
        main.onRequestPermissionsResult(MainActivity.REQUEST_CODE_LIVE_PERMISSIONS, PermissionUtils.LIVE_PERMISSIONS,
                new int[PermissionUtils.LIVE_PERMISSIONS.length]);
        Intent[] started = new Intent[1];
        assertTrue(AccountServer.await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(BroadCastRoomActivity.class.getName(), started[0].getComponent().getClassName());
        BroadCastRoomActivity room = server.open(BroadCastRoomActivity.class, started[0]);
        View start = room.findViewById(R.id.btnStartLive);
        assertTrue(AccountServer.await(start::isShown));

        start.performClick();
        server.request("/live/on/tok-1/52001");
        server.request("/live/heartbeat");
        assertEquals(1, server.requestCount(enginePath));
        return room;
    }
}
