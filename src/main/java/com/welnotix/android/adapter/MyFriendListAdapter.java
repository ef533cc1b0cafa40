/*
 * Shows the friend list sorted by pinyin, with a letter header at the start of each initial group.
 * setFriends sorts and replaces the contents, then refreshes the list. getView binds the avatar,
 * HTML nickname, level badge and role icon, and asks isFirstInGroup whether this row's initial
 * differs from the row before it. Grouping relies on that sort order. getInitial reduces a pinyin
 * to an uppercase letter or "#", used both for the header text and for the comparison.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.result.FriendListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.widget.live.LevelSpanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class MyFriendListAdapter extends BaseAdapter {

    /** 所有的联系人 */
    private List<FriendListResult.User> friendList;
    private Context context;

    /**
     * Child views of one row, looked up once per inflated row and kept in its tag.
     */
    class ViewHolder {
        private ImageView avatarView;     // 头像
        private TextView nameView;    // 昵称
        private TextView alphaView;   // 分组名字(如A,B,C)
        private View dividerView;    // 底部分割线
        private View groupDividerView;    // 分组直接的分割线
        private TextView levelView;
        private ImageView roleView;  // 用户身份

        public void findViews(View rootView) {
            avatarView = (ImageView) rootView.findViewById(R.id.id_friend_head_img);
            nameView = (TextView) rootView.findViewById(R.id.id_friend_name_txt);
            alphaView = (TextView) rootView.findViewById(R.id.alpha);
            dividerView = rootView.findViewById(R.id.id_divider_line_1);
            groupDividerView = rootView.findViewById(R.id.alpha_1);
            levelView = (TextView) rootView.findViewById(R.id.img_friend_list_level);
            roleView = (ImageView) rootView.findViewById(R.id.img_friend_list_role);
        }
    }

    public MyFriendListAdapter(Context context) {
        this.context = context;
        this.friendList = new ArrayList<FriendListResult.User>();
    }

    /**
     * A null result or an empty user list clears the adapter. Otherwise the list returned by
     * getUsersList is sorted in place by pinyin, ignoring case, and copied in. Example: pinyins
     * wang, Li, zhao sort to Li, wang, zhao. Both branches end by notifying the list so it
     * redraws.
     */
    public void setFriends(FriendListResult result) {
        if (result != null && !result.getData().getUsersList().isEmpty()) {
            List<FriendListResult.User> usersList = result.getData().getUsersList();
            Collections.sort(usersList, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    FriendListResult.User u1 = (FriendListResult.User) lhs;
                    FriendListResult.User u2 = (FriendListResult.User) rhs;
                    return compareUsers(u1, u2);
                }

                public int compareUsers(FriendListResult.User o1, FriendListResult.User o2) {
                    return o1.getPinyin().compareToIgnoreCase(o2.getPinyin());
                }
            });
            friendList.clear();
            friendList.addAll(usersList);
        } else {
            friendList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_friends_list_item_view, null);
            holder.findViews(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is requested at 40dp square, converted to pixels.
        int imageWidth = DisplayUtils.dp2px(40);
        int imageHeight = DisplayUtils.dp2px(40);
        FriendListResult.User item = friendList.get(position);

        ImageUtils.requestImage(holder.avatarView, item.getPic(), imageWidth, imageHeight, R.drawable.default_user_bg);

        // The nickname is parsed as HTML, so any markup in it renders as formatted text.
        holder.nameView.setText(Html.fromHtml(item.getNickName()));

        // The first row of each initial group shows the letter header and hides its plain divider,
        // since the header separates it from the group above.
        if (isFirstInGroup(position)) {
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.alphaView.setText(getInitial(item.getPinyin()));
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.alphaView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // The user's finance value is mapped to a level, truncated to int, and drawn as a span
        // 14dp high.
        int level = (int) LevelUtils.getUserLevelInfo(item.getFinance()).getLevel();
        LevelSpanUtils.setUserLevelSpan(context, holder.levelView, level, DisplayUtils.dp2px(14), 10);

        // Every branch sets an image, including a transparent one for other roles, so a recycled
        // row never keeps the previous user's role icon.
        if (item.getRole() == UserRole.STAR) {
            holder.roleView.setImageResource(R.drawable.img_star);
        } else if (item.getRole() == UserRole.PROXY) {
            holder.roleView.setImageResource(R.drawable.img_proxy);
        } else if (item.getRole() == UserRole.OPERATER) {
            holder.roleView.setImageResource(R.drawable.img_operations_personnel);
        } else if (item.getRole() == UserRole.CUSTOMER_SERVICE) {
            holder.roleView.setImageResource(R.drawable.img_customer_service);
        } else {
            holder.roleView.setImageResource(R.drawable.transparent);
        }

        return convertView;
    }

    /**
     * Takes the first non-space character. An ASCII letter is uppercased; anything else, or null
     * or blank input, gives "#". Example: " zhang" gives Z, and "3d" gives #.
     */
    private String getInitial(String content) {

        String initial;
        if (content == null || content.trim().length() == 0) {
            initial = "#";

        } else {
            char firstLetter = (content.trim().substring(0, 1).charAt(0));
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(firstLetter + "").matches()) {
                initial = (firstLetter + "").toUpperCase();
            } else {
                initial = "#";
            }
        }
        return initial;
    }

    /**
     * Compares this row's initial with the previous row's, which groups correctly only because
     * setFriends sorted the list by pinyin. Example: li, liu, wang gives false at position 1 (L
     * equals L) and true at position 2 (W differs). Position 0 always starts a group, and null
     * items never do.
     */
    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;

        } else if (position < 0) {
            return false;

        } else {
            FriendListResult.User firstItem = friendList.get(position);
            FriendListResult.User nextItem = friendList.get(position - 1);

            if (firstItem == null || nextItem == null) {
                return false;
            }

            String firstChar = getInitial(firstItem.getPinyin());
            String nextChar = getInitial(nextItem.getPinyin());

            if (nextChar == null || firstChar == null) {
                return false;
            }

            return !firstChar.equals(nextChar);
        }
    }
}
