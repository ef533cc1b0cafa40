/*
 * Drives the profile editor as a signed-in user, with each edit answered by the fake server and
 * then read back from the request body, the page and the user cache. Gender, birthday and zodiac
 * sign are chosen in dialogs opened from their rows. The star tests sign in with priv 2, reach the
 * star page through the my tab's avatar, and save the sign on the keyboard's done action; one also
 * names a love group. Failure is shown by leaving an answer out, which the server fails.
 */
package com.welnotix.android.activity.user.account;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.EditLoveGroupActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.user.editinfo.EditStarInfoActivity;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.widget.common.wheelview.WheelView;
import com.welnotix.android.utils.cache.UserCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Editing the profile: the profile page (EditUserInfoActivity, its detail part MyDetailInfoFragment) sends gender,
 * birthday and zodiac sign on choice; a star's edit page sends the sign.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** The user Lily, a man (sex 1) in the profile, opens the page. */
    private EditUserInfoActivity open() throws Exception {
        // Sex 1 is shown as 男, the value the failure test expects to see put back.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"sex\":1}}");
        return MyInfoPageTest.openProfile(server);
    }

    private static void chooseFemale(EditUserInfoActivity page) {
        // Tapping the row, then idling, lets the gender dialog show before it is searched for the
        // 女 text view.
        MyInfoPageTest.tap(page, page.findViewById(R.id.A064b003));
        ShadowLooper.idleMainLooper();
        AccountServer.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenGenderIsSentAndShown() throws Exception {
        server.answer("/user/edit/sex", "{\"code\":1}");
        EditUserInfoActivity page = open();
        chooseFemale(page);

        RecordedRequest sent = server.request("/user/edit/sex");
        // 女 is sent as sex "0", the other value from Lily's 1.
        assertTrue(sent.getBody().readUtf8().contains("\"sex\":\"0\""));
        assertEquals("女", ((TextView) page.findViewById(R.id.id_gender)).getText().toString());
        assertTrue(await(() -> page.getString(R.string.modify_gender_success).equals(AccountServer.toast())));
        // The cached user takes 0 as well.
        assertEquals(0, UserCache.INSTANCE.getUserInfo().getSex());
    }

    @Test
    public void aGenderTheServerFailsIsPutBack() throws Exception {
        // No answer for user/edit/sex: the server fails it (404).
        EditUserInfoActivity page = open();
        chooseFemale(page);

        server.request("/user/edit/sex");
        TextView gender = page.findViewById(R.id.id_gender);
        // The failure toast appears once the 404 comes back; await waits for it.
        assertTrue(await(() -> page.getString(R.string.modify_gender_fail).equals(AccountServer.toast())));
        // On failure both the shown text and the cache go back to 男 and 1.
        assertEquals("男", gender.getText().toString());
        assertEquals(1, UserCache.INSTANCE.getUserInfo().getSex());
    }

    @Test
    public void chosenBirthdayIsSentAndShown() throws Exception {
        // Code 0 counts as stored here, as for the desc edit below.
        server.answer("/user/edit/birthday", "{\"code\":0}");
        EditUserInfoActivity page = open();
        MyInfoPageTest.tap(page, page.findViewById(R.id.llBirthday));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 1990, March, 5th on the wheels (years start at 1970).
        ((WheelView) dialog.findViewById(R.id.wheelYear)).setCurrentItem(20);
        ((WheelView) dialog.findViewById(R.id.wheelMonth)).setCurrentItem(2);
        ((WheelView) dialog.findViewById(R.id.wheelDay)).setCurrentItem(4);
        // Zero-based positions: 20 counts from 1970 to 1990, 2 gives the third month, 4 the fifth
        // day; sure then sends them.
        MyInfoPageTest.tap(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.sure));
        ShadowLooper.idleMainLooper();

        RecordedRequest sent = server.request("/user/edit/birthday");
        // The expected value is local midnight of that day in milliseconds, parsed with the
        // default time zone.
        long birthday = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("1990-03-05").getTime();
        assertTrue(sent.getBody().readUtf8().contains("\"birthday\":\"" + birthday + "\""));
        // The row shows the date in year, month, day form with a two-digit month and day.
        assertEquals("1990年03月05日", ((TextView) page.findViewById(R.id.tvBirthday)).getText().toString());
        assertTrue(await(() -> UserCache.INSTANCE.getUserInfo().getBirthdayTime() == birthday));
    }

    @Test
    public void chosenZodiacSignIsSentByItsNumberAndShown() throws Exception {
        // Zodiac signs are numbered as the profile stores them: 1 白羊座 ... 12 双鱼座 (0 none); Lily's is 3.
        server.answer("/user/edit/constellation", "{\"code\":0}");
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"constellation\":3}}");
        EditUserInfoActivity page = MyInfoPageTest.openProfile(server);
        TextView sign = page.findViewById(R.id.id_constellation);
        // Number 3 shows as 双子座 by the numbering above.
        assertEquals("双子座", sign.getText().toString());

        MyInfoPageTest.tap(page, page.findViewById(R.id.A064b004));
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheelView)).setCurrentItem(5);
        MyInfoPageTest.tap(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.sure));
        ShadowLooper.idleMainLooper();

        // Wheel position 5 is sent as 5 and shown as 狮子座, so wheel positions and stored numbers
        // match.
        assertTrue(server.request("/user/edit/constellation").getBody().readUtf8().contains("\"constellation\":\"5\""));
        assertEquals("狮子座", sign.getText().toString());
    }

    /** A star's page (EditStarInfoActivity): the my tab's avatar opens it for a star. */
    private EditStarInfoActivity starProfile() throws Exception {
        // priv 2 is the user the my tab's avatar opens the star page for.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"priv\":2}}");
        MainActivity main = MyInfoPageTest.openMyTab(server);
        main.findViewById(R.id.imgAvatar).performClick();
        // The avatar click only records the intent; open starts the star page from it.
        return server.open(EditStarInfoActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The star's sign is saved on the keyboard's done. */
    private EditStarInfoActivity saveSign(String sign) throws Exception {
        EditStarInfoActivity page = starProfile();
        EditText field = page.findViewById(R.id.editDesc);
        field.setText(sign);
        // Calling onEditorAction with IME_ACTION_DONE runs the same handler the keyboard's done
        // key does.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void aStarsSignIsSentAndKept() throws Exception {
        // The edit service answers 0 when it has stored the field (the pages keep the value on that answer).
        server.answer("/user/edit/desc", "{\"code\":0}");
        EditStarInfoActivity page = saveSign("Sing every night");

        // "Sing every night" is 16 characters out of the 40 allowed.
        assertEquals("16/40", ((TextView) page.findViewById(R.id.tvDescCount)).getText().toString());
        RecordedRequest sent = server.request("/user/edit/desc");
        // The sign goes in the JSON body under desc.
        assertTrue(sent.getBody().readUtf8().contains("\"desc\":\"Sing every night\""));
        assertTrue(await(() -> "Sing every night".equals(UserCache.INSTANCE.getUserInfo().getAnchorDesc())));
    }

    @Test
    public void aStarsSignTheServerAcceptsWithSuccessIsKept() throws Exception {
        // Code 1 must be kept as well, so both codes end with the sign in the cache.
        server.answer("/user/edit/desc", "{\"code\":1}");
        saveSign("Sing every night");

        server.request("/user/edit/desc");
        assertTrue(await(() -> "Sing every night".equals(UserCache.INSTANCE.getUserInfo().getAnchorDesc())));
    }

    @Test
    public void anEmptySignIsNotSent() throws Exception {
        saveSign("");

        // Done on an empty field sends no request at all.
        assertEquals(0, server.requestCount("/user/edit/desc"));
    }

    @Test
    public void aStarNamesTheirLoveGroup() throws Exception {
        server.answer("/true-love-group/open", "{\"code\":1}");
        EditStarInfoActivity profile = starProfile();
        MyInfoPageTest.tap(profile, profile.findViewById(R.id.ll_love_group));
        EditLoveGroupActivity page = server.open(EditLoveGroupActivity.class, shadowOf(profile).getNextStartedActivity());
        EditText name = page.findViewById(R.id.et_love_group_name);
        EditText desc = page.findViewById(R.id.et_love_group_desc);
        // The name lies above the introduction, where each can be reached.
        MyInfoPageTest.layout(page);
        assertTrue(name.getBottom() <= desc.getTop());

        name.setText("Moon");
        desc.setText("Fans of Lily");
        MyInfoPageTest.tap(page, page.findViewById(R.id.btn_submit));
        String sent = server.request("/true-love-group/open").getBody().readUtf8();
        // The body is form-encoded, so only the first word of the introduction is matched, leaving
        // out its encoded space.
        assertTrue(sent, sent.contains("group_name=Moon") && sent.contains("group_des=Fans"));
        // A successful open closes the page.
        assertTrue(await(page::isFinishing));
    }
}
