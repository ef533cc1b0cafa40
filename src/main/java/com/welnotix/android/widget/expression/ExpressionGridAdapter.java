/*
 * Fills one grid page of emoticon cells. The first mLength cells show consecutive images from a
 * single emoticon set, starting at index mStart. The last of the mCountSize cells shows a delete
 * key, and any cells in between are left blank. The set is fixed at construction by flag priority:
 * MeMe, then privilege, then VIP, then the plain set.
 */
package com.welnotix.android.widget.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.framework.R;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;

import pl.droidsonroids.gif.GifImageView;

public class ExpressionGridAdapter extends SimpleBaseAdapter {

    private Context mContext;
    private boolean mIsMeMe;
    private boolean mIsVip;
    private boolean mIsPrivilege;
    /**
     * Index offset for the first cell, so with start 20, position 3 shows emoticon 23.
     */
    private int mStart;
    private int mLength;
    /**
     * Total cell count, including blank padding and the delete key cell.
     */
    private int mCountSize;

    public ExpressionGridAdapter(Context context, boolean isMeMe, boolean isVip, boolean isPri,
                                 int start, int length, int countSize) {
        mContext = context;
        mIsMeMe = isMeMe;
        mIsVip = isVip;
        mIsPrivilege = isPri;
        mStart = start;
        mLength = length;
        mCountSize = countSize;
    }

    @Override
    public int getCount() {
        return mCountSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled, so every branch below must set the
            // image to replace stale content.
            convertView = View.inflate(mContext, R.layout.layout_live_item_face, null);
        }

        GifImageView imagViewFace = (GifImageView) convertView.findViewById(R.id.item_face);
        // With length 20 and count 21, positions 0–19 show faces and 20 shows delete; if length
        // equals count, this branch wins and no delete key appears.
        if (position < mLength) {
            if (mIsMeMe) {
                imagViewFace.setImageResource(EmoticonUtils.getImageResId(mContext, EmoticonUtils.Type.EXPRESSION_MEME, mStart + position));
            } else {
                if (mIsPrivilege) {
                    imagViewFace.setImageResource(EmoticonUtils.getImageResId(mContext, EmoticonUtils.Type.EXPRESSION_PRI, mStart + position));
                } else {
                    if (mIsVip) {
                        imagViewFace.setImageResource(EmoticonUtils.getImageResId(mContext, EmoticonUtils.Type.EXPRESSION_VIP, mStart + position));
                    } else {
                        imagViewFace.setImageResource(EmoticonUtils.getImageResId(mContext, EmoticonUtils.Type.EXPRESSION, mStart + position));
                    }
                }
            }
        } else if (position == mCountSize - 1) {
            ImageUtils.setImageResourceSafely(imagViewFace, R.drawable.xml_del_key);
        } else {
            // Clearing matters because a recycled view may still hold an emoticon.
            imagViewFace.setImageDrawable(null);
        }
        return convertView;
    }
}
