/*
 * Opens the daily tasks page against a canned /user-task answer and reads the rendered rows by
 * walking the view tree for given ids. The sign-in task is left out, so three items give two rows.
 * A finished task offers to be claimed and an unfinished one to be done. Before the claim, the
 * test swaps in an answer marking the task claimed, so whatever the page reads afterwards shows it
 * claimed.
 */
package com.welnotix.android.activity;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily tasks page: the server's task list (less the sign-in task) and claiming a finished task's reward. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskEverydayTest {

    /**
     * Three items: 11 is the QIAN_DAO task, 12 is finished (progress 1 of 1, status 1) and 13 is
     * open (0 of 3, status 0).
     */
    private static final String TASKS = "{\"code\":1,\"title\":\"Daily\",\"desc\":\"Do three\",\"status\":0,\"items\":["
            + "{\"id\":11,\"type\":\"QIAN_DAO\",\"name\":\"Sign in\",\"award\":\"5 coins\",\"status\":0},"
            + "{\"id\":12,\"type\":\"SEND_GIFT\",\"name\":\"Send a gift\",\"progress\":1,\"complete\":1,\"award\":\"10 coins\",\"status\":1},"
            + "{\"id\":13,\"type\":\"BAOXIANG\",\"name\":\"Open a chest\",\"progress\":0,\"complete\":3,\"award\":\"20 coins\",\"status\":0}]}";

    @Rule
    public final AccountServer server = new AccountServer();

    /** The rows' views with the given id, in list order. */
    private static List<View> views(View root, int id, List<View> found) {
        // Pre-order walk: a view is added before its children are searched, so matches come out in
        // child order. found is filled and also returned.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
        return found;
    }

    /**
     * Casts each match to TextView, so an id that sits on a non-text view throws
     * ClassCastException.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id, new ArrayList<>())) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private UserTaskEverydayActivity open() throws Exception {
        server.answer("/user-task", TASKS);
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        UserTaskEverydayActivity page = server.open(UserTaskEverydayActivity.class);
        server.request("/user-task");
        View root = page.getWindow().getDecorView();
        // Two names means the list has rendered: three items, less the sign-in task.
        assertTrue(await(() -> texts(root, R.id.mTaskName).size() == 2));
        return page;
    }

    @Test
    public void tasksAreListedAndAFinishedOneIsClaimed() throws Exception {
        server.answer("/user-task/receive/12", "{\"code\":1,\"items\":[{\"type\":\"EXP\",\"num\":10},"
                + "{\"type\":\"EQUIP_FRAGMENT\",\"num\":2}]}");
        UserTaskEverydayActivity page = open();
        View root = page.getWindow().getDecorView();
        // Each name carries progress as (progress/complete): 1/1 for task 12 and 0/3 for task 13.
        assertEquals(List.of("Send a gift (1/1)", "Open a chest (0/3)"), texts(root, R.id.mTaskName));
        // The state label follows status: 1 gives 立即领取 and 0 gives 前往完成.
        assertEquals(List.of("立即领取", "前往完成"), texts(root, R.id.mTaskStateTv));
        assertEquals(List.of("Daily"), texts(root, R.id.mTitleTv));

        // Once the reward is given, the server lists the task as claimed (status 2).
        server.answer("/user-task", TASKS.replace("\"award\":\"10 coins\",\"status\":1", "\"award\":\"10 coins\",\"status\":2"));
        // The first row's button belongs to task 12, the finished task, so the claim goes to
        // /user-task/receive/12.
        views(root, R.id.mTaskStateBtn, new ArrayList<>()).get(0).performClick();
        server.request("/user-task/receive/12");
        assertTrue(await(() -> texts(root, R.id.mTaskStateTv).get(0).equals("已完成")));
        android.app.Dialog award = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first line of the award dialog comes from the answer's first item, EXP with num 10.
        assertEquals("经验值10", ((TextView) award.findViewById(R.id.mGiftDesc1)).getText().toString());
    }

    @Test
    public void aDayWithOnlyTheSignInTaskListsNoTask() throws Exception {
        server.answer("/user-task", "{\"code\":1,\"title\":\"Daily\",\"desc\":\"Sign in\",\"status\":0,\"items\":["
                + "{\"id\":11,\"type\":\"QIAN_DAO\",\"name\":\"Sign in\",\"award\":\"5 coins\",\"status\":0}]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        UserTaskEverydayActivity page = server.open(UserTaskEverydayActivity.class);
        server.request("/user-task");
        View root = page.getWindow().getDecorView();

        assertTrue(await(() -> texts(root, R.id.mTitleTv).equals(List.of("Daily"))));
        // await sees only the title, so the looper is idled again to let any pending list update
        // run before the empty list is asserted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(List.of(), texts(root, R.id.mTaskName));
    }

    @Test
    public void aRefusedClaimLeavesTheTaskClaimable() throws Exception {
        // A code other than 1, sent with a server_msg, makes the page toast that message and leave
        // the row with its claim label.
        server.answer("/user-task/receive/12", "{\"code\":30100,\"server_msg\":\"already claimed\"}");
        UserTaskEverydayActivity page = open();
        View root = page.getWindow().getDecorView();

        views(root, R.id.mTaskStateBtn, new ArrayList<>()).get(0).performClick();
        server.request("/user-task/receive/12");
        assertTrue(await(() -> "already claimed".equals(AccountServer.toast())));
        assertEquals("立即领取", texts(root, R.id.mTaskStateTv).get(0));
    }
}
