/*
 * Renders a family's member list as rows grouped under big-leader, leaders and member headers, and
 * lets a viewer with the right privilege manage a member by long press. getView picks each row's
 * header by comparing the row's leader tag with the tag of the row before it, so the list must be
 * ordered with the tag-1 entry first, then tag-2 entries, then the rest. A long press checks the
 * logged-in user's cached family info and privilege, then opens showBigLeaderManageDialog. The
 * dialog's first item calls requestKickOutMember and its second calls requestChooseMemberType.
 * Both requests edit mResult's list and the cached FamilyInfoResult on success, then call
 * notifyDataSetChanged, so the adapter list and the cache change together.
 */
package com.welnotix.android.widget.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.BaseListAdapter;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FamilyMemberData;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyMemberListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;

public class FamilyMemberListAdapter extends BaseListAdapter {
    private static final int LEADER = 2;
    private static final int MEMBER = 4;
    /**
     * Replaced by setResult and also edited in place by the request callbacks; getView assumes it
     * is non-null whenever getCount is above zero.
     */
    private FamilyMemberListResult mResult;
    private Context mContext;
    /**
     * Compared with the viewer's own family id, so management is offered only inside the viewer's
     * family.
     */
    private long mFamilyId;

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setResult(FamilyMemberListResult result) {
        mResult = result;
    }

    public FamilyMemberListResult getResult() {
        return mResult;
    }

    public FamilyMemberListAdapter(Context context, long familyId) {
        mContext = context;
        mFamilyId = familyId;
    }

    @Override
    public int getCount() {
        // A null result counts as an empty list, so no row is requested before data arrives.
        return mResult == null ? 0 : mResult.getDataList().size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets the header visibility again instead of
        // relying on the inflated default.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.family_member_list_item, null);
        }
        //显示/隐藏 村长/村委/村员 分组标题
        final FamilyMemberData data = mResult.getDataList().get(position);
        // Headers traced with tags [1, 2, 2, -1]: row 0 gets the big-leader header and action
        // prompt, row 1 (2 after 1) the leaders header, row 2 none (2 after 2), row 3 (not 2,
        // after 2) the member header. With [1, -1], row 1 reaches the third branch and gets the
        // member header directly.
        if (position == 0 && data.getLeaderTag() == 1) {
            convertView.findViewById(R.id.id_leader_level).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.id_action_prompt).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.id_leader_level_text)).setText(mContext.getString(R.string.family_big_leader));
        } else if (position > 0 && mResult.getDataList().get(position - 1).getLeaderTag() == 1 && mResult.getDataList().get(position).getLeaderTag() == 2) {
            convertView.findViewById(R.id.id_leader_level).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.id_action_prompt).setVisibility(View.INVISIBLE);
            ((TextView) convertView.findViewById(R.id.id_leader_level_text)).setText(mContext.getString(R.string.family_leaders));
        } else if (position > 0 && (mResult.getDataList().get(position - 1).getLeaderTag() == 2 || mResult.getDataList().get(position - 1).getLeaderTag() == 1) && mResult.getDataList().get(position).getLeaderTag() != 2) {
            convertView.findViewById(R.id.id_leader_level).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.id_action_prompt).setVisibility(View.INVISIBLE);
            ((TextView) convertView.findViewById(R.id.id_leader_level_text)).setText(mContext.getString(R.string.member));
        } else {
            convertView.findViewById(R.id.id_leader_level).setVisibility(View.GONE);
        }
        ImageUtils.requestImage((ImageView) convertView.findViewById(R.id.family_member_pic), data.getPic(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
        // The level comes from the member's total coin spend; the icon level and the digital level
        // both come from this one info object and are narrowed to int for the span helper.
        LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(data.getFinance().getCoinSpendTotal());
        long userLevel = userLevelInfo.getLevel();
        TextView levelTextView = (TextView) convertView.findViewById(R.id.family_member_level);
        LevelSpanUtils.setUserLevelIcon(mContext, levelTextView, (int) userLevel, DisplayUtils.dp2px(14), (int)userLevelInfo.getDigitalLevel());
        ((TextView) convertView.findViewById(R.id.family_member_name)).setText(data.getNickName());
        convertView.findViewById(R.id.id_family_member_info).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (UserUtils.isAlreadyLogin()) {
                    // The tag-1 entry can't be managed, so the press isn't consumed.
                    if (data.getLeaderTag() == 1) {
                        return false;
                    }
                    UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
                    FamilyInfoResult familyInfoResult = UserCache.INSTANCE.getFamilyInfo();
                    // Management needs cached family info, a viewer who is not the pressed member,
                    // and a viewer whose family is the one shown here; the next check also needs a
                    // big leader set and the cache to describe that same family.
                    if (familyInfoResult != null && familyInfoResult.getData() != null && userInfo != null && userInfo.getId() != data.getId() && userInfo.getFamily().getFamilyId() == mFamilyId) {
                        if (familyInfoResult.getData().getBigLeader() != null && userInfo.getFamily().getFamilyId() == familyInfoResult.getData().getId()) {
                            // Privilege 2 always gets the member menu with the vice-leader flag,
                            // whatever the target's tag; privilege 1 gets the leader menu when the
                            // target has tag 2 and the member menu otherwise. Any other privilege
                            // falls through to return false.
                            if (userInfo.getFamily().getFamilyPriv() == 2) {
                                showBigLeaderManageDialog(false, true, position);
                                return true;
                            } else if (userInfo.getFamily().getFamilyPriv() == 1) {
                                showBigLeaderManageDialog(data.getLeaderTag() == 2, false, position);
                                return true;
                            }
                        }
                    }
                }
                // The long press is consumed only when the dialog is shown; otherwise the click
                // listener below may also fire on release.
                return false;
            }
        });
        convertView.findViewById(R.id.id_family_member_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserZoneActivity.class);
                intent.putExtra("from_user_name", data.getNickName());
                intent.putExtra("from_user_id", data.getId());
                intent.putExtra("from_user_pic_url", data.getPic());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * isLeader selects the leader array; otherwise isViceLeader chooses between the two member
     * arrays. Item 0 kicks the member and item 1 changes their type; other indices do nothing.
     */
    private void showBigLeaderManageDialog(final boolean isLeader, boolean isViceLeader, final int resultPosition) {
        TextListDialog dialog = new TextListDialog(mContext, new OnValueSelectListener<Object>() {
            @Override
            public void onValueSelected(Dialog dialog, PopupWindow window, int position, String text, String subText, long value, Object extraData) {
                if (position == 0) {
                    requestKickOutMember(resultPosition, isLeader);
                } else if (position == 1) {
                    requestChooseMemberType(resultPosition, isLeader);
                }
            }
        });
        dialog.setTitleRes(R.string.family_member_manage_title);
        dialog.getListControler().setTextColor(mContext.getResources().getColor(R.color.standard_txt_thin_gray));
        dialog.getListControler().setShowData(mContext.getResources().getStringArray(isLeader ? R.array.family_bigleader_manage_leader_array : (isViceLeader ? R.array.family_viceleader_manage_member_array : R.array.family_bigleader_manage_member_array)));
        dialog.show();
    }

    /**
     * isLeader true sends type 4 to demote a leader, false sends type 2 to promote a member. The
     * position is checked against the bounds because the list may have changed since the dialog
     * opened.
     */
    private void requestChooseMemberType(final int position, final boolean isLeader) {
        String token = UserUtils.getAccessToken();
        if (token == null) {
            return;
        }
        if (position < 0 || position >= mResult.getDataList().size()) {
            return;
        }
        final FamilyMemberData memberData = mResult.getDataList().get(position);
        FamilyAPI.requestChooseMemberType(token, memberData.getId(), isLeader ? 4 : 2)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                FamilyInfoResult result = UserCache.INSTANCE.getFamilyInfo();
                // Local edits happen only when hosted by FamilyDetailsActivity with cached family
                // info; otherwise the server change succeeds but the list shown is left as it was.
                if (!(mContext instanceof FamilyDetailsActivity) || result == null || memberData == null) {
                    return;
                }
                if (!isLeader) {
                    mResult.getDataList().remove(memberData);
                    memberData.setLeaderTag(2);
                    result.getData().getLeaders().add(memberData);
                    // Index 1 puts the promoted member right after the big-leader row at index 0,
                    // so the header logic places it under leaders; for example, promoting the last
                    // row of tags [1, 2, -1, -1] gives [1, 2, 2, -1].
                    mResult.getDataList().add(1, memberData);
                    PromptUtils.showToast(R.string.success_to_choose_leader);
                } else {
                    result.getData().getLeaders().remove(memberData);
                    mResult.getDataList().remove(memberData);
                    // Tag -1 plus appending at the end keeps the demoted member after all leaders,
                    // under the member header.
                    memberData.setLeaderTag(-1);
                    mResult.getDataList().add(memberData);
                    PromptUtils.showToast(R.string.success_to_choose_member);
                }
                // The list is refreshed first, then the edited family info is written back to the
                // cache.
                notifyDataSetChanged();
                UserCache.INSTANCE.setFamilyInfo(result);
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // A permission-denied promotion shows a dialog with an explanation; every other
                // failure shows a toast whose text depends on the direction of the change.
                if (!isLeader && baseResult.getCode() == ResultCode.PERMISSION_DENIED.getCode()) {
                    showPromptDialog(mContext.getResources().getString(R.string.family_bigleader_prompt_leader_notice));
                } else {
                    if (!isLeader) {
                        PromptUtils.showToast(R.string.fail_to_choose_leader);
                    } else {
                        PromptUtils.showToast(R.string.fail_to_choose_member);
                    }
                }
            }
        });
    }

    /**
     * On success the member always leaves the list. A leader also leaves the cached leaders, and
     * the cached member count drops by one only under FamilyDetailsActivity; both steps may run,
     * each writing the cache.
     */
    private void requestKickOutMember(int position, final boolean isLeader) {
        String token = UserUtils.getAccessToken();
        if (token == null) {
            return;
        }
        if (position >= mResult.getDataList().size()) {
            return;
        }
        final FamilyMemberData memberData = mResult.getDataList().get(position);
        FamilyAPI.requestKickOutMember(token, memberData.getId())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // Removal is by object rather than by index, since positions may have shifted
                // while the request was in flight.
                mResult.getDataList().remove(memberData);
                FamilyInfoResult result = UserCache.INSTANCE.getFamilyInfo();

                if (isLeader && result != null) {
                    result.getData().getLeaders().remove(memberData);
                    UserCache.INSTANCE.setFamilyInfo(result);
                }
                if (mContext instanceof FamilyDetailsActivity && result != null) {
                    result.getData().setMemberCount(result.getData().getMemberCount() - 1);
                    UserCache.INSTANCE.setFamilyInfo(result);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                PromptUtils.showToast(R.string.fail_to_kick_family_member);
            }
        });
    }

    /**
     * Shows a one-button dialog with a fixed failure title and the given text as secondary text;
     * null or empty content becomes an empty string.
     */
    private void showPromptDialog(String content) {
        StandardDialog dialog = new StandardDialog(mContext);
        dialog.setContentText(R.string.job_failed);
        dialog.setViceContentText(StringUtils.isEmpty(content) ? "" : content);
        dialog.setPositiveButtonText(R.string.just_know_about_text);
        dialog.setNegativeButtonVisible(false);
        if (!dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }
}
