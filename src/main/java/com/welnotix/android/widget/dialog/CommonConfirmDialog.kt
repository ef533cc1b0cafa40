/*
 * Builds a two-button confirmation dialog. The builder stores a title, the two button texts, an
 * optional background for the right button and a callback. create() then builds a BaseDialog from
 * the layout, fills its three TextViews and routes both button clicks through clickDelay to the
 * callback. show() is create() followed by showing the result. Any layout passed to setLayoutId
 * must contain views with the ids textViewTitle, textViewLeft and textViewRight.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.utils.clickDelay

/**
 * 通用二次确认弹窗
 */
class CommonConfirmDialog {
    class Builder(var context: Context) {
        /**
         * This is the default layout, and setLayoutId replaces it.
         */
        private var layoutId = R.layout.common_confirm_dialog
        /**
         * If no title is set, null is assigned to the title TextView.
         */
        private var titleText:String? = null
        private var leftText = "取消"
        private var rightText = "确认"
        /**
         * When this stays null, the right button keeps the background defined in the layout.
         */
        private var rightTextDrawable: Drawable? = null
        /**
         * Without a callback, the buttons do nothing when tapped. The builder never dismisses the
         * dialog, so the callback has to do that.
         */
        private var callBack:CallBack? = null
    
        fun setLayoutId(id:Int) :Builder{
            layoutId = id
            return this@Builder
        }
        
        //设置顶部文本标题
        fun setTitleText(text: String): Builder {
            this.titleText = text
            return this@Builder
        }
        //设置左边文本标题
        fun setLeftText(text: String): Builder {
            this.leftText = text
            return this@Builder
        }
        //设置右边文本标题
        fun setRightText(text: String): Builder {
            this.rightText = text
            return this@Builder
        }
        //设置右边文本背景颜色
        fun setRightTextBackground(drawable: Drawable): Builder {
            this.rightTextDrawable = drawable
            return this@Builder
        }
        //设置点击事件
        fun setCallBack(callBack: CallBack): Builder {
            this.callBack = callBack
            return this@Builder
        }

        //创建弹窗
        fun create(): BaseDialog {
            // The views are looked up right after construction. A layout that is missing any of
            // the three ids fails here.
            val dialog = BaseDialog(context,layoutId)
            val textViewTitle = dialog.findViewById<TextView>(R.id.textViewTitle)
            val textViewLeft = dialog.findViewById<TextView>(R.id.textViewLeft)
            val textViewRight = dialog.findViewById<TextView>(R.id.textViewRight)
            textViewTitle.text = titleText
            textViewLeft.text = leftText
            textViewRight.text = rightText
            rightTextDrawable?.let {
                textViewRight.background = it
            }
            // Each button passes the dialog itself to the callback, so the callback can dismiss it
            // or read from it.
            textViewLeft.clickDelay {
                callBack?.leftViewOnclick(dialog)
            }
            textViewRight.clickDelay {
                callBack?.rightViewOnClick(dialog)
            }
            return dialog
        }
        //显示弹窗
        fun show():BaseDialog{
            // Each call builds a new dialog, so calling show() twice on one builder opens two
            // dialogs.
            val dialog = create()
            dialog.show()
            return dialog
        }
    }

    /**
     * The caller implements this. Each method receives the dialog whose button was tapped.
     */
    interface CallBack{
        fun leftViewOnclick(dialog:BaseDialog)
        fun rightViewOnClick(dialog:BaseDialog)
    }
}
