/*
 * Shows one family's members in a list, with section headers worked out from each member's leader
 * tag, and lets a logged-in viewer with family rights long-press a member to remove them or change
 * their leader status. The caller passes the list in with setMemberList. getView then reads rows
 * by position. showManageDialog sends the chosen option to kickMember or changeLeaderStatus, which
 * call FamilyAPI. On success, their callbacks edit the same list in place, update the cached
 * family info and the cached member list, and redraw the rows. Tapping a row opens that member's
 * personal page.
 */
package com.welnotix.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FamilyMemberData;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyMemberListResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class FamilyMemberListAdapter extends BaseListAdapter {

	private Context context;
	/**
	 * getView and the request callbacks share this list, and the callbacks edit it in place.
	 * getCount treats null as empty, but getView and the manage actions read it without a null
	 * check.
	 */
	private FamilyMemberListResult memberList;
	/**
	 * Family being shown. The long press compares it with the viewer's own family, and it ends the
	 * cache key FAMILY_MEMBER_LIST_BY_ID plus this id.
	 */
	private long familyId;

	public FamilyMemberListAdapter(Context context,long currentFamilyId) {
		this.context = context;
		this.familyId = currentFamilyId;
	}

	@Override
	public int getCount() {
		if (memberList == null) {
			return 0;
		}
		return memberList.getDataList().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up straight from memberList by position, so the item and id accessors
		// return placeholder values.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every branch below must set the header's visibility again rather
		// than rely on what the layout starts with.
		if (convertView == null) {
			convertView = XMLParseInstrumentation.inflate(context, R.layout.family_member_list_item, null);
		}
		final FamilyMemberData member = memberList.getDataList().get(position);
		// Headers assume the list is ordered tag 1, then tag 2, then the rest. For tags [1,2,2,0]:
		// row 0 gets the big-leader header with the action prompt, and row 1 (previous 1, current
		// 2) gets the leaders header. Row 2 (previous 2, current 2) fails both later tests, so its
		// header is hidden. Row 3 (previous 2, current 0) gets the member header.
		if(position == 0 && member.getLeaderTag()==1){
			convertView.findViewById(R.id.id_leader_level).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.id_action_prompt).setVisibility(View.VISIBLE);
			((TextView)convertView.findViewById(R.id.id_leader_level_text)).setText(context.getString(R.string.family_big_leader));
		}
		else if(position > 0 && memberList.getDataList().get(position - 1).getLeaderTag()==1 && memberList.getDataList().get(position).getLeaderTag()==2){
			convertView.findViewById(R.id.id_leader_level).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.id_action_prompt).setVisibility(View.INVISIBLE);
			((TextView)convertView.findViewById(R.id.id_leader_level_text)).setText(context.getString(R.string.family_leaders));
		}
		else if(position > 0 && (memberList.getDataList().get(position  - 1).getLeaderTag()==2 || memberList.getDataList().get(position  - 1).getLeaderTag()==1) && memberList.getDataList().get(position).getLeaderTag()!=2){
			// Covers the first ordinary member after any leader. For tags [1,0], row 1 gets the
			// member header directly because there are no tag-2 leaders.
			convertView.findViewById(R.id.id_leader_level).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.id_action_prompt).setVisibility(View.INVISIBLE);
			((TextView)convertView.findViewById(R.id.id_leader_level_text)).setText(context.getString(R.string.member));
		}
        else{
			// Every other row is in the middle of a section, so its header is removed from the
			// layout.
			convertView.findViewById(R.id.id_leader_level).setVisibility(View.GONE);
		}
		ImageUtils.requestImage(((ImageView) convertView.findViewById(R.id.family_member_pic)), member.getPic(),
				DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
		// Level comes from the member's total coins spent. Both level values are narrowed to int
		// for the span.
		LevelUtils.LevelInfo levelInfo = LevelUtils.getUserLevelInfo(member.getFinance().getCoinSpendTotal());
		long level = levelInfo.getLevel();
		TextView actorLevel = (TextView) convertView.findViewById(R.id.family_member_level);
		LevelSpanUtils.setLevelSpan(context,actorLevel,(int)level, DisplayUtils.dp2px(14),(int) levelInfo.getDigitalLevel());
		((TextView) convertView.findViewById(R.id.family_member_name)).setText(member.getNickName());
		// The manage dialog opens only when a logged-in viewer long-presses another member who is
		// not tag 1, in this same family, and the cached family matches it. The long press is
		// consumed only when the dialog is shown; otherwise the platform also delivers the click
		// on release.
		convertView.findViewById(R.id.id_family_member_info).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(UserUtils.isAlreadyLogin()) {
					if (member.getLeaderTag() != 1) {
						UserInfo currentUserInfo = UserUtils.getUserInfo().getData();
						FamilyInfoResult familyInfo = Cache.getMyFamily();
						// Stops when the cached family or the viewer's info is missing, or when
						// the viewer pressed their own row.
						if(familyInfo!=null && familyInfo.getData()!=null && currentUserInfo!=null && !(currentUserInfo.getId()==member.getId()) ) {
							if (currentUserInfo.getFamily().getFamilyId() == familyId) {
								// The cached family must have a big leader and must be the
								// viewer's family, so a stale cache of another family is not
								// trusted.
								if(familyInfo.getData().getBigLeader()!=null && currentUserInfo.getFamily().getFamilyId()==familyInfo.getData().getId()) {
									// Privilege 2 always gets the member-management options.
									// Privilege 1 gets the leader options for a tag-2 member and
									// the member options otherwise. Any other privilege reaches
									// the final false.
									if (currentUserInfo.getFamily().getFamilyPriv() == 2) {
										showManageDialog(false, true, position);
										return true;
									} else if (currentUserInfo.getFamily().getFamilyPriv() == 1) {
										showManageDialog((member.getLeaderTag() == 2), false, position);
										return true;
									}
								}
								else
									return false;
							} else
								return false;
						} else
							return false;
					}
				}
				return false;
			}
		});
		convertView.findViewById(R.id.id_family_member_info).setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The monitoring enter and end calls bracket the click, and the analytics click is
				// recorded after it.
				MethodInfo.onClickEventEnter(v, FamilyMemberListAdapter.class);
				// 进入用户个人页
				Intent intent = new Intent(context, UserZoneActivity.class);
				// UserZoneActivity receives the member's nickname, id and picture URL under these
				// keys.
				intent.putExtra("from_user_name", member.getNickName());
				intent.putExtra("from_user_id", member.getId());
				intent.putExtra("from_user_pic_url", member.getPic());
				context.startActivity(intent);
				MethodInfo.onClickEventEnd();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}

	/**
	 * isLeader is checked before isMemberManage. A privilege-1 viewer on a tag-2 member gets the
	 * big-leader/leader array, and on any other member the big-leader/member array. A privilege-2
	 * viewer gets the vice-leader/member array. The row position from the long press is carried
	 * through to the chosen action.
	 */
	private void showManageDialog(final boolean isLeader, final boolean isMemberManage, final int position){
		TextListDialog<Object> dialog = new TextListDialog<>(context, new OnValueSelectListener<Object>() {
            @Override
            public void onValueSelected(Dialog holdedDialog,PopupWindow holdedPopupWindow, int currentIndex, String text, String subject, long number,Object holdedArrayObject) {
                // Option 0 always removes the member and option 1 always changes leader status,
                // whichever array is shown. Other indices do nothing.
                if(currentIndex == 0){
                    kickMember(position, isLeader);
                } else if(currentIndex == 1){
                    changeLeaderStatus(position,isLeader);
                }
            }
        });
		dialog.setTitleText(R.string.family_member_manage_title);
		dialog.getTextList().setTextColor(context.getResources().getColor(R.color.standard_txt_thin_gray));
		int id;
		if(isLeader){
			id = R.array.family_bigleader_manage_leader_array;
		}
		else if(isMemberManage){
            id = R.array.family_viceleader_manage_member_array;
        }
		else{
			id = R.array.family_bigleader_manage_member_array;
		}
		dialog.getTextList().setTextArray(context.getResources().getStringArray(id));
		dialog.show();
	}

	private void changeLeaderStatus(final int position,final boolean isLeader){
		String token = UserUtils.getAccessToken();
		// Without an access token the request is skipped silently.
		if(token == null) return;
		if(position >= 0 && position < memberList.getDataList().size()) {
			final FamilyMemberData member = memberList.getDataList().get(position);
			// Sends privilege 4 to demote a leader and 2 to promote a member.
			FamilyAPI.setMemberPriv(token,member.getId(),isLeader ? 4 : 2).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
				@Override
				public void onRequestSuccess(BaseResult result) {
					FamilyInfoResult familyInfo = Cache.getMyFamily();
					// Local and cached data are updated only when the host is
					// FamilyDetailsActivity. Otherwise success gives no feedback.
					if(context instanceof FamilyDetailsActivity) {
						if(familyInfo!=null && member!=null) {
                            // A promoted member moves to index 1, just after the big leader at
                            // index 0, so the header logic puts them under leaders. For example,
                            // promoting row 2 of tags [1,0,0] gives [1,2,0].
                            if(!isLeader) {
                                memberList.getDataList().remove(member);
                                member.setLeaderTag(2);
                                familyInfo.getData().getLeaders().add(member);
                                memberList.getDataList().add(1,member);
                                PromptUtils.showToast(R.string.success_to_choose_leader);
                            } else {
                                // A demoted member is set to tag -1 and appended, so they land in
                                // the members section at the end.
                                familyInfo.getData().getLeaders().remove(member);
								memberList.getDataList().remove(member);
								member.setLeaderTag(-1);
                                memberList.getDataList().add(member);
                                PromptUtils.showToast(R.string.success_to_choose_member);
                            }
							// Redraws first, then saves both the updated family info and the
							// edited list to the cache.
							notifyDataSetChanged();
							Cache.setMyFamily(familyInfo);
							Cache.putCache(ObjectCacheID.FAMILY_MEMBER_LIST_BY_ID.name() + familyId,memberList);
						}
					}

				}

				@Override
				public void onRequestFailure(BaseResult baseResult) {
                    // A permission-denied failure on promotion shows an explanatory dialog. Other
                    // promotion failures and all demotion failures show a toast.
                    if(!isLeader && baseResult.getCode() == ResultCode.PERMISSION_DENIED.getCode()) {
                        showNoticeDialog(context.getResources().getString(R.string.family_bigleader_prompt_leader_notice));
                    } else if(!isLeader){
                        PromptUtils.showToast(R.string.fail_to_choose_leader);
                    } else {
                        PromptUtils.showToast(R.string.fail_to_choose_member);
                    }
				}
			});
		}
	}

	private void kickMember(final int position,final boolean isLeader){
		String token = UserUtils.getAccessToken();
		if(token == null) return;
		if(position < memberList.getDataList().size()) {
			final FamilyMemberData member = memberList.getDataList().get(position);
			FamilyAPI.kickOutMember(token,member.getId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
				@Override
				public void onRequestSuccess(BaseResult result) {
					// The member comes off the shared list first. Cached leaders are edited only
					// when the removed member was a leader.
					memberList.getDataList().remove(member);
					FamilyInfoResult familyInfo = Cache.getMyFamily();
					if(isLeader && familyInfo!=null) {
                        familyInfo.getData().getLeaders().remove(member);
                        Cache.setMyFamily(familyInfo);
                    }
					Cache.putCache(ObjectCacheID.FAMILY_MEMBER_LIST_BY_ID.name() + familyId,memberList);
                    // The cached member count drops by one only when the host is
                    // FamilyDetailsActivity.
                    if(context instanceof FamilyDetailsActivity) {
						if(familyInfo!=null) {
							familyInfo.getData().setMemberCount(familyInfo.getData().getMemberCount() - 1);
							Cache.setMyFamily(familyInfo);
						}
					}
					notifyDataSetChanged();
				}

				@Override
				public void onRequestFailure(BaseResult baseResult) {
					PromptUtils.showToast(R.string.fail_to_kick_family_member);
				}
			});
		}
	}

    /**
     * Shows a single-button dialog with a fixed failure title. The given text becomes the
     * secondary line, and null or empty becomes "".
     */
    private void showNoticeDialog(String strvalue) {
        StandardDialog dialog = new StandardDialog(context);
        dialog.setContentText(R.string.job_failed);
        dialog.setViceContentText(StringUtils.isEmpty(strvalue) ? "" : strvalue);
        dialog.setPositiveButtonTextResId(R.string.just_know_about_text);
        dialog.setNegativeButtonVisible(false);
        if (!dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

	/**
	 * Only replaces the reference, so the caller must call notifyDataSetChanged afterwards.
	 */
	public void setMemberList(FamilyMemberListResult result) {
		memberList = result;
	}
}
