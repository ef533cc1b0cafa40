/*
 * Shows one NPC in a PK game as a small card that inflates its layout into itself and binds its
 * child views. setRole must run before the state methods: it picks the NPC's name, normal and gray
 * icons and maximum blood, and then shows the waiting state. pkWait, pking and pkEnd then switch
 * the card between waiting, fighting and ended. Each one resets every changing view: the fight
 * icon and label, the head icon, the cross mark and the blood bar with its "current/max" text.
 */
package com.welnotix.android.widget.dialog.pk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.helper.PKGameManager;
import com.welnotix.android.widget.BloodProgressTextView;

public class PkPopItem extends RelativeLayout {

    /**
     * setRole maps these codes to the first, second and third blood values from PKGameManager's
     * initial blood settings.
     */
    public static final int role_zf = 1;
    public static final int role_gy = 2;
    public static final int role_lb = 3;

    @BindView(R.id.ivFight)
    ImageView ivFight;
    @BindView(R.id.tvFight)
    TextView tvFight;

    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(com.valmenix.rtc.R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvbloodProgress)
    BloodProgressTextView tvbloodProgress;
    @BindView(R.id.ivX)
    ImageView ivX;
    @BindView(R.id.NpcLayout)
    RelativeLayout NpcLayout;

    private Context context;
    private int role;
    private String npcName;
    private int npcIcon;
    private int npcIconGray;
    /**
     * Fixed by setRole; every state method measures remaining blood against it.
     */
    private int maxProgress;

    public PkPopItem(Context context) {
        this(context, null);
    }

    public PkPopItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkPopItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Passing true attaches the inflated layout to this view and returns this view, so binding
        // against it finds the children.
        View view = LayoutInflater.from(context).inflate(R.layout.pk_pop_item, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * Only codes 1 to 3 change the NPC data; any other code keeps the previous values, which
     * before a valid call are a null name, icon 0 and max 0, yet the views are still refreshed
     * from them.
     */
    public void setRole(int role) {
        this.role = role;
        if (role == role_zf) {
            npcName = context.getString(R.string.pk_npc_zhangfei);
            npcIcon = R.drawable.icon_zf;
            npcIconGray = R.drawable.icon_zf_gray;
            // Read once here, so later changes to the manager's blood settings show only after
            // setRole runs again.
            maxProgress = PKGameManager.getInstance().getPkGameBloodInit().getFirstblood();
        } else if (role == role_gy) {
            npcName = context.getString(R.string.pk_npc_guanyu);
            npcIcon = R.drawable.icon_gy;
            npcIconGray = R.drawable.icon_gy_gray;
            maxProgress = PKGameManager.getInstance().getPkGameBloodInit().getSecondblood();
        } else if (role == role_lb) {
            npcName = context.getString(R.string.pk_npc_liubei);
            npcIcon = R.drawable.icon_lb;
            npcIconGray = R.drawable.icon_lb_gray;
            maxProgress = PKGameManager.getInstance().getPkGameBloodInit().getThirdblood();
        }
        tvName.setText(npcName);
        tvbloodProgress.setMaxProgress(maxProgress);
        pkWait();
    }

    public void pkEnd() {
        ivFight.setVisibility(View.GONE);
        tvFight.setText(R.string.pk_game_ending);
        tvFight.setTextColor(Color.parseColor("#ffc6b599"));
        // The ended state uses the gray icon, shows the cross and empties the bar, so a max of 500
        // displays "0/500".
        ivHead.setImageResource(npcIconGray);
        ivX.setVisibility(View.VISIBLE);
        tvbloodProgress.setProgress(0);
        // The text reads the bar's own progress back rather than the value just passed, so the
        // label always matches what the bar stored.
        tvbloodProgress.setText(tvbloodProgress.getProgress() + "/" + maxProgress);
    }

    /**
     * value is the damage taken so far and the bar shows what remains; for example, max 500 and
     * value 120 give progress 380 and the text "380/500". No bound is applied, so a value above
     * max passes a negative number.
     */
    public void pking(int value) {
        ivFight.setVisibility(View.VISIBLE);
        tvFight.setText(R.string.pk_game_fighting);
        tvFight.setTextColor(Color.parseColor("#ff24aa00"));
        ivHead.setImageResource(npcIcon);
        ivX.setVisibility(View.GONE);
        tvbloodProgress.setProgress(maxProgress - value);
        tvbloodProgress.setText(tvbloodProgress.getProgress() + "/" + maxProgress);

    }

    /**
     * Waiting means full blood with the normal icon and no fight marker, for example "500/500".
     */
    public void pkWait() {
        ivFight.setVisibility(View.GONE);
        tvFight.setText(R.string.pk_game_wait);
        tvFight.setTextColor(Color.parseColor("#ffc6b599"));
        ivHead.setImageResource(npcIcon);
        ivX.setVisibility(View.GONE);
        tvbloodProgress.setProgress(maxProgress);
        tvbloodProgress.setText(tvbloodProgress.getProgress() + "/" + maxProgress);
    }

}
