/*
 * An AppCompatEditText that meets SharpView by building one SharpViewRenderProxy from its own
 * constructor arguments and returning that instance from getRenderProxy.
 */
package com.welnotix.android.widget.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SharpEditText extends AppCompatEditText implements SharpView {

    /**
     * Set once by init during construction and never reassigned, so getRenderProxy hands out the
     * same object for the view's lifetime.
     */
    private SharpViewRenderProxy mSharpViewRenderProxy;

    public SharpEditText(Context context) {
        super(context);
        // Every constructor calls init right after super; this one passes null attributes and
        // style 0.
        init(context, null, 0);
    }

    public SharpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SharpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mSharpViewRenderProxy = new SharpViewRenderProxy(this, context, attrs, defStyleAttr);
    }

    @Override
    public SharpViewRenderProxy getRenderProxy() {
        return mSharpViewRenderProxy;
    }
}
