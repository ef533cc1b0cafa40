// Stand-in for RongCloud IM kit's ConversationListFragment: the conversations of the in-memory store in a list, of
// the types named in its Uri's query (all when none). The view is the app's layout "rc_fr_conversationlist" with its
// list "rc_list" when present, else a bare list. A row click goes to the behaviour listener, else opens the
// conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment implements RongIMClient.LocalChangeObserver {
    private Uri uri;
    private ConversationListAdapter adapter;
    private ListView list;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int layoutId = context.getResources().getIdentifier("rc_fr_conversationlist", "layout", context.getPackageName());
        if (layoutId != 0) return inflater.inflate(layoutId, container, false);
        return new ListView(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = ConversationFragment.findList(view);
        adapter = onResolveAdapter(view.getContext());
        if (list != null) {
            for (View header : onAddHeaderView()) list.addHeaderView(header);
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, row, position, id) -> {
                UIConversation item = itemAt(position);
                if (item == null) return;
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l == null || !l.onConversationClick(row.getContext(), row, item)) {
                    RongIM.getInstance().startConversation(row.getContext(), item.getConversationType(),
                            item.getConversationTargetId(), item.getUIConversationTitle(), null);
                }
            });
            list.setOnItemLongClickListener((parent, row, position, id) -> {
                UIConversation item = itemAt(position);
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                // When no listener takes a long click, the stub returns false and shows nothing,
                // whereas the kit opens its own options for the row, such as pinning or removing
                // it.
                return item != null && l != null && l.onConversationLongClick(row.getContext(), row, item);
            });
        }
        RongIMClient.getInstance().addLocalChangeObserver(this);
        refresh();
    }

    private UIConversation itemAt(int listPosition) {
        int position = listPosition - (list == null ? 0 : list.getHeaderViewsCount());
        return position >= 0 && position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeLocalChangeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onLocalChange(Object event) {
        if (adapter == null) return;
        if (event instanceof Event.ConversationRemoveEvent) onEventMainThread((Event.ConversationRemoveEvent) event);
        else refresh();
    }

    public List<View> onAddHeaderView() {
        return new ArrayList<>();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    public void onEventMainThread(Event.ConversationRemoveEvent event) {
        int position = adapter.findPosition(event.getType(), event.getTargetId());
        if (position >= 0) {
            adapter.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(Event.ConversationTopEvent event) {
        refresh();
    }

    public void onEventMainThread(Event.QuitDiscussionEvent event) {
        refresh();
    }

    /** Reloads the rows from the store. */
    private void refresh() {
        if (adapter == null || getContext() == null) return;
        final Context context = getContext();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                adapter.clear();
                for (Conversation c : conversations) adapter.add(UIConversation.obtain(context, c, false), adapter.getCount());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, shownTypes());
    }

    private Conversation.ConversationType[] shownTypes() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        if (uri != null) {
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                // Only the presence of a type's query parameter counts here. So private=true and
                // private=false both show private conversations, one per row; in the kit, the
                // value says whether that type is gathered into a single row.
                if (uri.getQueryParameter(t.getName()) != null) types.add(t);
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }
}
