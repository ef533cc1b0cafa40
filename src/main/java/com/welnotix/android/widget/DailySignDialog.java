/*
 * Shows a monthly sign-in calendar as two stacked grids: one of day cells and one of the connector
 * lines between them. Both follow a snake path through rows of seven. bindSignRecord copies the
 * signed-day and month-length counts into fields that both adapters read, then redraws them. Days
 * before signedDaysCount are drawn as done, the cell at signedDaysCount as the current step, and
 * later ones as locked. The sign button sends a sign-check command, and chest cells open a
 * GetSignChestPopWindow whose share button leads to a share dialog.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.SignRecordResult;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.dialog.SignShareSelectDialog;

import java.text.SimpleDateFormat;

public class DailySignDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    /**
     * Number of days signed this month, which is also the 0-based route index of the next day to
     * sign; cells compare their route index against it directly.
     */
    int signedDaysCount = 0;
    /**
     * Days of this month that passed without a sign-in, from countMissedDays; buildChestPrompt
     * uses it to decide whether to show a prompt.
     */
    private int missedDays = 0;
    /**
     * Month length from the bound record, 31 until a record is bound; it sets the number of day
     * cells and, through the route count, the number of connector cells.
     */
    int monthDaysCount = 31;
    /**
     * For each connector cell, the route index of the later of the two day cells it joins. It
     * follows the same snake order as chestDayRoute with one entry fewer per row: connector 0
     * joins routes 0 and 1 and holds 1, and connector 6 joins routes 13 and 12 and holds 13.
     */
    private final int[] chestDays = {1, 2, 3, 4, 5, 6, 13, 12, 11, 10, 9, 8, 15, 16, 17, 18, 19, 20, 27, 26, 25, 24, 23, 22, 29, 30};
    /**
     * Maps each grid position to its route index. Rows of seven run left to right, then right to
     * left, and so on, so position 7 is route 13 and position 13 is route 7.
     */
    final int[] chestDayRoute = {0, 1, 2, 3, 4, 5, 6, 13, 12, 11, 10, 9, 8, 7, 14, 15, 16, 17, 18, 19, 20, 27, 26, 25, 24, 23, 22, 21, 28, 29, 30};
    /**
     * When set, the next drawing of the chest cell just reached opens the gift popup with its
     * share button; sharing clears it.
     */
    boolean chestPending = false;
    /**
     * Grid position of the chest whose popup opened automatically, or -1; a later tap on that same
     * cell reuses chestPending for the share button.
     */
    long chestPosition = -1;
    /**
     * Last record passed to bindSignRecord; while it is null the sign button does nothing.
     */
    SignRecordResult signRecord;
    private TextView dateText;
    private TextView introText;
    private Button signButton;
    private ImageView closeImage;
    private GridView routeGrid;
    private GridView signGrid;
    /**
     * Set once a sign check has been sent, so that a later bind with today signed can call the
     * completion listener.
     */
    private boolean chestRequested = false;
    /**
     * Blocks repeated sign-check commands; nothing in this class clears it except
     * setSignCheckInProgress(false).
     */
    private boolean signCheckInProgress = false;
    private OnSignCheckCompleteListener checkCompleteListener;
    private BaseAdapter signAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return monthDaysCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 1 marks a chest day, 2 a plain sign day
        public int getItemKind(int position) {
            // Positions 5, 10 and 20 hold route indices 5, 10 and 20, and the month's last route
            // index is a chest too. For a 28 day month that is route 27, found at position 21.
            return position == 5 || position == 10 || position == 20 || chestDayRoute[position] == getCount() - 1 ? 1 : 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.layout_sign_item_view, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final int type = getItemKind(position);
            // With 3 days signed, routes 0 to 2 are done, route 3 is current and the rest are
            // locked.
            boolean needShowingOn = chestDayRoute[position]  == signedDaysCount;

            // An image is always set here because the view may be recycled from another cell.
            if (chestDayRoute[position] >= signedDaysCount) {
                holder.chestImage.setImageResource(type == 1 ? R.drawable.img_chest_locked : R.drawable.img_sign_check_locked);
            } else {
                holder.chestImage.setImageResource(type == 1 ? R.drawable.img_chest_open : R.drawable.img_sign_success);
            }


            holder.signningOnView.setVisibility(needShowingOn ? View.VISIBLE : View.INVISIBLE);

            // The current cell shows the user's head picture and replaces the locked image set
            // above.
            if (needShowingOn) {
                if(UserUtils.getUserInfo()!=null) {
                    ImageUtils.requestImage(holder.userHeadImage,UserUtils.getUserInfo().getData().getPicUrl(), DisplayUtils.dp2px(16), DisplayUtils.dp2px(16),R.drawable.default_user_bg);
                }
                holder.chestImage.setImageResource(type == 2 ? R.drawable.img_signning_on :  R.drawable.img_chest_not_open);
            }

            // Opens the popup over the chest the user has just reached, which is the cell one
            // route step before the current one; chestPosition records it for later taps.
            if(type == 1 && chestPending){
                if(chestDayRoute[position] + 1 == signedDaysCount){
                    chestPending = true;
                    chestPosition = position;
                    chestPopWindow.loadChests(true,getChestType(position));
                    int[] windowOffset = new int[2];
                    // The dialog root's screen position is passed so the popup can place itself
                    // relative to it.
                    findViewById(R.id.layout_sign_dialog).getLocationOnScreen(windowOffset);
                    chestPopWindow.showNearView(holder.chestImage, windowOffset);
                }
            }

            holder.chestImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {

                        int chestType = getChestType(position);
                        // Tracking element id chosen by chest type; types 0 and 1 both keep the
                        // first id.
                        String elementId = "Atc008b002";
                        if(chestType == 1){
                            elementId = "Atc008b002";
                        }else if(chestType == 2){
                            elementId = "Atc008b003";
                        }else if(chestType == 3){
                            elementId = "Atc008b004";
                        }else if(chestType == 4){
                            elementId = "Atc008b005";
                        }
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v, elementId);

                        // The chest that opened automatically takes its share state from
                        // chestPending. Any other chest shows the share button only when the
                        // record reports one chest, this cell is the last signed day and it is a
                        // chest cell.
                        if (chestPosition == position) {
                            chestPopWindow.loadChests(chestPending, getChestType(position));
                        } else {
                            chestPopWindow.loadChests((signRecord != null && (signRecord.getData().getChestCount() == 1) && (chestDayRoute[position] == signedDaysCount - 1) && getItemKind(position) == 1), getChestType(position));
                        }
                        int[] windowOffset = new int[2];
                        findViewById(R.id.layout_sign_dialog).getLocationOnScreen(windowOffset);
                        chestPopWindow.showNearView(v, windowOffset);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private ImageView chestImage;
            private View signningOnView;
            private ImageView userHeadImage;

            public void bindViews(View paramView) {
                this.chestImage = (ImageView) paramView.findViewById(R.id.item_img);
                this.signningOnView = paramView.findViewById(R.id.signning_on);
                this.userHeadImage = (ImageView) paramView.findViewById(R.id.user_head);
            }

        }
    };

    private BaseAdapter routeAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One connector cell fewer per row of 7 days. For example, 31 days gives 31 - 5 = 26
            // cells and 28 days gives 28 - 4 = 24.
            return monthDaysCount - ((monthDaysCount + 6) / 7);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 0 shows the right connector, 1 the left one, 2 neither
        public int getRouteKind(int position) {
            // Positions 5 and 17 end the first and third rows, where the path turns down on the
            // right. Positions 6 and 18 are the leftmost connectors of the second and fourth rows,
            // where it turns down on the left. Position 18 turns only when it is not the last
            // connector.
            return position == 5 || position == 17 ? 0 : position == 6 || (position == 18 && getCount() - 1 != position) ? 1 : 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.layout_line_item_view, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int itemKind = getRouteKind(position);
            switch (itemKind){
                case 0:
                    holder.routeRight.setVisibility(View.VISIBLE);
                    holder.routeLeft.setVisibility(View.INVISIBLE);
                    // The side connector starts lit and is darkened below if its step is not
                    // passed yet; setting the colour every time matters because views are
                    // recycled.
                    holder.routeRight.setBackgroundColor(getContext().getResources().getColor(R.color.sign_route_lightness_color));
                    break;
                case 1:
                    holder.routeRight.setVisibility(View.INVISIBLE);
                    holder.routeLeft.setVisibility(View.VISIBLE);
                    holder.routeLeft.setBackgroundColor(getContext().getResources().getColor(R.color.sign_route_lightness_color));
                    break;
                case 2:
                    holder.routeRight.setVisibility(View.INVISIBLE);
                    holder.routeLeft.setVisibility(View.INVISIBLE);
                    break;
            }

            // The top line starts lit and turns dark when its route index is above
            // signedDaysCount; with 6 days signed, connector 5 (index 6) keeps a lit top line.
            holder.routeTop.setBackgroundColor(getContext().getResources().getColor(R.color.sign_route_lightness_color));;
            // Connector cells beyond the table keep the lit top colour.
            if(position<chestDays.length){
                if(chestDays[position] > signedDaysCount){
                    holder.routeTop.setBackgroundColor(getContext().getResources().getColor(R.color.sign_route_darkness_color));
                }
            }

            if(itemKind != 2){
                if(position<chestDays.length){
                    // Side connectors darken already at equality, one step earlier than the top
                    // line: with 6 days signed, the right turn at position 5 (index 6) is dark
                    // while its top line is lit.
                    if(chestDays[position] >= signedDaysCount){
                        holder.routeRight.setBackgroundColor(getContext().getResources().getColor(R.color.sign_route_darkness_color));
                        holder.routeLeft.setBackgroundColor(getContext().getResources().getColor(R.color.sign_route_darkness_color));
                    }
                }
            }

            return convertView;
        }

        class ViewHolder {
            private View routeTop;
            private View routeLeft;
            private View routeRight;

            private void bindViews(View convertView) {
                routeTop = convertView.findViewById(R.id.route_top);
                routeLeft = convertView.findViewById(R.id.route_left);
                routeRight = convertView.findViewById(R.id.route_right);
            }
        }
    };

    GetSignChestPopWindow chestPopWindow = null;

    public GetSignChestPopWindow getChestPopWindow() {
        return chestPopWindow;
    }

    public DailySignDialog(Context context,OnSignCheckCompleteListener listener) {
        super(context, R.layout.layout_sign_dialog_view);
        this.checkCompleteListener = listener;
        // Tapping outside does not close this dialog; only the close image or the share flow does.
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.dateText = (TextView) this.findViewById(R.id.date_text);
        this.introText = (TextView) this.findViewById(R.id.sign_introduction);
        this.signButton = (Button) this.findViewById(R.id.Atc008b006);
        this.closeImage = (ImageView) this.findViewById(R.id.Atc008b001);

        this.signButton.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);

        this.routeGrid = (GridView) this.findViewById(R.id.sign_view_route);
        this.routeGrid.setAdapter(routeAdapter);
        this.signGrid = (GridView) this.findViewById(R.id.sign_view_sign);
        this.signGrid.setAdapter(signAdapter);
        this.chestPopWindow = new GetSignChestPopWindow(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing closes the popup and this dialog and opens the share chooser on the top
                // activity with fixed share content. It then stores the shareToSignChest flag and
                // clears chestPending so the popup no longer opens by itself.
                chestPopWindow.dismiss();
                dismiss();

                final ShareInfoResult shareInfo = new ShareInfoResult();
                shareInfo.setImageUrl("http://img.sample-live.example/44/4/1499252333932.jpg");
                shareInfo.setThumbUrl("http://img.sample-live.example/44/4/1499252333932.jpg");
                shareInfo.setTitle("星光秀场");
                shareInfo.setContent("");
                shareInfo.setShareType(2);
                final SignShareSelectDialog dlg = new SignShareSelectDialog(ActivityManager.getInstance().getTopActivity(),shareInfo);
                Preferences.edit().putBoolean("shareToSignChest", true).commit();
                dlg.show();
                chestPending = false;
            }
        });
    }

    public void bindSignRecord(SignRecordResult result) {
        // A null result is ignored and leaves the current view as it was.
        if (result != null) {
            this.signRecord = result;
            this.monthDaysCount = result.getData().getMonthDaysCount();
            this.signedDaysCount = result.getData().getSignedDaysCount();
            this.dateText.setText(TimeUtils.formatTime(result.getData().getTimeMills(), TimeUtils.DateFormat.YYYY_MM_DD));
            // missedDays must be recomputed after signRecord is set, because countMissedDays reads
            // the record, and before buildChestPrompt, which reads missedDays.
            missedDays = countMissedDays();
            introText.setText(buildChestPrompt(result.getData().isTodaySign()));
            signButton.setText(result.getData().isTodaySign() ? getContext().getResources().getString(R.string.today_signed_done_text) : getContext().getResources().getString(R.string.today_sign_text));
            signButton.setBackgroundResource(result.getData().isTodaySign() ? R.drawable.img_signed_done_img : R.drawable.xml_sign_btn_bg);
            // Both grids read the fields set above, so they are redrawn here.
            routeAdapter.notifyDataSetChanged();
            signAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the caller make the next redraw open the popup over the chest just reached.
     */
    public void setChestPending(boolean pending) {
        chestPending = pending;
    }

    /**
     * Picks the next chest tier from the signed count: tiers end at 5, 10 and 20 signed days, then
     * the month end. Each of the first three tiers returns an empty prompt when missedDays plus 5,
     * 10 or 20 reaches the month length. For example, with 3 signed, 3 missed and 31 days, 3 + 5 <
     * 31, so daysLeft is 6 - 3 = 3.
     */
    private SpannableStringBuilder buildChestPrompt(boolean todaySign) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        int daysLeft;
        if (5 >= signedDaysCount) {
            if ((missedDays + 5) >= monthDaysCount) {
                return builder;
            }
            daysLeft = 6 - signedDaysCount;
        } else if (10 >= signedDaysCount) {
            if ((missedDays + 10) >= monthDaysCount) {
                return builder;
            }
            daysLeft = 11 - signedDaysCount;
        } else if (20 >= signedDaysCount) {
            if ((missedDays + 20) >= monthDaysCount) {
                return builder;
            }
            daysLeft = 21 - signedDaysCount;
        } else {
            // The month-end prompt appears only when no day was missed, and it counts the days
            // left in the month; at the last day that is 0 and the prompt stays empty.
            if (missedDays > 0) {
                return builder;
            }
            daysLeft = monthDaysCount - signedDaysCount;
        }
        if (daysLeft > 0) {
            String promptText = getContext().getString(R.string.get_next_chest_prompt_info, daysLeft);
            int highlightColor = getContext().getResources().getColor(R.color.sign_dialog_gold_text_color);
            builder.append(promptText);
            // Gold colour runs from index 2 up to the first '天' character and over the last two
            // characters; the string resource must contain that character after index 2, because
            // setSpan rejects an end before the start.
            builder.setSpan(new ForegroundColorSpan(highlightColor), 2, promptText.indexOf('天'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(highlightColor), promptText.length() - 2, promptText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The completion listener fires only when a prompt is built, today is signed and a
            // check was sent from this dialog.
            if (todaySign && chestRequested && checkCompleteListener != null) {
                checkCompleteListener.onSignCheckComplete();
            }
        }
        return builder;
    }

    private int countMissedDays() {
        // Day of month from the record's time minus the signed days, minus one more when today is
        // not signed yet, floored at 0. On the 15th with 10 signed and today not signed, this
        // gives 15 - 10 - 1 = 4. The day is read in the device's default time zone.
        if (signRecord != null) {
            return Math.max(0, Integer.parseInt(new SimpleDateFormat("dd").format(signRecord.getData().getTimeMills())) - signRecord.getData().getSignedDaysCount() - (signRecord.getData().isTodaySign() ? 0 : 1));
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Atc008b001) {
            dismiss();
        } else if (v.getId() == R.id.Atc008b006) {
            // A check is sent only when a record is bound, today is not signed yet and no check is
            // in flight.
            if (signRecord != null && !signRecord.getData().isTodaySign() && !signCheckInProgress) {
                signCheckInProgress = true;
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SIGN_CHECK));
                chestRequested = true;
            }
        }
    }

    private int getChestType(int position) {
        // 1, 2 and 3 for route days 5, 10 and 20. 4 for the cell holding the month's last route
        // day. 0 otherwise.
        return chestDayRoute[position] == 5 ? 1 : chestDayRoute[position] == 10 ? 2 : chestDayRoute[position] == 20 ? 3 : chestDayRoute[position] == monthDaysCount - 1 ? 4 : 0;
    }

    /**
     * Must be called with false once a sign check has been answered, or the sign button stays
     * blocked.
     */
    public void setSignCheckInProgress(boolean inProgress) {
        this.signCheckInProgress = inProgress;
    }

    /**
     * Called from buildChestPrompt when a rebound record shows today signed after a check was sent
     * from this dialog.
     */
    public interface OnSignCheckCompleteListener {
        void onSignCheckComplete();
    }
}
