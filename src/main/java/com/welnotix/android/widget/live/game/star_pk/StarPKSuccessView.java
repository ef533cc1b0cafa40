/*
 * Shows a banner congratulating the named PK winner and hides it again later: show() formats the
 * winner's nickname into the inflated text view, makes the view visible, and schedules the private
 * hide() on a handler.
 */
package com.welnotix.android.widget.live.game.star_pk;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;

public class StarPKSuccessView extends RelativeLayout {

    private TextView successText;

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the view; show() empties this handler's whole queue before posting.
     */
    private final Handler hideHandler = new Handler();

    public StarPKSuccessView(Context context) {
        this(context, null);
    }

    public StarPKSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = View.inflate(context, R.layout.layout_star_pk_success, this);
        successText = (TextView) view.findViewById(R.id.id_text_pk_success);
    }


    public void show(String winnerNickName) {
        successText.setText(String.format("恭喜 “%s” 获得 PK 胜利！", winnerNickName));
        this.setVisibility(View.VISIBLE);
        // Hides again after 10 s. INVISIBLE keeps the view's layout space. Each call posts its own
        // hide, and earlier pending ones are cancelled.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StarPKSuccessView.this.hide();
            }
        }, 10 * 1000);
    }

    private void hide() {
        this.setVisibility(View.INVISIBLE);
    }
}
