/*
 * Base for popups whose constructor inflates the subclass layout, binds its views, measures the
 * root and applies wrap-content, non-focusable, non-outside-touchable defaults before the
 * optionAfterInit hook. Every show variant proceeds only with a non-null root and anchor and a
 * host activity that exists and is not finishing, rebinding the views first; otherwise the call is
 * ignored.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.sdk.lib.util.LogUtils;

public abstract class BasePopupWindow extends PopupWindow {

	private static final String TAG = "BasePopupWindow";

	/**
	 * 布局的ID
	 * 
	 * @return 布局的ID
	 */
	protected abstract int getLayoutId();
	protected Context mContext;
	protected View mRootView;
	/**
	 * Replaced on each show that proceeds and nulled by unBind.
	 */
	protected Unbinder unbinder;

	public BasePopupWindow(Context context) {
		super(context);
		this.mContext = context;
		// getLayoutId runs inside this superclass constructor, before subclass field initializers,
		// so it must not read subclass fields.
		mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null, false);
		if (mRootView != null) {
			// This writes subclass fields before their own initializers run, so a bound field with
			// an initializer would lose the bound view.
			unbinder = ButterKnife.bind(this, mRootView);
			setContentView(mRootView);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mRootView.setLayoutParams(lp);
			// measure(0, 0) is an UNSPECIFIED spec in both axes, giving the root its desired size
			// for callers to read before showing.
			mRootView.measure(0, 0);
		}

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(false);
		setBackgroundDrawable(null);
		setOutsideTouchable(false);
		setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		optionAfterInit();
	}

	protected void optionAfterInit() {

	}

	/**
	 * Sets the host activity window's alpha; for example, 0.5f dims it and 1f restores it. Nothing
	 * happens without an activity.
	 */
	protected void bgAlpha(float f) {
		Activity mActivity = ActivityManager.scanForActivity(mContext);
		if (mActivity != null) {
			Window mWindow = mActivity.getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.alpha = f;
			mWindow.setAttributes(lp);
		}
	}

	@Override
    public void showAsDropDown(View anchor) {
        if (mRootView != null && anchor != null && !checkContextNull()) {
			unbinder = ButterKnife.bind(this, mRootView);
            super.showAsDropDown(anchor);
        }
    }

	@Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
		LogUtils.i(TAG, getClass().getSimpleName() + "showAsDropDown");
		if (mRootView != null && anchor != null && !checkContextNull()) {
			unbinder = ButterKnife.bind(this, mRootView);
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

	@Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		LogUtils.i(TAG, getClass().getSimpleName() + "showAsDropDown");
		if (mRootView != null && anchor != null && !checkContextNull()) {
			unbinder = ButterKnife.bind(this, mRootView);
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
		LogUtils.i(TAG, getClass().getSimpleName() + "showAtLocation");
		if (mRootView != null && parent != null && !checkContextNull()) {
			unbinder = ButterKnife.bind(this, mRootView);
            super.showAtLocation(parent, gravity, x, y);
        }
    }
	@Override
	public void dismiss() {
		LogUtils.i(TAG, getClass().getSimpleName() + "dismiss");
		// A hidden popup is left alone, so repeat calls never reach PopupWindow.dismiss.
		if (this.isShowing()) {
			// Still dismisses when the host activity is gone or finishing, so the window is removed.
			if (checkContextNull()) {
				LogUtils.i(TAG, getClass().getSimpleName() + "dismiss while host activity is gone or finishing");
			}
			super.dismiss();
		}
	}

	/**
	 * True when mContext resolves to no activity or to one that is finishing.
	 */
	public boolean checkContextNull(){
		Activity mActivity = ActivityManager.scanForActivity(mContext);
		return mActivity == null || mActivity.isFinishing();
	}

	public void unBind(){
		// The null check makes repeat calls harmless, since the binding throws when unbound twice.
		if(unbinder != null){
			unbinder.unbind();
			unbinder = null;
		}
	}
}
