// Stand-in for the Vsofo SMS-pay SDK's payment screen (its shipped, obfuscated names): SMS
// payment is not available, so the screen only says so; nothing is sent or paid. The dialogs
// subclasses adjust exist but are never shown.
package com.vsofo.yhxfpay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public abstract class MActivity_vpaysmszf extends Activity {
    /** Content view. */
    protected View w;
    protected ProgressDialog H;
    protected ProgressDialog I;
    protected ProgressDialog J;
    protected ProgressDialog K;
    protected Dialog L;
    protected Dialog M;
    protected Dialog N;
    protected Dialog O;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("SMS payment not available");
        w = text;
        setContentView(w);
        H = new ProgressDialog(this);
        I = new ProgressDialog(this);
        J = new ProgressDialog(this);
        K = new ProgressDialog(this);
    }

    /** Called when the payment screen closes. */
    public abstract void a();
}
