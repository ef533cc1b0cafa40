/*
 * Drives the app under Robolectric from the home page into a party room or a multi-star stage,
 * against the JSON answers set on the server rule, then checks what the room shows and which
 * requests it sends. Each test sets its answers, signs in, and calls enterFromHomeList, which
 * waits for the named row in the home list, taps it and opens the room page the tap started. The
 * helpers find, seat, dialogWith and tapInDialog search the screen's or a dialog's view tree by
 * text or seat number. Room socket messages are fed in through LiveMessageParseUtils.doParse.
 * Waits go through AccountServer.await or server.request, and both run the main looper, because
 * answers arrive on background threads.
 */
package com.valmenix.room.multiroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmenix.room.liveroom.dialog.SendGiftDialog;
import com.valmenix.room.multiroom.data.RankType;
import com.valmenix.room.multiroom.rank.LivePartyRankDialog;
import com.valmenix.room.multiroom.view.SeatView;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.widget.gift.RoomMultipleGiftItemView;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The party room: a party in the home page's list opens it; a viewer sees its seats, its hourly rank and its chat
 * input, takes an empty seat and follows (subscribes to) the room; a party in a team PK shows both camps' scores;
 * its host shares it with a viewer. A multi-star stage from the list: a viewer gives a star on it a gift.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomTest {

    /**
     * JUnit calls the rule's before() and after() around each test. Answers therefore have to be
     * set inside the test, before the page that asks for them opens. A later answer() for the same
     * path ending replaces the earlier one for any request after it.
     */
    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Info for party 9001 with owner 52009. It has a host seat at index 0 and eight seats at
     * indexes 1 to 8, and only index 1 is taken (Bob, 52010). subscribe is false, so the follow
     * button shows. Tests derive variants with String.replace: "identity":2 in the tests that play
     * the host, pkData inserted after layoutType, or Bob's uid and nickname removed. replace only
     * acts on an exact text match, so if this string is edited a variant can silently come out as
     * the plain room.
     */
    private static final String ROOM = "{\"code\":1,\"data\":{\"id\":9001,\"ownerId\":52009,\"nickname\":\"Fun\",\"status\":1,"
            + "\"mmNo\":\"9001\",\"title\":\"FunParty\",\"layoutType\":0,\"identity\":1,\"subscribe\":false,"
            + "\"hostSeat\":{\"index\":0,\"seatType\":1,\"uid\":52009,\"nickname\":\"Host\",\"hostSeat\":true},\"seats\":["
            + "{\"index\":1,\"seatType\":1,\"uid\":52010,\"nickname\":\"Bob\"},{\"index\":2,\"seatType\":1},{\"index\":3,\"seatType\":1},"
            + "{\"index\":4,\"seatType\":1},{\"index\":5,\"seatType\":1},{\"index\":6,\"seatType\":1},{\"index\":7,\"seatType\":1},"
            + "{\"index\":8,\"seatType\":1}]}}";

    /**
     * Depth-first and preorder, and the first match wins. A TextView counts only if its text
     * equals text exactly and isShown holds, so a matching label inside a hidden layout is passed
     * by. A non-group view skips the loop, because the instanceof test sits in the loop condition.
     * It returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches a SeatView by getMSeat().getSeatNum() and returns that seat's layVideo child. Seats
     * whose getMSeat() is null are passed by. For example, seat(screen, 3) is the seat whose sheet
     * reads "4号麦位" and whose move request carries index 3.
     */
    private static View seat(View view, int number) {
        if (view instanceof SeatView && ((SeatView) view).getMSeat() != null && ((SeatView) view).getMSeat().getSeatNum() == number) {
            return view.findViewById(R.id.layVideo);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = seat(((ViewGroup) view).getChildAt(i), number);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the app, taps the home list's row that shows name and opens the room the tap starts. */
    private BroadCastRoomActivity enterFromHomeList(String name) throws Exception {
        // open keeps the controller, so the rule destroys this page after the test and it cannot
        // go on receiving the next test's notifications.
        MainActivity main = server.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));
        // Waits until the list has asked for its page; request runs the looper meanwhile.
        server.request("/v11/homes/paging");
        // The home tab's room list (other tabs' lists carry the same id).
        androidx.fragment.app.Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof com.welnotix.android.fragment.main.MainPageFragment).findFirst().get();
        // The home tab's own list: MainPageFragment's child MainRecomFragment. Each get() throws
        // if that fragment is absent.
        UltimateRecyclerView list = home.getChildFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof com.welnotix.android.fragment.main.MainRecomFragment).findFirst().get()
                .requireView().findViewById(R.id.mUltimateRecyclerView);
        // Rows are bound only once the list is laid out, so every turn lays it out again before
        // searching.
        assertTrue(AccountServer.await(() -> {
            AccountServer.layOut(list);
            return find(list, name) != null;
        }));
        // find returns the row's TextView. Climbing to the RecyclerView's direct child reaches the
        // row item, which takes the click.
        View row = find(list, name);
        while (row.getParent() != list.getRecyclerView()) {
            row = (View) row.getParent();
        }
        // The tap starts an activity. Robolectric records its intent, and getNextStartedActivity
        // hands it to open, which builds the room page from it.
        row.performClick();
        return server.open(BroadCastRoomActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * The paging answer puts two other live entries ahead of the party (extension_type 6), so the
     * row has to be found by its text. The inserted pkData gives camp 0 a score of 30 and camp 1 a
     * score of 12.
     */
    @Test
    public void aPartyInATeamPkShowsItsSeatsAndBothCampsScores() throws Exception {
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":7001,\"live\":true},{\"_id\":7002,\"live\":true},"
                        + "{\"_id\":9001,\"nick_name\":\"Fun\",\"live\":true,\"extension_type\":6}]}}")
                .answer("/v1/funny-room/info", ROOM.replace("\"layoutType\":0,", "\"layoutType\":0,\"pkData\":{\"roomId\":9001,"
                        + "\"pkType\":1,\"pkStatus\":1,\"pkSurplusTimestamp\":600000,\"pkCamps\":[{\"camp\":0,\"score\":30},{\"camp\":1,\"score\":12}]},"))
                .answer("/v1/funny-room/token", "{\"code\":1,\"data\":{\"uid\":52001,\"roomId\":\"9001\",\"channelName\":\"9001\","
                        + "\"liveType\":0,\"index\":-1,\"roomToken\":\"rt\"}}");
        // Signing in before entering sends the room's requests as user 52001, the id in USER.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        View screen = enterFromHomeList("Fun").getWindow().getDecorView();
        // The PK layout holds the seats; its bar shows the left and the right camp's score.
        assertTrue(AccountServer.await(() -> {
            AccountServer.layOut(screen);
            // find matches exact texts, so each score has to show as a bare number: "30" and "12".
            return find(screen, "Bob") != null && find(screen, "30") != null && find(screen, "12") != null;
        }));
    }

    /**
     * As host (identity 2) with pkStatus 0. The pk/minutes answer is an empty list, and the test
     * checks that the setting dialog stays open after its 开启PK is tapped.
     */
    @Test
    public void theHostOfAPkPartyTapsStartInThePkSettingWhileNoDurationIsListed() throws Exception {
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":9001,\"nick_name\":\"Fun\",\"live\":true,\"extension_type\":6}]}}")
                .answer("/v1/funny-room/info", ROOM.replace("\"identity\":1", "\"identity\":2").replace("\"layoutType\":0,",
                        "\"layoutType\":0,\"pkData\":{\"roomId\":9001,\"pkType\":1,\"pkStatus\":0},"))
                .answer("/v1/funny-room/token", "{\"code\":1,\"data\":{\"uid\":52001,\"roomId\":\"9001\",\"channelName\":\"9001\","
                        + "\"liveType\":0,\"index\":-1,\"roomToken\":\"rt\"}}")
                .answer("/v1/funny-room/pk/minutes", "{\"code\":1,\"data\":[]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        View screen = enterFromHomeList("Fun").getWindow().getDecorView();
        // The host's PK bar opens the PK setting; with no duration listed, its own 开启PK starts nothing.
        assertTrue(AccountServer.await(() -> find(AccountServer.layOut(screen), "开启PK") != null));
        // The await's match is not kept, so the view is looked up again; the first 开启PK in
        // depth-first order is the room's bar entry.
        find(screen, "开启PK").performClick();
        // Waits until the room has asked for the durations before looking for the dialog.
        server.request("/v1/funny-room/pk/minutes");
        // Searches from the newest dialog, so the PK setting is found even if older dialogs still
        // show.
        Dialog setting = dialogWith("PK设置");
        // Searched only inside the setting's own window, so this taps the dialog's 开启PK, not the
        // bar's.
        find(setting.getWindow().getDecorView(), "开启PK").performClick();
        assertTrue(setting.isShowing());
    }

    /**
     * The newest showing dialog that shows text, once one does (the app's own notices, such as the youth-mode notice,
     * may stand over it).
     */
    private static Dialog dialogWith(String text) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local. Once it is set, the loop
        // stops and later turns return at once.
        Dialog[] found = new Dialog[1];
        assertTrue(AccountServer.await(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            // The loop goes from the last shown to the first, and only dialogs still showing
            // count.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Taps the entry that shows text in a dialog, once it shows there. */
    private static void tapInDialog(String text) throws InterruptedException {
        // Climbs from the label to the nearest ancestor that has a click listener; for list
        // entries that is the row, not the text.
        View entry = find(dialogWith(text).getWindow().getDecorView(), text);
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
    }

    @Test
    public void theHostSharesThePartyWithAViewerFromTheMoreMenu() throws Exception {
        // As host, with a viewer list of one viewer, Bob (52010). The share endpoint answers code
        // 1.
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":7001,\"live\":true},{\"_id\":7002,\"live\":true},"
                        + "{\"_id\":9001,\"nick_name\":\"Fun\",\"live\":true,\"extension_type\":6}]}}")
                .answer("/v1/funny-room/info", ROOM.replace("\"identity\":1", "\"identity\":2"))
                .answer("/v1/funny-room/token", "{\"code\":1,\"data\":{\"uid\":52001,\"roomId\":\"9001\",\"channelName\":\"9001\","
                        + "\"liveType\":0,\"index\":-1,\"roomToken\":\"rt\"}}")
                .answer("/public/room_viewer/9001", "{\"code\":1,\"data\":{\"count\":1,\"list\":[{\"_id\":52010,\"nick_name\":\"Bob\","
                        + "\"finance\":{\"coin_spend_total\":10}}]}}")
                .answer("/share/funny/rooms/share", "{\"code\":1}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        BroadCastRoomActivity room = enterFromHomeList("Fun");
        // Waits for the info request before waiting on the host flag it sets.
        server.request("/v1/funny-room/info");
        View more = room.findViewById(R.id.imageViewClose);
        // The menu offers 分享 to the room's host, once the room's info naming him so has been taken in.
        assertTrue(AccountServer.await(() -> more.isShown() && com.valmenix.live.utils.RoomDataManager.INSTANCE.isHost()));

        // The more menu's share entry lists the room's viewers; a tap on one shares the party with him.
        more.performClick();
        // Waits for the more menu's 分享 entry, then for a dialog listing Bob, tapping each in turn.
        tapInDialog("分享");
        tapInDialog("Bob");
        // The share goes out as query parameters: room is the party id 9001 and to_id is Bob's id
        // 52010.
        RecordedRequest share = server.request("/share/funny/rooms/share");
        assertEquals("9001", share.getRequestUrl().queryParameter("room"));
        assertEquals("52010", share.getRequestUrl().queryParameter("to_id"));
    }

    @Test
    public void thePartyRankShowsThePartysRanks() throws Exception {
        // Answers the rank durations and an empty top-stars list, so the dialog can lay out its
        // pages.
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":9001,\"nick_name\":\"Fun\",\"live\":true,\"extension_type\":6}]}}")
                .answer("/v1/funny-room/info", ROOM)
                .answer("/v1/funny-room/token", "{\"code\":1,\"data\":{\"uid\":52001,\"roomId\":\"9001\",\"channelName\":\"9001\","
                        + "\"liveType\":0,\"index\":-1,\"roomToken\":\"rt\"}}")
                .answer("/v1/funny-room/rank/duration", "{\"code\":1,\"data\":{\"hourDuration\":60,\"dayDuration\":600,\"weekDuration\":6000}}")
                .answer("/rankings/top-stars", "{\"code\":1,\"items\":[]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        BroadCastRoomActivity room = enterFromHomeList("Fun");
        // The rank the party's rank entry opens: its page lists the party ranks, the hall rank first.
        new LivePartyRankDialog(room, RankType.PARTY.getCode(), 0).show();
        // getLatestDialog is the rank dialog, unless a later dialog has been shown. It is laid out
        // each turn, so its page's rows bind.
        assertTrue(AccountServer.await(() -> {
            View rank = AccountServer.layOut(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            return find(rank, "厅排名") != null;
        }));
    }

    @Test
    public void aGiftForAGuestWhoLeavesHisSeatAsksForAnotherTarget() throws Exception {
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":9001,\"nick_name\":\"Fun\",\"live\":true,\"extension_type\":6}]}}")
                .answer("/v1/funny-room/info", ROOM)
                .answer("/v1/funny-room/token", "{\"code\":1,\"data\":{\"uid\":52001,\"roomId\":\"9001\",\"channelName\":\"9001\","
                        + "\"liveType\":0,\"index\":-1,\"roomToken\":\"rt\"}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        BroadCastRoomActivity room = enterFromHomeList("Fun");
        View screen = room.getWindow().getDecorView();
        // Waits for Bob's seat to show before the gift panel is built, since the panel's target is
        // checked against the room's seats.
        assertTrue(AccountServer.await(() -> find(AccountServer.layOut(screen), "Bob") != null));
        // The gift panel that Bob's card opens for him.
        UserInfo bob = new UserInfo();
        // 52010 is Bob's uid in ROOM's seat 1, so the panel's target is a guest who is seated.
        bob.id = 52010L;
        bob.setNickName("Bob");
        SendGiftDialog gifts = new SendGiftDialog(room);
        // Opens the panel for room "9001" with the "MultiLivingRoom" source, and Bob as the
        // target.
        gifts.showDialog("9001", "MultiLivingRoom", bob);
        TextView target = gifts.findViewById(R.id.textViewTargetName);
        assertEquals("Bob", target.getText().toString());

        // Bob leaves his seat: the room's seats change, and the panel asks for a new target.
        server.answer("/v1/funny-room/info", ROOM.replace(",\"uid\":52010,\"nickname\":\"Bob\"", ""));
        // The info answer was changed to seat 1 with no uid just before this message, so any info
        // request after it sees Bob gone. The message's data is empty.
        com.welnotix.android.utils.LiveMessageParseUtils.doParse(new JSONObject(
                "{\"action\":\"funny_room.room_seat_member_change_v2\",\"data\":{}}"));
        // The panel's target line switches from Bob to 选择送礼对象.
        assertTrue(AccountServer.await(() -> "选择送礼对象".equals(target.getText().toString())));
    }

    /** The home list holds a multi-star stage (extension_type 1) whose stage holds Mia and Ada. */
    private void answerStage() {
        // The stage sits third in the list. Its room info has host 7003, Mia at index 0 on video
        // and Ada at index 1 on audio.
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":7001,\"live\":true},{\"_id\":7002,\"live\":true},"
                        + "{\"_id\":7003,\"nick_name\":\"Stage\",\"live\":true,\"extension_type\":1}]}}")
                .answer("/public/room_star/7003", "{\"code\":1,\"data\":{\"user\":{\"_id\":7003,\"nick_name\":\"Stage\"},"
                        + "\"room\":{\"_id\":7003,\"live\":true}}}")
                .answer("/stage-room/room-info", "{\"code\":1,\"room_id\":7003,\"live\":true,\"current_show_id\":0,"
                        + "\"host\":{\"uid\":7003,\"nick_name\":\"Host\",\"type\":\"video\"},\"members\":["
                        + "{\"uid\":7101,\"nick_name\":\"Mia\",\"index\":0,\"live\":true,\"type\":\"video\"},"
                        + "{\"uid\":7102,\"nick_name\":\"Ada\",\"index\":1,\"live\":true,\"type\":\"audio\"}]}");
    }

    @Test
    public void anEmptyPlaceOnAMultiStarStageIsAskedForByItsNumber() throws Exception {
        // No answer is set for index-available; the server answers it with 404, and only the
        // request is checked.
        answerStage();
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        View screen = enterFromHomeList("Stage").getWindow().getDecorView();
        // The stage's eight places show their numbers, 2号 to 9号; a tap on 6号 asks whether place 6 is free.
        assertTrue(AccountServer.await(() -> find(screen, "Mia") != null && find(screen, "9号") != null));
        // Found once the await above has seen 9号, so the empty places have been drawn.
        View place = find(screen, "6号");
        while (!place.hasOnClickListeners()) {
            place = (View) place.getParent();
        }
        place.performClick();
        // The place labelled 6号 is sent as index=6.
        assertEquals("6", server.request("/stage-room/index-available").getRequestUrl().queryParameter("index"));
    }

    @Test
    public void aStarOnAMultiStarStageIsGivenAGift() throws Exception {
        answerStage();
        // One category holding gift 102, Kiss, priced at 100 coins. The multiple send reports
        // success for Mia, 7101.
        server.answer("/cats/gifts", "{\"code\":1,\"cats\":[{\"id\":3,\"name\":\"热门\",\"level_down\":0,\"level_up\":-1,"
                        + "\"cat_gifts\":[{\"gift_id\":102,\"order\":1}]}],\"gifts\":[{\"id\":102,\"name\":\"Kiss\",\"coin_price\":100,"
                        + "\"for_sale\":true}]}")
                .answer("/gift/send_multiple", "{\"code\":1,\"result\":{\"7101\":true}}");
        // The first sign-in carries no coins. The user is replaced after the stage shows with
        // coin_count 5000, which covers Kiss's price of 100.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        BroadCastRoomActivity room = enterFromHomeList("Stage");
        View screen = room.getWindow().getDecorView();
        assertTrue(AccountServer.await(() -> find(screen, "Mia") != null));
        // The viewer has coins enough for the gift.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":5000}}}");

        // A tap on Mia, first on the stage, opens the gift panel for her; Kiss is picked and sent to her.
        room.findViewById(R.id.rlPreside).performClick();
        // Waits until the gift panel lists Kiss.
        Dialog panel = dialogWith("Kiss");
        View kiss = find(panel.getWindow().getDecorView(), "Kiss");
        // Climbs to the gift's item view, whose click selects the gift before tvSend sends it.
        while (!(kiss instanceof RoomMultipleGiftItemView)) {
            kiss = (View) kiss.getParent();
        }
        kiss.performClick();
        panel.findViewById(R.id.tvSend).performClick();
        // Android's JSONObject.getString coerces numbers to strings, so these checks pass whether
        // to and gift_id are sent as numbers or as strings.
        JSONObject send = new JSONObject(server.request("/gift/send_multiple").getBody().readUtf8());
        assertEquals("7101", send.getString("to"));
        assertEquals("102", send.getString("gift_id"));
    }

    @Test
    public void aViewerTheHostPutsOnASeatPublishesHisVoiceUntilTakenOff() throws Exception {
        // seat/join answers with seat index 3 and a new room token. push-key answers with a key
        // and a local push URL for publishing.
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":7001,\"live\":true},{\"_id\":7002,\"live\":true},"
                        + "{\"_id\":9001,\"nick_name\":\"Fun\",\"live\":true,\"extension_type\":6}]}}")
                .answer("/v1/funny-room/info", ROOM)
                .answer("/v1/funny-room/token", "{\"code\":1,\"data\":{\"uid\":52001,\"roomId\":\"9001\",\"channelName\":\"9001\","
                        + "\"liveType\":0,\"index\":-1,\"roomToken\":\"rt\"}}")
                .answer("/v1/funny-room/seat/join", "{\"code\":1,\"data\":{\"uid\":52001,\"roomId\":\"9001\",\"channelName\":\"9001\","
                        + "\"liveType\":0,\"index\":3,\"roomToken\":\"rt-on\"}}")
                .answer("/zego/push-key", "{\"code\":1,\"push_key\":\"pk1\",\"push_url\":\"rtmp://127.0.0.1/pk1\"}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        View screen = enterFromHomeList("Fun").getWindow().getDecorView();
        assertTrue(AccountServer.await(() -> find(screen, "Bob") != null));
        // The service the app routes RTC through; its isPublish tracks whether the voice is being
        // published.
        com.welnotix.android.router.service.ZegoService zego = com.welnotix.android.router.service.RouterServiceManager.INSTANCE.getZegoService();

        // The room's socket says the host put this viewer on a seat: he joins it and his voice is published (the
        // party's default RTC is Zego) ...
        com.welnotix.android.utils.LiveMessageParseUtils.doParse(new JSONObject(
                "{\"action\":\"funny_room.room_seat_me_change\",\"data\":{\"operate\":1,\"type\":2}}"));
        // The join request's type is 2, the type in the socket message.
        assertEquals(2, new JSONObject(server.request("/v1/funny-room/seat/join").getBody().readUtf8()).getInt("type"));
        // Publishing starts asynchronously, so this waits for it.
        assertTrue(AccountServer.await(zego::isPublish));
        // ... until it says he was taken off.
        com.welnotix.android.utils.LiveMessageParseUtils.doParse(new JSONObject(
                "{\"action\":\"funny_room.room_seat_me_change\",\"data\":{\"operate\":0,\"agoraToken\":\"rt-off\"}}"));
        // operate 0 takes the viewer off the seat; publishing has to stop.
        assertTrue(AccountServer.await(() -> !zego.isPublish()));
    }

    @Test
    public void aPartyFromTheHomeListOpensWithItsSeatsAndChatAndAViewerTakesASeatAndFollows() throws Exception {
        // rank/profit puts the room third, which should read "小时榜 第3名". seat/replace and subscribe
        // both answer success.
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":7001,\"nick_name\":\"Star1\",\"live\":true},"
                        + "{\"_id\":7002,\"nick_name\":\"Star2\",\"live\":true},{\"_id\":9001,\"nick_name\":\"Fun\",\"live\":true,"
                        + "\"extension_type\":6,\"room_title\":\"FunParty\"}]}}")
                .answer("/v1/funny-room/info", ROOM)
                .answer("/v1/funny-room/token", "{\"code\":1,\"data\":{\"uid\":52001,\"roomId\":\"9001\",\"channelName\":\"9001\","
                        + "\"liveType\":0,\"index\":-1,\"roomToken\":\"rt\"}}")
                .answer("/v1/funny-room/rank/profit", "{\"code\":1,\"data\":{\"me\":{\"rank\":3}}}")
                .answer("/v1/funny-room/seat/replace", "{\"code\":1,\"data\":\"ok\"}")
                .answer("/funnyRoomSubscribe/subscribe", "{\"code\":1}");
        // Signed in as 52001, which is the targetId the move request has to carry.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The viewer has let the app use the microphone and camera, which a seat asks for first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA);
        // The permissions are granted before entering, so tapping a seat does not stop at a
        // permission prompt.
        BroadCastRoomActivity room = enterFromHomeList("Fun");
        // Waits for the info request, so that the seats come from ROOM.
        server.request("/v1/funny-room/info");
        View screen = room.getWindow().getDecorView();
        assertTrue(AccountServer.await(() -> {
            AccountServer.layOut(screen);
            // Seat number 3 is one of the empty seats (index 3 in ROOM).
            return find(screen, "Bob") != null && seat(screen, 3) != null;
        }));
        // The room's place in the hourly ranking.
        assertTrue(AccountServer.await(() -> find(screen, "小时榜 第3名") != null));
        // The chat input is shown to a viewer who is not seated.
        assertTrue(room.findViewById(R.id.LayoutInputMessage).isShown());

        // An empty seat offers its seat sheet; moving there asks the server for seat 3 for this viewer.
        seat(screen, 3).performClick();
        // The sheet the tap opened is taken as the newest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // If the sheet lacks the label, find returns null and the call throws. Seat number 3 is
        // labelled 4号麦位.
        assertEquals("4号麦位", ((TextView) find(sheet.getWindow().getDecorView(), "4号麦位")).getText().toString());
        find(sheet.getWindow().getDecorView(), "更换位置").performClick();
        RecordedRequest replace = server.request("/v1/funny-room/seat/replace");
        JSONObject body = new JSONObject(replace.getBody().readUtf8());
        // index 3 is the seat tapped, targetId 52001 is the signed-in viewer, and roomId 9001 is
        // ROOM's id.
        assertEquals(3, body.getInt("index"));
        assertEquals(52001L, body.getLong("targetId"));
        assertEquals(9001L, body.getLong("roomId"));

        // Following the party subscribes to it; the follow button then goes.
        View follow = room.findViewById(R.id.tvFollow);
        // Shown because ROOM's subscribe is false.
        assertTrue(follow.isShown());
        follow.performClick();
        // The subscription is a query parameter carrying the party's id, 9001.
        assertEquals("9001", server.request("/funnyRoomSubscribe/subscribe").getRequestUrl().queryParameter("funny_room_id"));
        assertTrue(AccountServer.await(() -> !follow.isShown()));
        // toast() reads the app's custom toast line, or the plain toast text; it is null if no
        // toast was shown.
        assertNotNull(AccountServer.toast());
    }
}
