/*
 * Shows the game rules in a dialog that spans the full width and wraps its content height, with a
 * close icon that dismisses it. The close icon's binding follows the show and dismiss cycle: it is
 * bound in the constructor and on every show, and unbound on each dismiss.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valmenix.rtc.R;

public class GameTvRuleDialog extends BaseDialog {
    @BindView(R.id.ivClose)
    ImageView ivClose;
    /**
     * Holds the most recent binding; it is null after a dismiss until the next show.
     */
    Unbinder unbinder;
    public GameTvRuleDialog(Context context) {
        super(context, com.welnotix.android.R.layout.game_tv_rule, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();
        // Binding again on every show rewires the close icon after an earlier dismiss has unbound
        // it.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check, together with nulling the field afterwards, makes a repeated dismiss
        // skip unbind, which would otherwise throw "Bindings already cleared.".
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick(R.id.ivClose)
    public void onClick() {
        dismiss();
    }
}
