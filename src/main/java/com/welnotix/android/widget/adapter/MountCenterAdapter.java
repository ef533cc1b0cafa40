/*
 * Lays out a mount catalogue as RecyclerView rows: each category gets a title row, then rows of up
 * to mColumnLine mounts. After the categories comes a final section built from the map entry under
 * key 0, whose title shows only when mOpCount is non-zero. update stores the lists, row and column
 * counts, reference time and callback, then refreshes every row. onExtendBindView asks
 * getDataForIndex what a row holds and then hides it, fills a line of mounts or shows a title.
 * Each mount's button gets one of four states from its effective time, unlock flag and the user's
 * level, and mountItemOnClickListener turns taps into Callback calls or the details screen.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.activity.shop.MountDetailsActivity;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>坐骑中心适配器</p>
 *
 */
public class MountCenterAdapter extends BaseRecyclerViewAdapter {

	private List<MountListResult.CategoriesItem> mCategoriesList;// 分类列表
	private Map<Integer, List<MountListResult.MountItem>> mMountSortMap; // 分类对象包装结果
	/**
	 * Pixel size requested for every mount image, converted once from 100 by 75 dp when the
	 * adapter is built.
	 */
	private int iconWidth = DisplayUtils.dp2px(100);
	private int iconHeight = DisplayUtils.dp2px(75);
	/**
	 * Total rows supplied by the caller; getAdapterItemCount returns it unchanged, so it alone
	 * decides how many rows are bound, and it is 0 until update runs.
	 */
	private int mRowLine;
	/**
	 * Mounts per row; it sizes each ViewHolder's arrays and splits each category's list into
	 * lines.
	 */
	private int mColumnLine;
	private Context mContext;
	/**
	 * Reference time compared with each mount's effective time: a mount counts as within its
	 * period only when this is non-zero and the effective time is later, and the difference gives
	 * the remaining days.
	 */
	private long mCurMillis; // 当前使用坐骑的截止时间，0代表没有使用过
	private long mCurMountId; // 当前使用坐骑ID
	private Callback mCallback; // 回调
	private int mOpCount=0; // 坐骑运营列表总数，影响"绝版珍藏座驾"分类是否显示

	public MountCenterAdapter(Context con) {
		this.mContext = con;
	}

	public void setCurMountId(long id) {
		this.mCurMountId = id;
	}

	/**
	 * Replaces all display state at once and refreshes every row; the list and map are kept by
	 * reference, and the callback may be null because every use checks it.
	 */
	public void update(List<MountListResult.CategoriesItem> catalist, Map<Integer, List<MountListResult.MountItem>> map, int mRowLine,
					   int mColumnLine, long curMillis, int mOpCount,Callback callback) {
		this.mMountSortMap = map;
		this.mCategoriesList = catalist;
		this.mRowLine = mRowLine;
		this.mColumnLine = mColumnLine;
		this.mCurMillis = curMillis;
		this.mCallback = callback;
		this.mOpCount = mOpCount;
		this.notifyDataSetChanged();
	}

	@Override
	public int getAdapterItemCount() {
		return mRowLine;
	}

	@Override
	public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mount_center_line, parent, false));
	}

	@Override
	public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
		// The row index goes through getDataPosition before it is mapped to a title, a line of
		// mounts or null.
		Object data = getDataForIndex(getDataPosition(position));

		// null is the single blank row given to an empty category, so both halves of the row are
		// hidden.
		if(data == null) {
		    ((ViewHolder)holder).mListTabView.setVisibility(View.GONE);
            ((ViewHolder)holder).mTitleTabView.setVisibility(View.GONE);
		}else if(data instanceof ArrayList){
		    // An empty line comes from the final section when the index runs past its last filled
		    // line, and it is hidden the same way.
		    if (((ArrayList) data).size()==0){
                ((ViewHolder)holder).mListTabView.setVisibility(View.GONE);
                ((ViewHolder)holder).mTitleTabView.setVisibility(View.GONE);
            }else{
                fillConvertView((ViewHolder)holder, (List<MountListResult.MountItem>) data);
            }
		}else if(data instanceof MountListResult.CategoriesItem){
            // position > 0 keeps the spacer off the title in the very first row.
            showTitleView((ViewHolder)holder,(MountListResult.CategoriesItem) data,position>0);
		}
	}

	/**
	 * Walks the categories in order, subtracting each one's rows from pos: one title row, then
	 * ceil(size / mColumnLine) lines, or one blank row if the category is empty. With 3 columns
	 * and a first category of 7 mounts, rows 0-3 belong to it: pos 2 becomes 1 after the title and
	 * returns mounts 3 to 5, while pos 4 drops to 0 and returns the next category's title.
	 */
	private Object getDataForIndex(int pos) {
		for (MountListResult.CategoriesItem item : mCategoriesList) {
			if (pos <= 0){return item;} // 在此区域是标题内容
			// Lists are looked up by the category id cast to int, and a missing entry counts as
			// empty.
			List<MountListResult.MountItem> list = mMountSortMap.get((int) item.getId());
			if (list==null) {list = new ArrayList<>(0);}
			if (list.size() == 0 && pos == 1){return null;} // 1.没有内嵌内容，但需要显示标题栏，标题栏处于后面，所以只显示一个空白item
			pos-=1;
			if (pos < (int)Math.ceil((double)list.size()/mColumnLine))	{return this.getLineItems(list, pos);} // 内嵌内容
			// An empty category still subtracts 1 because its blank row took a slot even though it
			// has no lines.
			pos-=(list.size()==0)? 1:(int)Math.ceil((double)list.size()/mColumnLine);
		}

		// Once every category has been passed, the remaining rows come from the list stored under
		// key 0.
		List<MountListResult.MountItem> list0 = mMountSortMap.get(0);
		if (pos==0) {
			// A title with status false is hidden by showTitleView, so with mOpCount 0 this row
			// shows nothing.
			return mOpCount==0? new MountListResult.CategoriesItem(null, false):new MountListResult.CategoriesItem("绝版珍藏座驾", true);  // 绝版座驾标题，当无绝版内容时，清除标题显示
		}
		pos-=1;
		// The bound is the item count, not the line count, so indexes past the last filled line
		// get an empty list that binds as a hidden row.
		if (pos<list0.size()) return this.getLineItems(list0, pos);
		return new MountListResult.CategoriesItem(null, false); // 不想显示的标题内容。
	}

	/**
	 * Returns the slice that starts at pos * mColumnLine, clipped at the end of the list; with 3
	 * columns and 7 mounts, pos 2 yields only the mount at index 6.
	 */
	private List<MountListResult.MountItem> getLineItems(List<MountListResult.MountItem> mlist,int pos) {
		List<MountListResult.MountItem> list = new ArrayList<>(mColumnLine);
		for (int i = 0; i < mColumnLine; i++) {
			if(mlist.size() > pos*mColumnLine+i)	{list.add(mlist.get(pos*mColumnLine+i));}
		}
		return list;
	}

	/**
	 * <p>坐骑颜值列表填充显示</p>
	 * @param holder
	 * @param list
	 */
	private void fillConvertView(ViewHolder holder,List<MountListResult.MountItem> list) {
		holder.mListTabView.setVisibility(View.VISIBLE);
		holder.mTitleTabView.setVisibility(View.GONE);
		if (list!=null && list.size() > 0) {
			// All three cells are hidden first, so a short final line leaves its trailing cells
			// blank while they keep their width; cells for the items present are made visible in
			// the loop.
			holder.mMountViews[0].setVisibility(View.INVISIBLE);
			holder.mMountViews[1].setVisibility(View.INVISIBLE);
			holder.mMountViews[2].setVisibility(View.INVISIBLE);
			for (int i = 0; i < list.size(); i++) {
				// Hints are cleared first because a recycled row keeps its old text and not every
				// branch below sets a new one.
				holder.mMountHints[i].setText(null);
				MountListResult.MountItem item = list.get(i);
				// Tapping the icon always uses click type 2, which opens the details screen
				// whatever the button state is.
				holder.mMountIcons[i].setOnClickListener(new mountItemOnClickListener(item, 2)); // 点击图标查看详情
				holder.mMountNames[i].setText(item.getName());
				holder.mMountViews[i].setVisibility(View.VISIBLE);
				if (mCurMillis!=0 && item.getEffectiveTime() > mCurMillis) { // 已开坐骑有效期内
					if (item.getId() == mCurMountId) {
						setMountButtonStatus(holder, i, 1, item); // 使用状态，点击取消
					}else{
						setMountButtonStatus(holder, i, 0, item); // 未使用状态，点击启用
					}
					// Integer division drops the partial day and 1 is added, so 1.5 days left
					// shows 2 and 10 minutes left shows 1.
					int c = (int) ((item.getEffectiveTime() - mCurMillis) / 86400000) + 1; // 剩余天数！！
					setTextStr(holder.mMountEffective[i], String.format(mContext.getString(R.string.effective_time), c)); // 有效期
					holder.mMountHints[i].setText(item.getExpRatioStr(mContext));
				} else { 	// 未开 或 已开但没有在有效期内，判断按钮状态
					setTextStr(holder.mMountEffective[i], null); 	// 初始化有效期提示
					if (item.getEffectiveTime() > 0 && item.isUnlock()) { // 曾开通已过期，且已解锁
						setMountButtonStatus(holder, i, 2, item); // 点击显示详情
					}else if(item.isUnlock() && UserUtils.isAlreadyLogin()){ // 可解锁且用户已登录
						// The user's level is derived from total coin spending in the cached user
						// info.
						int turnlv = (int) LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal()).getLevel();
						if (turnlv < item.getUnlockLevel()) { // 用户等级未解锁
							holder.mMountHints[i].setText(item.getUnlockDesc()+getResString(R.string.mount_un_lock));
							// The content string replaces the default label, so the greyed button
							// names the level it needs.
							setMountButtonStatus(holder, i, 3, item, LevelUtils.getLevelName(item.getUnlockLevel())+getResString(R.string.mount_un_lock)); // 等级未解锁状态，置灰按钮，显示解锁等级
						}else{ // 用户等级解锁
							holder.mMountHints[i].setText(item.getExpRatioStr(mContext));
							setMountButtonStatus(holder, i, 0, item); // 正常未开启状态，点击申请开通
						}
					}else{
						// Reached when the mount is not unlocked or no user is logged in.
						setMountButtonStatus(holder, i, 3, item); // 等待解锁状态，置灰按钮，
					}
				}
			}
		}
	}

	/**
	 * <p>标题栏显示情况</p>
	 * @param holder
	 * @param data item
	 * @param isGap 判断是否满足分割条显示
	 */
	private void showTitleView(ViewHolder holder, MountListResult.CategoriesItem data, boolean isGap) {
        holder.mListTabView.setVisibility(View.GONE);
		if (data.getStatus()){
            holder.mTitleTabView.setVisibility(View.VISIBLE);
            holder.mTitleName.setText(data.getName());
            holder.mTieleSpaceView.setVisibility(isGap?View.VISIBLE: View.GONE);
		}else {
            holder.mTitleTabView.setVisibility(View.GONE);
		}
	}

	/**
	 * <p>设置坐骑图标及按钮状态</p>
	 * @param holder
	 * @param iconpos
	 * @param buttonstatus
	 * @param data
	 */

	private void setMountButtonStatus(ViewHolder holder, int iconpos, int buttonstatus, MountListResult.MountItem data) {
		setMountButtonStatus(holder, iconpos, buttonstatus, data, null);
	}

	/**
	 * Applies one of four looks to the cell's button and binds its click: 0 enable, 1 cancel, 2
	 * details, 3 disabled. Colors left at 0 in a state are still written to the delegate, so each
	 * call fully overwrites what a recycled button showed before.
	 */
	private void setMountButtonStatus(ViewHolder holder, int iconpos, int buttonstatus, MountListResult.MountItem data, String content) {
		ImageView icon = holder.mMountIcons[iconpos];
		// The boolean passed to requestImage is true only for state 3.
		ImageUtils.requestImage(icon, data.getPicUrl(), buttonstatus > 2, iconWidth, iconHeight, R.drawable.img_room_def);

		// State 2 sets its own hint because fillConvertView's expired branch does not set one.
		if(buttonstatus == 2) 	{holder.mMountHints[iconpos].setText(data.getExpRatioStr(mContext));}

		RoundTextView btn = holder.mMountBtns[iconpos];
		// Re-enabled on every call because state 3 disables it and the view may be recycled.
		btn.setEnabled(true);

		RoundViewDelegate delegate = btn.getDelegate();

		int strokecolor = 0;
		int backgroundcolor = 0;
		int backgroundpresecolor = 0;
		int strokepresecolor = 0;
		int textcolor = 0;
		int textpresecolor = 0;
		String str = null;

		switch (buttonstatus) {
			case 0: {// "启用" 坐骑处于不生效状态
				strokecolor = getResColor(R.color.color_btn_bg);
				backgroundcolor = getResColor(R.color.color_btn_bg);
				backgroundpresecolor = getResColor(R.color.color_btn_pressed_bg);
				textcolor = getResColor(R.color.white);
				textpresecolor = getResColor(R.color.white);
				strokepresecolor = getResColor(R.color.color_btn_pressed_bg);
				// In every state a non-empty content string overrides the default label.
				str = StringUtils.isEmpty(content)? getResString(R.string.enable):content;
			}
			break;
			case 1: { // "取消" 坐骑属于有效期内，当前生效时
				backgroundcolor = getResColor(R.color.black_color_20);
				backgroundpresecolor = getResColor(R.color.black_color_30);
				textcolor = getResColor(R.color.white);
				textpresecolor = getResColor(R.color.white);
				str = StringUtils.isEmpty(content)? getResString(R.string.disable):content;
			}
			break;
			case 2: {  // 坐骑有效期已过，已解锁时
				strokecolor = getResColor(R.color.color_btn_bg);
				backgroundcolor = getResColor(R.color.transparent);
				backgroundpresecolor = getResColor(R.color.color_btn_pressed_bg);
				textcolor = getResColor(R.color.color_btn_bg);
				textpresecolor = getResColor(R.color.white);
				strokepresecolor = getResColor(R.color.color_btn_pressed_bg);
				str = StringUtils.isEmpty(content)? getResString(R.string.now_active):content;
			}
			break;
			case 3: {  // "未激活" 当用户等级不足时
				strokecolor = getResColor(R.color.black_color_20);
				backgroundcolor = getResColor(R.color.transparent);
				backgroundpresecolor = getResColor(R.color.black_color_30);
				textcolor = getResColor(R.color.black_color_40);
				textpresecolor = getResColor(R.color.black_color_20);
				str = StringUtils.isEmpty(content)? getResString(R.string.wait_active):content;
				btn.setEnabled(false);
			}
			break;
			// Any other state leaves all colors at 0 and uses content as the label.
			default:
				str = content;
				break;
		}
		delegate.setStrokeColor(strokecolor);
		delegate.setStrokeWidth(1);
		// Only states 0 and 2 set a pressed stroke color; the others reset it to 0.
		delegate.setStrokePressColor(strokepresecolor);
		delegate.setBackgroundColor(backgroundcolor);
		delegate.setBackgroundPressColor(backgroundpresecolor);
		delegate.setTextPressColor(textpresecolor);
		btn.setTextColor(textcolor);
		btn.setText(str);

		// The button's click type is the state itself; a state 3 button is disabled, and the
		// listener has no branch for 3 anyway.
		if(data != null) {btn.setOnClickListener(new mountItemOnClickListener(data, buttonstatus));}
	}

	private int getResColor(int colorid) {
		return mContext.getResources().getColor(colorid);
	}

	private String getResString(int stringid) {
		return mContext.getResources().getString(stringid);
	}

	/** Shows the text, or hides the view when there is none. */
	private void setTextStr(TextView view, String text) {
		view.setText(text);
		view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected boolean isFullItem(int position) {
		return true;
	}

	private class ViewHolder extends UltimateRecyclerviewViewHolder {
		private View mTitleTabView, mTieleSpaceView, mListTabView;
		private TextView mTitleName;
		/**
		 * Arrays are sized from the adapter's mColumnLine at the moment each holder is built.
		 */
		private View[] mMountViews = new View[mColumnLine];
		private ImageView mMountIcons[] = new ImageView[mColumnLine];
		private TextView mMountNames[] = new TextView[mColumnLine];
		private TextView mMountHints[] = new TextView[mColumnLine];
		private RoundTextView mMountEffective[] = new RoundTextView[mColumnLine];
		private RoundTextView mMountBtns[] = new RoundTextView[mColumnLine];

		public ViewHolder(View v) {
			super(v);
			mTitleTabView = v.findViewById(R.id.title_tab_view);
			mTieleSpaceView = v.findViewById(R.id.main_layer);
			mListTabView = v.findViewById(R.id.list_tab_view);
			mTitleName = (TextView) v.findViewById(R.id.txt_plaza_title_name);
			// The extra view beside the title is always hidden in this list.
			View more = v.findViewById(R.id.show_tag_title);
			more.setVisibility(View.GONE);

			// Exactly three cells are wired by fixed ids, and the loop reads mMountViews[i] for
			// each index below mColumnLine, so any column count other than 3 throws here or in the
			// loop.
			mMountViews[0] = v.findViewById(R.id.mount_left_view);
			mMountViews[1] = v.findViewById(R.id.mount_center_view);
			mMountViews[2] = v.findViewById(R.id.mount_right_view);

			for (int i = 0; i < mColumnLine; i++) {
				mMountIcons[i] = (ImageView) mMountViews[i].findViewById(R.id.mount_icon);
				mMountNames[i] = (TextView) mMountViews[i].findViewById(R.id.id_mount_name);
				mMountHints[i] = (TextView) mMountViews[i].findViewById(R.id.id_mount_hint);
				mMountBtns[i] = (RoundTextView) mMountViews[i].findViewById(R.id.id_mount_btn);
				mMountEffective[i] = (RoundTextView) mMountViews[i].findViewById(R.id.id_mount_effective);
			}
		}
	}

	@NBSInstrumented
	private class mountItemOnClickListener implements View.OnClickListener {
		private MountListResult.MountItem mMountItem;
		private int clickType;

		public mountItemOnClickListener(MountListResult.MountItem item, int btnstatus) {
			this.mMountItem = item;
			this.clickType = btnstatus;
		}

		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v);
			switch (clickType) {
				case 0: // 启用
					// State 0 covers both mounts inside their period and mounts that can be
					// opened, so the period test is repeated here to choose between changing the
					// default and requesting an unlock.
					if (mCurMillis!=0 && mMountItem.getEffectiveTime() > mCurMillis) { // 用户已开启可见对应坐骑、并在有效期限内、坐骑为启用状态
						// Nothing happens when the mount is already the current one or no callback
						// is set.
						if (mMountItem.getId() != mCurMountId && mCallback!=null) {// 当前坐骑启用状态与保存状态不一致，可以修改
							mCallback.showSetDefaultDialog(mMountItem);
						}
					}else{ // 用户未开启对应坐骑/已开启但未在有效期内，走申请坐骑分支
						if(mCallback!=null) mCallback.requestUnLockMount(mMountItem.getId());
					}
					break;
				case 1: // 取消
					if (mCallback!=null) {mCallback.showUnSetDialog(mMountItem);}
					break;
				case 2: { // 查看详情
					// Passes the mount, the reference time and the current mount id to the details
					// activity as extras.
					Intent intent = new Intent(mContext, MountDetailsActivity.class);
					intent.putExtra("INTENT_KEY_NAME", mMountItem);
					intent.putExtra("INTENT_CURMILLIS_KEY", mCurMillis);
					intent.putExtra("INTENT_CURMOUNT_KEY", mCurMountId);
					mContext.startActivity(intent);
				}
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			NBSActionInstrumentation.onClickEventExit();
		}
	}

	public interface Callback {
		public void showUnSetDialog(MountListResult.MountItem data);
		public void showSetDefaultDialog(MountListResult.MountItem data);
		public void requestUnLockMount(long id);
	}

}
