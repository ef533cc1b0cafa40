/*
 * Shows key/value beans as list rows. The base adapter gets each row view from createView and
 * wraps it with createViewHolder. The private ViewHolder finds its two text views in getViews, and
 * bind fills them for one bean.
 */
package com.welnotix.android.utils.explorer.mmkv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.utils.explorer.base.AbsRecyclerAdapter;
import com.welnotix.android.utils.explorer.base.AbsViewBinder;

public class MMKVAdapter extends AbsRecyclerAdapter<AbsViewBinder<MMKVBean>, MMKVBean> {
    /**
     * Kept only by the setter below; nothing in this class calls it.
     */
    private OnSpDataChangerListener onSpDataChangerListener;

    public MMKVAdapter(Context context) {
        super(context);
    }

    @Override
    protected AbsViewBinder<MMKVBean> createViewHolder(View v, int viewType) {
        return new ViewHolder(v);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false so that the parent's layout params apply while the list itself
        // adds the row.
        return inflater.inflate(R.layout.item_mmkv_input, parent, false);
    }

    private class ViewHolder extends AbsViewBinder<MMKVBean> {
        private TextView key;
        private TextView type;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void getViews() {
            key = (TextView) getView(R.id.tv_sp_key);
            type = (TextView) getView(R.id.tv_sp_type);
        }

        @Override
        public void bind(MMKVBean bean) {
            key.setText(bean.key);
            // The type column shows the value's toString form, so a Boolean true reads "true" and
            // an Integer 42 reads "42".
            type.setText(bean.value.toString());
        }
    }

    public void setOnSpDataChangerListener(OnSpDataChangerListener listener) {
        this.onSpDataChangerListener = listener;
    }

    public interface OnSpDataChangerListener {
        void onDataChanged(MMKVBean bean);
    }
}
