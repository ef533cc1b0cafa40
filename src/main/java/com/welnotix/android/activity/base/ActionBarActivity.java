/*
 * Base activity that wraps each content view in an inflated root layout carrying an action bar,
 * unless the bar controller is disabled. onCreate must run before any setContentView or setTitle
 * call, since it inflates mRootView and builds mActionBarController, which both rely on. Clicks on
 * the back image call onBackPressed, ignoring repeats within 500 ms.
 */
package com.welnotix.android.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ActionBarActivity extends BaseActivity {

    /**
     * Built in onCreate from the action_bar_controller view inside mRootView; null before that.
     */
    protected ActionBarController mActionBarController;
    /**
     * Vertical root holding the bar; content views are appended below it.
     */
    protected LinearLayout mRootView;
    /**
     * 上一次点击back键的时间
     */
    private long mPrewClickBackTime = 0;

    @Override
    public void fixStatusBar() {
        if (!needFixStatueBar) {
            return;
        }
        setStatueBarFixSystem(R.color.white);
        setStatueBarDarkMode(true);
        initStausBar();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the root layout is inflated.
        fixStatusBar();

        mRootView = (LinearLayout) View.inflate(this, R.layout.activity_actionbar, null);
        // getRootView returns the mRootView inflated just above, so this order is required.
        this.mActionBarController = ActionBarController.fromView(getRootView().findViewById(R.id.action_bar_controller));
        // Starts the bar with the activity's current title.
        this.mActionBarController.setTitle(getTitle());
        if (this.mActionBarController.getBackImage() != null) {
            this.mActionBarController.getBackImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public synchronized void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (mPrewClickBackTime > 0 && System.currentTimeMillis() - mPrewClickBackTime < 500) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    mPrewClickBackTime = System.currentTimeMillis();
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Inflated with a null parent, so the layout's root layout params are dropped; the view
        // gets MATCH_PARENT once wrapped.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        super.setContentView(this.buildContentView(contentView));
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(this.buildContentView(view));
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(this.buildContentView(view), params);
    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);
        // Keeps the bar title in step with the activity title.
        this.mActionBarController.setTitle(title);
    }

    public View getStatusBarView(){
        return mRootView.findViewById(R.id.statusBar);
    }

    /**
     * Sets the back image's height (not a margin) to the value passed through DisplayUtils.dp2px.
     */
    public void setTopMargain(int margain){
        ImageView backImage = (ImageView) mRootView.findViewById(R.id.img_back_button);
        ViewGroup.LayoutParams lp = backImage.getLayoutParams();
        int dp = DisplayUtils.dp2px(margain);
        lp.height = dp;
        backImage.setLayoutParams(lp);

    }

    @Override
    public void setTitle(final int titleId) {
        super.setTitle(titleId);
        this.mActionBarController.setTitle(titleId);
    }

    /**
     * When the bar is enabled the content is added under it at MATCH_PARENT and the root is
     * returned; otherwise the view comes back unwrapped, and a null view yields just the root. The
     * enabled state is read only when content is set.
     */
    protected View buildContentView(final View contentView) {
        View view = contentView;
        if (this.mActionBarController.isEnable()) {
            if (view != null) {
                this.mRootView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            view = this.mRootView;
        }
        return view;
    }

    /**
     * Affects wrapping only for later setContentView calls.
     */
    public void hideActionBar() {
        this.mActionBarController.setEnable(false);
    }

    public void showActionBar() {
        this.mActionBarController.setEnable(true);
    }

    public ActionBarController getActionBarController() {
        return this.mActionBarController;
    }

    protected final View getRootView() {
        return this.mRootView;
    }

    public void setTitleBold() {
        this.mActionBarController.setTitleBold();
    }

    public void setTitleSize(int fontSize) {
        this.mActionBarController.setTitleSize(fontSize);
    }
}
