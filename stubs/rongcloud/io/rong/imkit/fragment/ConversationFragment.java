// Stand-in for RongCloud IM kit's ConversationFragment: one conversation's messages in a list. The target and type
// come from the hosting activity's intent data (rong://<package>/conversation/<type>?targetId=...). The view is the
// app's layout "rc_fr_conversation" with its list "rc_list" when present, else a bare list. It redraws whenever the
// in-memory store changes. Pictures picked with the kit's PictureSelector from this fragment are sent to the
// conversation as image messages.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.picture.PictureSelector;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ConversationFragment extends Fragment implements RongIMClient.LocalChangeObserver {
    private static final int SHOWN_MESSAGES = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int layoutId = context.getResources().getIdentifier("rc_fr_conversation", "layout", context.getPackageName());
        if (layoutId != 0) return inflater.inflate(layoutId, container, false);
        return new AutoRefreshListView(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readTarget();
        ListView list = findList(view);
        adapter = onResolveAdapter(view.getContext());
        if (list != null) list.setAdapter(adapter);
        RongIMClient.getInstance().addLocalChangeObserver(this);
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeLocalChangeObserver(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onLocalChange(Object event) {
        if (adapter != null) refresh();
    }

    private void readTarget() {
        Uri data = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        if (data == null) return;
        targetId = data.getQueryParameter("targetId");
        String type = data.getLastPathSegment();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(type)) conversationType = t;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || targetId == null) return;
        for (Uri picture : PictureSelector.picked(requestCode, data)) {
            RongIM.getInstance().sendImageMessage(getConversationType(), targetId, ImageMessage.obtain(picture), null, null, null);
        }
    }

    static ListView findList(View root) {
        if (root instanceof ListView) return (ListView) root;
        Context c = root.getContext();
        int id = c.getResources().getIdentifier("rc_list", "id", c.getPackageName());
        View list = id == 0 ? null : root.findViewById(id);
        return list instanceof ListView ? (ListView) list : null;
    }

    /** Reloads the newest messages, oldest first. */
    private void refresh() {
        if (targetId == null) return;
        // All rows come from one call for the newest 500 messages, and the whole list is reloaded
        // on every store change; the kit's fragment instead loads a first page and fetches older
        // pages when the list is pulled at its top.
        RongIMClient.getInstance().getHistoryMessages(getConversationType(), targetId, -1, SHOWN_MESSAGES,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        List<UIMessage> rows = new ArrayList<>();
                        for (Message m : messages) rows.add(UIMessage.obtain(m));
                        Collections.reverse(rows);
                        adapter.removeAll();
                        adapter.addCollection(rows);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public Handler getHandler() {
        return handler;
    }

    /** The voice button's touches; recording belongs to the app. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }
}
