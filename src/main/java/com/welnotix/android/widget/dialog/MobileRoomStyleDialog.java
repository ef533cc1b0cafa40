/*
 * Shows a full-width sheet at the bottom of the screen with three room style items: black, white
 * and night. Each item holds an image, a name and a selection marker. The constructor sizes the
 * window, wires each item to onClick, fills the images and names in initUI, and then highlights
 * the style currently stored in LiveCommonData. Tapping a different style moves the highlight,
 * stores the new RoomStyleType in LiveCommonData and broadcasts UPDATE_STYLE to observers. Items
 * are addressed by position 0, 1 and 2 in initUI, setSelect and the click branches, so the three
 * must keep the same order.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class MobileRoomStyleDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Number of style items that initUI and setSelect loop over; only indices 0 to 2 have a
     * branch, so raising this without adding a branch leaves blackStyle null in setSelect.
     */
    private final int MAX_ROOM_STYLE = 3;
    private Context mContext;

    public MobileRoomStyleDialog(Context context) {
        super(context, R.layout.mobile_room_style_dialog);
        // setDialogAttributes casts context to Activity, so the dialog must be built from an
        // Activity context, or a ClassCastException is thrown here.
        setDialogAttributes(context);
        mContext = context;
        findViewById(R.id.A042b034).setOnClickListener(this);
        findViewById(R.id.A042b033).setOnClickListener(this);
        findViewById(R.id.A042b035).setOnClickListener(this);
        initUI();
        // The initial highlight index is the stored style's getValue(), so that value is expected
        // to be 0, 1 or 2 in black, white, night order; any other value clears the highlight on
        // every item.
        setSelect(LiveCommonData.getRoomStyleModel().getValue());
    }

    private void initUI() {
        // Each index fills one item through the shared child ids room_style_img and
        // room_style_name_tv; only the drawable and the string differ.
        for(int i = 0; i < MAX_ROOM_STYLE; i ++) {
            if(i == 0) {
                View blackStyle = findViewById(R.id.A042b034);
                ImageView styleImg = (ImageView) blackStyle.findViewById(R.id.room_style_img);
                styleImg.setImageResource(R.drawable.icon_room_style_black);
                TextView styleName = (TextView) blackStyle.findViewById(R.id.room_style_name_tv);
                styleName.setText(mContext.getString(R.string.room_style_black));
            } else if(i == 1) {
                View blackStyle = findViewById(R.id.A042b033);
                ImageView styleImg = (ImageView) blackStyle.findViewById(R.id.room_style_img);
                styleImg.setImageResource(R.drawable.icon_room_style_white);
                TextView styleName = (TextView) blackStyle.findViewById(R.id.room_style_name_tv);
                styleName.setText(mContext.getString(R.string.room_style_white));
            } else if(i == 2) {
                View blackStyle = findViewById(R.id.A042b035);
                ImageView styleImg = (ImageView) blackStyle.findViewById(R.id.room_style_img);
                styleImg.setImageResource(R.drawable.icon_room_style_night);
                TextView styleName = (TextView) blackStyle.findViewById(R.id.room_style_name_tv);
                styleName.setText(mContext.getString(R.string.room_style_night));
            }
        }
    }

    private void setDialogAttributes(Context context) {

        WindowManager m = ((Activity) context).getWindowManager();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog takes the full default display width, and its height stays as the window
        // already has it.
        p.width = m.getDefaultDisplay().getWidth(); // 宽度设置为屏幕的
        // Together with the full width, this pins the sheet to the bottom edge, and
        // AnimationDialog supplies its enter and exit animation.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.AnimationDialog);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        final int id = v.getId();
        if (id == R.id.A042b034) {
            // Tapping the style that is already active skips the update and the broadcast, so
            // observers are not told to restyle when nothing changed.
            if(LiveCommonData.getRoomStyleModel() != RoomStyleType.BLACK) {
                // The highlight is moved before the model is written and the broadcast is sent, so
                // the dialog already shows the choice while listeners react.
                setSelect(0);
                LiveCommonData.setRoomStyleModel(RoomStyleType.BLACK);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.UPDATE_STYLE);
            }
        } else if (id == R.id.A042b033) {
            if(LiveCommonData.getRoomStyleModel() != RoomStyleType.WHITE) {
                setSelect(1);
                LiveCommonData.setRoomStyleModel(RoomStyleType.WHITE);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.UPDATE_STYLE);
            }
        } else if (id == R.id.A042b035) {
            if(LiveCommonData.getRoomStyleModel() != RoomStyleType.NIGHT) {
                setSelect(2);
                LiveCommonData.setRoomStyleModel(RoomStyleType.NIGHT);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.UPDATE_STYLE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Highlights one item and clears the other two. The item whose index equals startIndex gets
     * the select background and a visible room_style_index marker. Every other item gets a
     * background of color 0 and a GONE marker, so the marker takes no space. For example,
     * startIndex 2 highlights the A042b035 item and clears the A042b034 and A042b033 items.
     */
    private void setSelect(int startIndex) {
        for(int i = 0; i < MAX_ROOM_STYLE; i ++) {
            View blackStyle = null;
            if(i == 0) {
                blackStyle = findViewById(R.id.A042b034);
            } else if(i == 1) {
                blackStyle = findViewById(R.id.A042b033);
            } else if(i == 2) {
                blackStyle = findViewById(R.id.A042b035);
            }
            RelativeLayout styleImgBg = (RelativeLayout) blackStyle.findViewById(R.id.room_style_img_bg);
            ImageView textView = (ImageView) blackStyle.findViewById(R.id.room_style_index);
            if(i == startIndex) {
                styleImgBg.setBackgroundResource(R.drawable.icon_room_style_select);
                textView.setVisibility(View.VISIBLE);
            } else {
                // Colour 0 is fully transparent, which removes the select drawable that an earlier
                // call may have set.
                styleImgBg.setBackgroundColor(0);
                textView.setVisibility(View.GONE);
            }
        }
    }
}
