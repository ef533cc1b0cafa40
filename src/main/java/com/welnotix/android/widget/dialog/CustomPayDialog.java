package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.BaseDialog;

import java.util.List;

public class CustomPayDialog extends BaseDialog {
    private AlertController mAlert;

    /**
     * Protected, so code outside this package and its subclasses gets instances only through the
     * Builder.
     */
    protected CustomPayDialog(Context context) {
        super(context, R.layout.layout_pay_select_view);
        // The controller is created before the window attributes are changed and before onCreate,
        // which calls installContent on it.
        mAlert = new AlertController(context, this, getWindow());
        setDialogAttributes(context);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private void setDialogAttributes(Context context) {
        WindowManager m = ((Activity) context).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width, anchored to the bottom centre, so the dialog shows as a bottom
        // sheet.
        lp.width = m.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Changes to lp take effect only once written back here.
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimationDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is installed only after super.onCreate has run.
        mAlert.installContent();
    }

    /**
     * Set the title text for this dialog's window.
     *
     * @param title The new text to display in the title.
     */
    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the controller's content, not the window title.
        mAlert.setTitle(title);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        /**
         * Holds every setting until create(). Each create() builds a new dialog from the same
         * params.
         */
        private final AlertController.AlertParams P;

        /**
         * Constructor using a context for this builder and the {@link CustomPayDialog} it
         * creates.
         */
        public Builder(Context context) {
            P = new AlertController.AlertParams(context);
        }

        public Builder(Context context, CharSequence title, List<?> listSource, View view, OnPayItemClickListener listener, String selectionName, boolean canClose, AlertController.DialogPayType type) {
            P = new AlertController.AlertParams(context);
            P.mTitle = title;
            P.mListData = listSource;
            P.mItemClick = listener;
            P.mCanClose = canClose;
            P.mSelect = selectionName;
            P.mView = view;
            P.mType = type;
        }

        /**
         * Creates a {@link CustomPayDialog} with the arguments supplied to this builder. It does not
         * {@link CustomPayDialog#show()} the dialog. This allows the user to do any extra processing
         * before displaying the dialog. Use {@link #show()} if you don't have any other processing
         * to do and want this to be created and displayed.
         * <p>
         * 创建dialog，如果再做其他引用可以调用该方法.show()
         */
        public CustomPayDialog create() {
            // P.mContext ends up in the constructor's Activity cast.
            final CustomPayDialog dialog = new CustomPayDialog(P.mContext);
            P.apply(dialog.mAlert);
            return dialog;
        }

        public Builder setListData(List<?> listSource) {
            P.mListData = listSource;
            return this;
        }

        public Builder setClose(boolean canClose) {
            P.mCanClose = canClose;
            return this;
        }

        public Builder setDialogType(AlertController.DialogPayType type) {
            P.mType = type;
            return this;
        }

        /**
         * The view and listener are always set together.
         */
        public Builder setItemClickListener(View view, OnPayItemClickListener listener) {
            P.mView = view;
            P.mItemClick = listener;
            return this;
        }

        public Builder setSelection(String selectionName) {
            P.mSelect = selectionName;
            return this;
        }

        /**
         * Set the title text.
         */
        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        /**
         * Creates a {@link CustomPayDialog} with the arguments supplied to this builder and
         * {@link CustomPayDialog#show()}'s the dialog.
         */
        public CustomPayDialog show() {
            CustomPayDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
