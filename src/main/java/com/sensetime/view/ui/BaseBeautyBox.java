package com.sensetime.view.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One choice in a beauty panel: an image with a label below it that can be checked. Subclasses
 * inflate their layout in findViews, hand over its image and label, and read their attributes in
 * obtainStyle; both run from the constructor, in that order.
 */
public class BaseBeautyBox extends LinearLayout {

    protected ImageView boxImg;
    protected TextView boxText;
    protected boolean mIsChecked;
    /** A box with a second level shows its second label (see updateOtherView). */
    protected boolean mIsDouble;

    public BaseBeautyBox(Context context) {
        this(context, null, 0);
    }

    public BaseBeautyBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBeautyBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        findViews(context);
        obtainStyle(context, attrs, defStyleAttr);
    }

    protected void findViews(Context context) {
    }

    /** Ends by drawing the unchecked state. */
    protected void obtainStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        updateView(mIsChecked);
        updateOtherView();
    }

    protected void updateOtherView() {
    }

    protected void updateView(boolean isChecked) {
        if (boxImg != null) boxImg.setSelected(isChecked);
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        updateView(isChecked);
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setBoxImg(ImageView imageView) {
        boxImg = imageView;
    }

    public CharSequence getText() {
        return boxText == null ? null : boxText.getText();
    }

    public void setText(CharSequence text) {
        if (boxText != null) boxText.setText(text);
    }

    public void setImageURI(Uri uri) {
        if (boxImg != null) boxImg.setImageURI(uri);
    }

    public void setImageRes(int resId) {
        if (boxImg != null) boxImg.setImageResource(resId);
    }

    /** A sticker's icon from its file; an empty path clears the image. */
    public void setImageByteStickPath(String path) {
        if (boxImg == null) return;
        if (path == null || path.isEmpty()) {
            boxImg.setImageDrawable(null);
        } else {
            boxImg.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
