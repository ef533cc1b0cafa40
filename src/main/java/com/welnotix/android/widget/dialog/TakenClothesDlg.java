package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.BaseDialog;

public class TakenClothesDlg extends BaseDialog implements View.OnClickListener{
    private TextView iKnowText;
    private TextView tipOneText;
    private TextView tipTwoText;
    private Context context;

    public TakenClothesDlg(Context context, int days, int count, int vdays) {
        super(context, R.layout.taken_worldcup_clothes_dlg);
        iKnowText = (TextView)findViewById(R.id.text_iknow);
        tipOneText = (TextView)findViewById(R.id.text_tip1);
        tipTwoText = (TextView)findViewById(R.id.text_tip2);
        iKnowText.setOnClickListener(this);
        this.context = context;
        // A positive vdays shows the vehicle line with its day count; otherwise the second line
        // says the reward went to the backpack.
        if(vdays > 0) {
            tipTwoText.setText("获得球星巴士座驾"+vdays+"天");
        } else {
            tipTwoText.setText("已放入你的背包");
        }
        // Both lines need days and count above zero; for example, days 3 and count 2 give
        // "登录3天，成功领取球衣：2件". Otherwise both tip lines are hidden, including the second line set
        // above.
        if(days > 0 && count > 0) {
            tipOneText.setText("登录" + days + "天，成功领取球衣：" + count + "件");
        } else {
            tipOneText.setVisibility(View.GONE);
            tipTwoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_iknow:
                this.dismiss();
                break;

        }
    }
}
