/*
 * Builds and shows a bottom action sheet dialog: an optional title, a list of text items, and a
 * separate cancel row. Builder gathers settings through chained setters. create() makes the dialog
 * first, builds the view tree with createView so click handlers can dismiss that dialog, then
 * sizes the window and sets its dim. The needFixNavBar flag is copied from the builder to the
 * dialog, so show() can start ImmersionBar after showing and dismiss() can destroy that same
 * ImmersionBar state.
 */
package com.welnotix.android.widget.baseUi

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils

open class UiActionSheet : Dialog {
    /**
     * Set only by Builder.create(). When true, dismiss() tears down the ImmersionBar bound to this
     * dialog and to the activity found from its context.
     */
    var needFixNavBar = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}
    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {}

    /**
     * The dialog is dismissed before its ImmersionBar state is destroyed. The activity lookup
     * needs the dialog's context to resolve to an activity.
     */
    override fun dismiss() {
        super.dismiss()

        if (needFixNavBar) {
            val activity = ActivityManager.scanForActivity(context)
            ImmersionBar.destroy(activity!!, this)
        }
    }

    /**
     * Each setter returns the builder for chaining. Nothing is built until create() or show() is
     * called.
     */
    class Builder(var context: Context) {
        private var msgs: Array<String> = emptyArray() //标题集合,即，底部文本项
        /**
         * Matched to msgs by index. It may be shorter than msgs, and items past its end keep the
         * default color.
         */
        private var colors: Array<Int?> = arrayOfNulls(0) // 标题颜色集合
        /**
         * Keyed by item text and applied after colors, so it overrides them. Items with the same
         * text get the same color.
         */
        private var textColorMap: Map<String, Int>? = null

        private var actionSheetClickListener: ActionSheetClickListener? = null

        private var cancelText = "取消"
        private var cancelTextColor = Color.parseColor("#ff666666")


        private var cancelable = true
        private var title: String? = null
        /**
         * Default title color: a 0x4d alpha over dark gray, so the title renders translucent.
         */
        private var titleColor = Color.parseColor("#4d333333")
        private var titleTextSize = 16f
        private var showTitleLine = true
        private var mTextSize = 15f
        /**
         * Stored in dp and converted to pixels by DisplayUtils.dp2px each time a row is built.
         */
        private var mTextPadding = 13 // dp
        /**
         * -1 is a marker meaning "not set". create() then uses a dim of 0, so no dimming.
         */
        private var dimamount = -1f
        private var needFixNavBar = false


        fun setTextColorsMap(map: Map<String, Int>?): Builder {
            textColorMap = map
            return this
        }

        fun setNeedFixNavBar(needFixNavBar: Boolean): Builder {
            this.needFixNavBar = needFixNavBar
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setTitleText(titleText: String?): Builder {
            title = titleText
            return this
        }

        fun setTitleText(titleText: String, showTitleLine: Boolean): Builder {
            title = titleText
            this.showTitleLine = showTitleLine
            return this
        }

        /**
         * Takes a color resource id, not a color value. It is resolved through ContextCompat right
         * away.
         */
        fun setTitleTextColor(i: Int, titleTextSize: Float): Builder {
            titleColor = ContextCompat.getColor(context, i)
            this.titleTextSize = titleTextSize
            return this
        }

        fun setCancelTextColor(cancelTextColor: Int): Builder {
            this.cancelTextColor = cancelTextColor
            return this
        }

        // 透明度
        fun setWindowDimAmount(dimamount: Float): Builder {
            this.dimamount = dimamount
            return this
        }

        fun setMessage(msgs: Array<String>): Builder {
            this.msgs = msgs
            return this
        }

        /**
         * Entries at indexes used by msgs must be non-null, because createView reads them with !!.
         */
        fun setColor(colors: Array<Int?>): Builder {
            this.colors = colors
            return this
        }

        fun setTextSize(textSize: Float): Builder {
            mTextSize = textSize
            return this
        }

        fun setActionSheetClickListener(actionSheetClickListener: ActionSheetClickListener?): Builder {
            this.actionSheetClickListener = actionSheetClickListener
            return this
        }

        /**
         * Lambda form for item clicks only. Its onCancleClick does nothing, so cancel taps just
         * dismiss.
         */
        fun setActionSheetClickListener(onItemClick: (UiActionSheet, Int) -> Unit): Builder {
            this.actionSheetClickListener = object : ActionSheetClickListener {
                override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
                    onItemClick.invoke(actionSheet, index)
                }

                override fun onCancleClick(actionSheet: UiActionSheet) {

                }
            }
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }


        /**
         * 创建标题和文本项的View
         */
        private fun createView(actionSheet: UiActionSheet): View {

            //布局(该布局包含标题和文本项)
            val bgLayout = LinearLayout(context)
            // Root fills the window and uses bottom gravity, so the grouped items and the cancel
            // row sit at the bottom of the full-screen dialog.
            bgLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            bgLayout.gravity = Gravity.BOTTOM
            bgLayout.orientation = LinearLayout.VERTICAL

            //布局(包含title和文本项,而不包括最后的取消项)
            val layout = LinearLayout(context)
            layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // This inner group holds the title and items on the rounded background drawable. The
            // cancel row is added to the root outside this group.
            layout.setBackgroundResource(R.drawable.uiactionsheet_bg)
            layout.orientation = LinearLayout.VERTICAL

            //标题设置
            if (title != null) {
                val tvTitle = TextView(context)
                val tvTitleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tvTitle.gravity = Gravity.CENTER
                tvTitle.text = title
                tvTitle.textSize = titleTextSize
                val ps = DisplayUtils.dp2px(mTextPadding)
                tvTitle.setPadding(ps, ps, ps, ps)
                tvTitle.setTextColor(titleColor)
                tvTitle.layoutParams = tvTitleParams
                layout.addView(tvTitle)

                // Adds a 0.5dp line under the title only when showTitleLine is true. Items added
                // through setTitleText(String?) keep the default of true.
                if (showTitleLine) {
                    val v = View(context)
                    v.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(0.5f).toInt())
                    v.setBackgroundColor(ContextCompat.getColor(context, R.color.color_EBEBEB))
                    layout.addView(v)
                }
            }

            // 底部item 设置
            for (i in msgs.indices) {
                // Each item gets one TextView. Its color is chosen in three steps: the #ff333333
                // default, then colors[i] if present, then the textColorMap entry.
                val tv = TextView(context)
                val tvParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tv.gravity = Gravity.CENTER
                val s = msgs[i]
                tv.text = msgs[i]
                tv.textSize = mTextSize
                var color = Color.parseColor("#ff333333")
                // Example: msgs ["A","B","C"] with colors [red] gives A red, and B and C the
                // default, unless the map names them.
                if (i < colors.size) {
                    color = colors[i]!!
                }

                tv.setTextColor(color)
                // A missing key and a mapped value of 0 both give 0. A map entry can therefore
                // never apply color 0 (fully transparent black).
                val textColorMapValue = textColorMap?.get(s) ?: 0
                if (textColorMapValue != 0) {
                    tv.setTextColor(textColorMapValue)
                }

                // The index i is captured per item. The listener runs before the dialog is
                // dismissed, so it still sees the sheet showing.
                tv.setOnClickListener {
                    actionSheetClickListener?.onItemClick(actionSheet, i)
                    actionSheet.dismiss()
                }
                tv.layoutParams = tvParams
                val ps = DisplayUtils.dp2px(mTextPadding)
                tv.setPadding(ps, ps, ps, ps)
                layout.addView(tv)

                //不是最后一个添加分割线
                if (i != msgs.size - 1) {
                    // Dividers go between items, not after the last one. For example, 3 items get
                    // 2 dividers, and a single item gets none.
                    val m = View(context)
                    m.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(0.5f).toInt())
                    m.setBackgroundColor(Color.parseColor("#ECECEC"))
                    layout.addView(m)
                }
            }

            //包含取消项的整个背景父布局
            bgLayout.addView(layout)

            // 底部取消项设置
            val tvCancel = TextView(context)
            val tvCancelParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tvCancel.gravity = Gravity.CENTER
            tvCancel.text = cancelText
            tvCancel.textSize = mTextSize
            tvCancel.setTextColor(cancelTextColor)
            val ps = DisplayUtils.dp2px(mTextPadding)
            tvCancel.setPadding(ps, ps, ps, ps)
            tvCancel.layoutParams = tvCancelParams
            // The cancel tap calls onCancleClick and then dismisses, just as item taps do.
            tvCancel.setOnClickListener {
                actionSheetClickListener?.onCancleClick(actionSheet)
                actionSheet.dismiss()
            }
            tvCancel.setBackgroundColor(Color.parseColor("#FFFFFF"))

            val divideTv = View(context)
            // An 8dp light strip separates the item group from the cancel row.
            divideTv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(8))
            divideTv.setBackgroundColor(Color.parseColor("#F8F8F8"))
            bgLayout.addView(divideTv)

            bgLayout.addView(tvCancel)

            // 适配虚拟导航栏
            if (needFixNavBar) {
                // Replaces only the bottom padding: the navigation bar height times 2.2,
                // truncated, plus 10dp. For example, a 48px bar gives 105px + 10dp.
                tvCancel.setPadding(tvCancel.paddingLeft, tvCancel.paddingTop, tvCancel.paddingRight, (DisplayUtils.navBarHeight * 2.2).toInt() + 10.dp)
            }

            return bgLayout
        }

        fun create(): UiActionSheet {
            val themeResId = R.style.UiActionSheetDialogStyle
            // The dialog is made before its view so the click handlers in createView can dismiss
            // this instance.
            val uiActionSheet = UiActionSheet(context, themeResId)
            // The builder's needFixNavBar is also copied onto the dialog next, so the dialog's own
            // dismiss() knows whether ImmersionBar cleanup is needed.
            val v = createView(uiActionSheet)

            // 适配虚拟导航栏
            uiActionSheet.needFixNavBar = this.needFixNavBar

            uiActionSheet.setCancelable(cancelable)
            uiActionSheet.setContentView(v)
            val window = uiActionSheet.window
            val p = window?.attributes
            // The window is made full-screen with bottom gravity and FLAG_LAYOUT_IN_SCREEN. The
            // visible sheet position comes from the root layout's bottom gravity.
            p?.width = ViewGroup.LayoutParams.MATCH_PARENT
            p?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.setAttributes(p)
            window?.setGravity(Gravity.BOTTOM)
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            // With the -1 "not set" marker the dim is 0. Any other value, including 0, is passed
            // to setDimAmount unchanged.
            if (dimamount == -1f) {
                window?.setDimAmount(0f)
            } else {
                window?.setDimAmount(dimamount)
            }
            return uiActionSheet
        }

        /**
         * Returns the dialog as plain Dialog. Callers needing UiActionSheet members should call
         * create() and show it themselves.
         */
        fun show(): Dialog {
            val uiActionSheet = create()
            uiActionSheet.show()
            // ImmersionBar is started only after show(). It is bound to both the activity and this
            // dialog, matching the destroy call in UiActionSheet.dismiss().
            if (uiActionSheet.needFixNavBar) {
                val activity = ActivityManager.scanForActivity(context)
                // Makes the dialog full screen with transparent bars. Like dismiss(), this needs
                // the builder's context to resolve to an activity.
                ImmersionBar.with(activity!!, uiActionSheet).fullScreen(true).transparentBar().init()


            }
            return uiActionSheet

        }
    }


    /**
     * 底部文本项点击事件监听器
     */
    interface ActionSheetClickListener {

        /**
         * 底部文本项被点击
         *
         * @param actionSheet 该底部文本项所属的UIActionSheet
         * @param index       该点击项的索引
         */
        fun onItemClick(actionSheet: UiActionSheet, index: Int)

        /**
         * 底部取消项被点击
         *
         * @param actionSheet 该底部取消向所属的UIActionSheet
         *
         */
        fun onCancleClick(actionSheet: UiActionSheet)
    }


}
