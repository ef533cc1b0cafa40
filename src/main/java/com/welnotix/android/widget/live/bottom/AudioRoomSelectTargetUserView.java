/*
 * Lets the user pick who receives a gift in an audio room: either one chosen target, or every
 * listed user at once (all mic). The candidates live in targetUsers, and choices are marked
 * through each To's selected flag, which the list adapter draws as a 2dp border around the avatar.
 * The view switches between a collapsed single-target row (showTargetItem) and the expanded
 * horizontal list (showTargetList). Tapping a list item goes through targetSelectHandler, which
 * clears the selection, makes that user the target, collapses the view and tells the outside
 * listener.
 */
package com.welnotix.android.widget.live.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.fragment.live.mobile.LiveAudioManager;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.theme_manager.OnThemeChangeObserver;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.widget.HorizontalListView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.AudioRoomAppointmentDlg;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomSelectTargetUserView extends LinearLayout implements View.OnClickListener, OnDataChangeObserver, OnThemeChangeObserver {
    @BindView(R.id.id_select_target_list)
    HorizontalListView mSelectTargetList;
    @BindView(R.id.id_select_user_hint)
    TextView mHintView;
    @BindView(R.id.target_item)
    LinearLayout mTargetItem;
    @BindView(2131297832)
    RoundImageView mHeadIcon;
    @BindView(R.id.mic_index)
    RoundTextView mMicIndex;
    @BindView(R.id.nick_name)
    TextView mNickName;
    @BindView(R.id.more_user_list_action)
    ImageView mMoreUserListAction;
    @BindView(R.id.user_appointment_layout)
    LinearLayout mUserAppointmentLayout;
    @BindView(R.id.look_user_card)
    RoundTextView mLookUserCard;
    @BindView(R.id.audio_room_appointment)
    ImageView mAudioRoomAppointment;
    @BindView(R.id.mToAllMicIv)
    ImageView mToAllMicIv;
    @BindView(R.id.mToAllMicLayout)
    RelativeLayout mToAllMicLayout;
    /**
     * Outside callback, told only after a list item has been tapped; it is set through
     * setOnTargetUserSelectListener.
     */
    private OnTargetUserSelect selectListener;
    /**
     * The single current target. showTargetItem and onClick dereference it, so it must be set
     * through updateTargetUser or selectTargetUser before either runs.
     */
    private To targetUser;
    /**
     * True while every listed user except the current user is selected; it also picks the all-mic
     * icon.
     */
    private boolean allMicSelected;
    /**
     * List owned by this view and refilled by setGiftTargetList. The adapter reads it, and
     * setAllMic and clearSelection rewrite the selected flags of its entries.
     */
    private List<To> targetUsers = new ArrayList<>();
    /**
     * Internal handler that each list row calls on a tap; it is built once in
     * initTargetSelectHandler.
     */
    private OnTargetUserSelect targetSelectHandler;
    /**
     * Adapter for mSelectTargetList. Rows are reused through a view holder kept in the row's tag.
     */
    private BaseAdapter targetAdapter = new SimpleBaseAdapter() {

        @Override
        public int getCount() {
            return targetUsers != null ? targetUsers.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. A new row gets a holder stored in its tag, so
            // later binds skip the id lookups.
            View itemView = convertView;
            Object holder = null;
            if (itemView == null) {
                itemView = View.inflate(getContext(), R.layout.audio_room_target_user_item, null);
                holder = new UserStyle1ViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = convertView.getTag();
            }
            // The instanceof test also skips binding any row whose tag is not this holder.
            if (holder instanceof UserStyle1ViewHolder && targetUsers != null) {
                final To item = targetUsers.get(position);
                if (item != null) {
                    String pic = null;
                    if (item != null) {
                        pic = item.getPic();
                    }
                    // Glide loads the avatar centre-cropped, showing default_img until the image
                    // arrives. The border is 2dp for a selected user and 0 otherwise, which is how
                    // a selection shows in the list.
                    GlideApp.with(getContext()).load(pic).placeholder(R.drawable.default_img).centerCrop().into(((UserStyle1ViewHolder) holder).headIcon);
                    ((UserStyle1ViewHolder) holder).micIndexView.setText(String.valueOf(item.getMic_index()));
                    ((UserStyle1ViewHolder) holder).headIcon.setBorderWidth(item.isSelected() ? DisplayUtils.dp2px(2) : 0);
                    // The listener is replaced on every bind, not only when the row is inflated. A
                    // recycled row therefore reports the user it now shows, not the one it was
                    // first built for.
                    itemView.findViewById(R.id.target_item_layout).setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (targetSelectHandler != null) {
                                targetSelectHandler.onTargetUserSelected(item);
                            }
                            // Analytics tracking runs after the handler on every tap.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
            return itemView;
        }

        // Holds the avatar and the mic-number view of one row; the number goes into the view with
        // id star_flag.
        final class UserStyle1ViewHolder {
            /**
             * 圆形头像
             */
            private RoundImageView headIcon;
            private RoundTextView micIndexView;

            UserStyle1ViewHolder(View v) {
                headIcon = (RoundImageView) v.findViewById(2131297832);
                micIndexView = (RoundTextView) v.findViewById(R.id.star_flag);
            }
        }
    };

    private Context context;

    /**
     * This is the only constructor, so the view is built from XML. Its children are inflated and
     * bound right here.
     */
    public AudioRoomSelectTargetUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    public boolean isAllMicSelected() {
        return allMicSelected;
    }

    /**
     * Counts every listed user, whether selected or not.
     */
    public int getAllMicCount() {
        return targetUsers != null ? targetUsers.size() : 0;
    }

    /**
     * Resets the flags but leaves the all-mic icon and targetUser as they are. Callers redraw
     * afterwards, as the list handler does through updateTargetUser.
     */
    public void clearSelection() {
        this.allMicSelected = false;
        if (this.targetUsers != null) {
            for (To target : this.targetUsers) {
                target.setSelected(false);
            }
        }
    }

    /**
     * Makes targetUser the current target and refreshes the collapsed row. With isSelected true,
     * all-mic is turned off and the previous target is deselected first; with false, both are left
     * as they were. Example: mic index 3 with four listed users shows the more-users arrow, while
     * mic index 0 or a single listed user hides it.
     */
    public void updateTargetUser(To targetUser, boolean isSelected) {
        if (isSelected) {
            this.allMicSelected = false;
            mToAllMicIv.setImageResource(R.drawable.all_mic_unselected);
            if (this.targetUser != null) {
                this.targetUser.setSelected(false);
            }
        }
        this.targetUser = targetUser;
        // Marks the new target, then redraws the list so its border appears.
        this.targetUser.setSelected(true);
        targetAdapter.notifyDataSetChanged();
        if (!(targetUser.getMic_index() == 0 || targetUsers.size() == 1)) {
            mMoreUserListAction.setVisibility(VISIBLE);
        } else {
            mMoreUserListAction.setVisibility(GONE);
        }
        ImageUtils.requestImage(mHeadIcon, targetUser.getPic(), DisplayUtils.dp2px(22), DisplayUtils.dp2px(22), R.drawable.default_user_bg);
        mNickName.setText(targetUser.getNickName());
        // A mic index of 0 hides the number badge.
        if (targetUser.getMic_index() == 0) {
            mMicIndex.setVisibility(View.GONE);
            mMicIndex.setText(String.valueOf(targetUser.getMic_index()));
        } else {
            mMicIndex.setVisibility(View.VISIBLE);
            mMicIndex.setText(String.valueOf(targetUser.getMic_index()));
        }
        // The appointment button appears only for artists.
        if (!this.targetUser.isArtists()) {
            mLookUserCard.setVisibility(View.VISIBLE);
            mAudioRoomAppointment.setVisibility(View.GONE);
        } else {
            mLookUserCard.setVisibility(View.VISIBLE);
            mAudioRoomAppointment.setVisibility(View.VISIBLE);
        }
        // This check has the last word on the user card. INVISIBLE hides the card but keeps its
        // space in the row.
        if (LiveAudioManager.shouldHideUserCard()) {
            mLookUserCard.setVisibility(View.INVISIBLE);
        } else {
            mLookUserCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    /**
     * Replaces the contents of targetUsers with the given elements, then reapplies the current
     * all-mic state to them. setAllMic also expands the list, so every call ends in list mode.
     */
    public void setGiftTargetList(List<To> targets) {
        if (targetUsers.size() > 0) {
            targetUsers.clear();
        }
        mHintView.setTextColor(context.getResources().getColor(R.color.white));
        mHintView.setText(context.getResources().getString(R.string.present_to_dot));
        mToAllMicIv.setImageResource(this.allMicSelected ? R.drawable.all_mic_selected : R.drawable.all_mic_unselected);
        targetUsers.addAll(targets);
        setAllMic(this.allMicSelected);
    }

    /**
     * Passes isSelected false, so all-mic and the previous target's flag stay as they are.
     * autoExpand chooses between the expanded list and the single row.
     */
    public void selectTargetUser(To target, boolean autoExpand) {
        updateTargetUser(target, false);
        if (autoExpand) {
            showTargetList();
        } else {
            showTargetItem();
        }
    }

    /**
     * A red packet goes to one target: the all-mic selection is turned off, so only targetUser
     * stays selected.
     */
    public void onSpecialGiftSelected() {
        if (this.allMicSelected) {
            setAllMic(false);
        }
    }

    public void setOnTargetUserSelectListener(OnTargetUserSelect listener) {
        selectListener = listener;
    }

    /**
     * The order of steps matters. clearSelection wipes every flag, then updateTargetUser turns off
     * all-mic and marks only the tapped user, so the list ends with exactly that one entry
     * selected.
     */
    public void initTargetSelectHandler() {
        targetSelectHandler = new OnTargetUserSelect() {

            @Override
            public void onTargetUserSelected(To target) {
                clearSelection();
                updateTargetUser(target, true);
                showTargetItem();
                if (selectListener != null) {
                    selectListener.onTargetUserSelected(target);
                }
            }
        };
    }

    private void initViews() {
        // Inflates into this view with attachToRoot true, then binds. Binding needs the children
        // in place, or the required lookups fail.
        LayoutInflater.from(context).inflate(R.layout.audio_room_select_target_user, this, true);
        ButterKnife.bind(this);
        mTargetItem.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showTargetList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLookUserCard.setOnClickListener(this);
        mAudioRoomAppointment.setOnClickListener(this);
        mToAllMicLayout.setOnClickListener(this);
        initTargetSelectHandler();

    }

    /**
     * Expanded mode hides the single row and the card and appointment buttons, then redraws the
     * list.
     */
    private void showTargetList() {
        mTargetItem.setVisibility(View.GONE);
        mSelectTargetList.setVisibility(View.VISIBLE);
        targetAdapter.notifyDataSetChanged();
        mUserAppointmentLayout.setVisibility(View.GONE);
    }

    /**
     * Collapsed mode. The user card follows shouldHideUserCard and the appointment button shows
     * only for artists, as in updateTargetUser.
     */
    private void showTargetItem() {
        mTargetItem.setVisibility(View.VISIBLE);
        mSelectTargetList.setVisibility(View.GONE);
        mUserAppointmentLayout.setVisibility(View.VISIBLE);
        if (!targetUser.isArtists()) {
            mLookUserCard.setVisibility(LiveAudioManager.shouldHideUserCard() ? View.INVISIBLE : View.VISIBLE);
            mAudioRoomAppointment.setVisibility(View.GONE);
        } else {
            mLookUserCard.setVisibility(LiveAudioManager.shouldHideUserCard() ? View.INVISIBLE : View.VISIBLE);
            mAudioRoomAppointment.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is attached once inflation has finished; mSelectTargetList was already bound
        // in the constructor.
        mSelectTargetList.setAdapter(targetAdapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Card button: posts ISSUE_CLOSE_SEND_GIFT_PANEL, then opens the user dialog for
        // targetUser, built from its id and nick name.
        if (mLookUserCard == v) {
            Audience.User user = new Audience.User();
            user.setId(targetUser.getId());
            user.setNickName(targetUser.getNickName());
            user.setAudioRoomUser(true);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_SEND_GIFT_PANEL);
            UserInfoDialogNew mUserInfoDialogNew = new UserInfoDialogNew(getContext());
            mUserInfoDialogNew.showOperatePanel(user);
        } else if (mAudioRoomAppointment == v) {
            // Appointment button: opens the dialog for targetUser, copying its nick name, id and
            // picture.
            AudioRoomAppointmentDlg audioRoomAppointmentDlg = new AudioRoomAppointmentDlg(getContext());
            Message.AudioManyChat.AudioUser chatUser = new Message.AudioManyChat.AudioUser();
            chatUser.setNick_name(targetUser.getNickName());
            chatUser.setUser_id(targetUser.getId());
            chatUser.setPic_url(targetUser.getPic());
            audioRoomAppointmentDlg.setChatUser(chatUser);
            audioRoomAppointmentDlg.show();
        } else if (mToAllMicLayout == v) {
            // The all-mic button toggles the state.
            setAllMic(!this.allMicSelected);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets allMicSelected, swaps the icon and expands the list, then rewrites every flag. Example:
     * ids 5, 7 and 9 with current user 7 and all-mic on selects 5 and 9. With all-mic off and
     * targetUser being the entry with id 9, only that same object is selected, because the test
     * compares references. An empty list stops right after the icon and the expand.
     */
    private void setAllMic(boolean selected) {
        this.allMicSelected = selected;
        mToAllMicIv.setImageResource(this.allMicSelected ? R.drawable.all_mic_selected : R.drawable.all_mic_unselected);
        showTargetList();
        if (targetUsers == null || targetUsers.isEmpty()) {
            return;
        }
        if (this.allMicSelected) {
            // select everyone on mic except the current user
            for (To target : targetUsers) {
                target.setSelected(target.getId() != UserUtils.getUserId());
            }
        } else {
            for (To target : targetUsers) {
                target.setSelected(target == targetUser);
            }
        }
        targetAdapter.notifyDataSetChanged();
    }

    public void onRefresh() {

    }

    @Override
    public void onDataChanged(IssueKey issueKey, Object value) {

    }

    @Override
    public void onThemeChange(ThemeEnum theme) {

    }

    /**
     * Used both for the outside listener and for taps on list rows.
     */
    public interface OnTargetUserSelect {
        public void onTargetUserSelected(To target);
    }
}
