/*
 * Kotlin extension helpers for Android views and activities cover visibility, rounded clipping,
 * view-to-bitmap snapshots, soft keyboard control, click throttling, enlarged touch areas,
 * ViewPager scroll timing and one-shot layout callbacks. The keyboard helpers go through
 * windowInsetsControllerCompat, which viewTags computes once per view and keeps in the view's tag
 * R.id.tag_window_insets_controller. clickDelay and bigClickDelay share one throttle state in
 * ViewClickDelay, so a click on one view resets it for all the others. bigClick should run after
 * layout, because it reads the view's current hit rectangle.
 */
package com.welnotix.android.utils.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewpager.widget.ViewPager

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.dp
import com.tencent.smtt.sdk.WebView
import kotlin.properties.ReadOnlyProperty

/**
 * The controller is stored in the view's own tag. If getWindowInsetsController returns null,
 * nothing is stored, so the lookup runs again on the next access.
 */
private val windowInsetsControllerCompatDelegate = viewTags(R.id.tag_window_insets_controller) {
    ViewCompat.getWindowInsetsController(it)
}

/**
 * This is a delegated extension property, but each view keeps its own cached controller because
 * the cache lives in that view's tag.
 */
val View.windowInsetsControllerCompat: WindowInsetsControllerCompat? by windowInsetsControllerCompatDelegate

/**
 * The insets are read fresh on every access and are null while the view is not attached to a
 * window.
 */
val View.rootWindowInsetsCompat: WindowInsetsCompat?
    get() = ViewCompat.getRootWindowInsets(this)

/**
 * View显示
 */
fun View.show() {
    setVisibility(View.VISIBLE)
}

/**
 * View隐藏
 */
fun View.gone() {
    setVisibility(View.GONE)
}

/**
 * Returns false only when ActivityManager reports the activity found from this view's context as
 * destroyed.
 */
fun View.isCurrActivityValid(): Boolean {
    val activity = ActivityManager.scanForActivity(context)
    return  if (ActivityManager.instance().isActivityDestory(activity)) {
        false
    }else{
        true
    }
}

fun View.getActivity(): Activity {
    // The !! throws NullPointerException when scanForActivity finds no Activity for the context.
    return ActivityManager.scanForActivity(context)!!
}

fun WebView.toWechat(url: String) {
    // Any exception, such as no app handling the URI, is swallowed, so the caller gets no sign of
    // failure.
    try {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        context.startActivity(intent)
    } catch (ignored: Exception) {
    }
}

fun WebView.toAlipay(url: String) {
    // Same as toWechat: the url is parsed and started with ACTION_VIEW, and failures are ignored.
    try {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        context.startActivity(intent)
    } catch (ignored: Exception) {
    }
}

/**
 * 这方法只递归进 ViewGroup 内的 ViewGroup。
 *
 *
 * 按参数设置 ViewGroup 的 ClipChildren 和 ClipToPadding，子 ViewGroup 均设置为 false；
 * 将 MotionEventSplittingEnabled 设置为 false，这个可以避免一个
 * 事件传到两个页面；
 *
 * @param clipChildren 是否裁剪子 View
 * @param clipPadding 是否按内边距裁剪
 */
fun ViewGroup?.findViewGroupEnableClip(
    clipChildren: Boolean = false,
    clipPadding: Boolean = false
) {
    // A null receiver does nothing.
    if (this != null) {
        this.clipChildren = clipChildren
        this.clipToPadding = clipPadding

        val childCount = childCount

        // Only direct children that are ViewGroups recurse. Each nested group gets false for both
        // clip flags whatever the top-level arguments were. The receiver's own motion-event
        // splitting is left unchanged.
        for (index in 0 until childCount) {
            val child = getChildAt(index)

            if (child is ViewGroup) {
                child.also {
                    it.isMotionEventSplittingEnabled = false
                }.findViewGroupEnableClip(false, false)
            }
        }
    }
}

/**
 * view设置圆角
 * @param cornerRadius Int
 */
fun View.round(cornerRadius: Int) {
    // getOutline reads the view's current width and height on every call, so the corners still fit
    // after a resize. For example, cornerRadius 8 becomes 8.dp pixels.
    val mViewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val cornerRadiusPx = cornerRadius.dp
            outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx.toFloat())
        }
    }

    // Below Lollipop the view is left unclipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        outlineProvider = mViewOutlineProvider
        clipToOutline = true
    }
}

/**
 * 设置视图可见或不可见（INVISIBLE）
 * @receiver View
 * @param visible Boolean
 */
fun View.setVisible(visible: Boolean = true) {
    // INVISIBLE keeps the view's layout space, unlike setGone.
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.INVISIBLE
    }
}

fun getBitmapFromView(view: View): Bitmap {
    // The view must already be laid out, because createBitmap throws when width or height is 0.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val bgDrawable = view.background
    if (bgDrawable != null) bgDrawable.draw(canvas)
    view.draw(canvas)
    return bitmap
}

/**
 * 将布局变为图片
 *  @param context 上下文
 *  @param image：表情图片
 *  @param title：表情标题
 */
fun getBitmapFromLayout(context: Context, image: Bitmap?, title: String): Bitmap? {
    // A null image returns null before anything is inflated.
    if (image == null) {
        return null
    }
    val view =
        LayoutInflater.from(context).inflate(R.layout.view_mystic_mood_feed, null) as LinearLayout
    val ivMood: ImageView = view.findViewById(R.id.ivMood)
    ivMood.setImageBitmap(image)
    val tvMood = view.findViewById<TextView>(R.id.tvMood)
    tvMood.text = title
    // UNSPECIFIED specs let the layout take its natural size. layout() then gives it bounds at the
    // origin so that draw has something to render.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        ), View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
    )
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    //根据layout创建bitmap
    val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    return bitmap

}

/**
 * view设置显示与隐藏
 * @param visible true显示，false隐藏（默认隐藏）
 */
fun View.setGone(visible: Boolean = false) {
    // The default of false hides the view with GONE, which frees its layout space.
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}


/**
 * 获取颜色
 */
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * 是否显示
 */
fun View?.isVisible(): Boolean = this?.visibility?.equals(View.VISIBLE) ?: false

/**
 * 设置底部内边距
 */
fun View?.setBottomPadding(left: Int = 0, top: Int = 0, right: Int = 0) {
    // The bottom padding becomes navBarHeight passed through .dp. The other three sides are
    // replaced by the arguments, which default to 0, so existing padding is overwritten.
    this?.setPadding(left, top, right, DisplayUtils.navBarHeight.dp)
}

/**
 * View参数委托
 */
fun <T> viewTags(key: Int, block: (view: View) -> T?): ReadOnlyProperty<View, T?> {
    // block runs on every access until it returns a non-null value. The cast is unchecked, so a
    // tag of another type fails only where the caller uses it.
    return ReadOnlyProperty { thisRef, _ ->
        if (thisRef.getTag(key) == null) {
            thisRef.setTag(key, block(thisRef))
        }
        thisRef.getTag(key) as T?
    }
}

/**
 * 显示键盘
 */
fun View.showKeyboard() = windowInsetsControllerCompat?.show(WindowInsetsCompat.Type.ime())

/**
 * 隐藏键盘
 */
fun View.hideKeyboard() = windowInsetsControllerCompat?.hide(WindowInsetsCompat.Type.ime())

/**
 * 切换键盘
 */
fun View.toggleKeyboard() =
    if (rootWindowInsetsCompat?.isVisible(WindowInsetsCompat.Type.ime()) == true) {
        // When the insets are unavailable, for example on a detached view, the check is false and
        // the keyboard is shown.
        this.hideKeyboard()
    } else {
        this.showKeyboard()
    }

/**
 * 埋点（空实现）
 */
fun View.track(trackId: String = "${id}", displayContent: String = "") {
}

/**
 * 从父UI中移除
 */
fun View.removeFormParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * The getter returns false when the root insets are null. The setter only forwards to showKeyboard
 * or hideKeyboard.
 */
var View.isKeyboardVisible: Boolean
    get() = rootWindowInsetsCompat?.isVisible(WindowInsetsCompat.Type.ime()) == true
    set(value) {
        if (value) {
            showKeyboard()
        } else {
            hideKeyboard()
        }
    }

/**
 * Returns -1 when the root insets are unavailable, and the IME bottom inset otherwise, which is 0
 * while the keyboard is hidden.
 */
val View.keyboardHeight: Int
    get() = rootWindowInsetsCompat?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: -1

/**
 * 延时点击
 */
fun View.clickDelay(
    clickAction: () -> Unit
) {
    // A click on a view whose hashCode differs from the stored hash always fires and becomes the
    // new reference. Repeat clicks on the same view fire only when more than SPACE_TIME ms have
    // passed. For example, a second click exactly SPACE_TIME ms later is dropped.
    setOnClickListener {
        if (this.hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        }
    }
}

fun View.bigClickDelay(
    bigSize: Int = (5).dp,
    clickAction: () -> Unit
) {
    // The enlarged rectangle is captured here, once, from the view's current position.
    bigClick(bigSize)
    setOnClickListener {
        if (this.hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        }
    }
}
/**
 * 校大点击处理
 */
fun View.bigClick(bigSize: Int = (5).dp) {
    // getHitRect gives the view's bounds in its parent's coordinates, so before layout they are
    // empty. Each edge then moves outward by bigSize, for example 5.dp on every side.
    val rect = Rect()
    getHitRect(rect)
    rect.top -= bigSize     // increase top hit area
    rect.bottom += bigSize  // increase bottom hit area
    rect.left -= bigSize    // increase left hit area
    rect.right += bigSize   // increase right hit area
    (parent as? View)?.setTouchDelegate(TouchDelegate(rect, this))
}

/**
 * 检查view的parent并移除
 */
fun View.checkParentAndRemove() {
    (this.parent as? ViewGroup)?.removeView(this)
}

/**
 * Returns the content FrameLayout found by android.R.id.content, not the decor view itself.
 * Returns null when there is no window or the cast fails.
 */
fun Activity.decorView(): FrameLayout? = try {
    window?.decorView?.findViewById(android.R.id.content) as? FrameLayout
} catch (e: Exception) {
    e.printStackTrace()
    null
}

fun View.click(l: View.OnClickListener): View {
    setOnClickListener(l)
    // Returns the same view so that calls can be chained.
    return this
}


fun <T> ViewGroup.foreachChild(call: (t: T, index: Int) -> Unit) {
    for (i in 0 until childCount) {
        // The cast to T is unchecked, so a child of another type fails with ClassCastException
        // when call receives it.
        call(this.getChildAt(i) as T, i)
    }
}





fun TextView.setGenderDrawable(sex: Int? = 1) {
}
fun TextView.afterTextChanged(call: (s: Editable) -> Unit) {
    // Every call adds another watcher, and none is ever removed here.
    this.addTextChangedListener(object : BaseTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            call.invoke(s)
        }
    })
}

/**
 * 修改ViewPager页面切换动画
 */
fun ViewPager.changeScrollDuration(newDuration: Int) {
    try {
        //通过反射获取ViewPager的私有成员变量mScroller
        val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
        scrollerField.isAccessible = true

        // 创建一个扩展自Scroller的自定义Scroller，使用自定义的滚动时间
        val scrollerInstance = object : Scroller(context) {
            // Both overloads replace the duration with newDuration, so every scroll the pager
            // starts animates for the same length of time.
            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
                super.startScroll(startX, startY, dx, dy, newDuration)
            }

            override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
                super.startScroll(startX, startY, dx, dy, newDuration)
            }
        }

        // 使用set方法，将自定义的Scroller实例设置给ViewPager
        scrollerField.set(this, scrollerInstance)

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 控件布局完成（主要是高度宽度拿不到值或者是不准确，所以实用此方法在控件布局完成后获取宽度和高度）
 */
fun View.onGlobalLayoutListener(call: () -> Unit) {
    // The listener removes itself on the first layout pass in which the view has a parent, so call
    // runs only once. If the view never gets a parent, the listener stays registered.
    this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (parent != null) { // 检测控件是否已经加载完成
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                call.invoke()
            }
        }
    })
}
