/*
 * Shows a small guide dialog pinned to the bottom-right corner, with no background dimming, while
 * its image bobs up and down. It sets the base class countdown to 5000 ms in 1000 ms steps. The
 * layout is inflated in onCreateView, and the bobbing animator starts in onViewCreated and is
 * cancelled in onDestroyView. Calling show stores a flag in SecretFileUtil.
 */
package com.welnotix.android.widget.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.welnotix.android.R
import com.welnotix.android.storage.environment.SecretFileUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class GuideMineDialog : AutoDismissDialogFragment() {

    /**
     * The total countdown in milliseconds for the base class, which is five intervals of 1000 ms.
     */
    override var millisInFuture = 5000L



    override var countDownInterval = 1000L

    /**
     * Kept so that onDestroyView can stop the infinite animator, which would otherwise keep
     * updating the destroyed ImageView.
     */
    private var bobAnimator: ValueAnimator? = null

    override fun onDestroyView() {
        // Cancelled before super so that the update listener stops before the view goes away.
        bobAnimator?.cancel()
        bobAnimator = null
        super.onDestroyView()
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        val window: Window? = dialog?.window
        dialog?.setCanceledOnTouchOutside(true)
        // Window settings go here, after the dialog exists, so that the window is present to
        // receive them.
        window?.setGravity(Gravity.BOTTOM or Gravity.RIGHT)
        window?.setDimAmount(0f)
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

    }

    @SuppressLint("MissingInflatedId")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.lay_guild_2_mine, container, false)
    }

    override fun dismiss() {
        // requireView throws if there is no view at this point, for example after onDestroyView.
        val iv_chat_head: ImageView? = requireView().findViewById(R.id.image)
        iv_chat_head?.clearAnimation()
        super.dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Stores 1 under this key after super.show, which marks the mine guide as shown.
        SecretFileUtil.getInstance().putInt("user_first_guild_mine", 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val iv_chat_head = view.findViewById<ImageView>(R.id.image)
        //动画开始
        setTranslateAnimation(iv_chat_head)
    }

    private fun setTranslateAnimation(iv_chat_head: ImageView) {
        //属性动画
        val animator = ValueAnimator.ofInt(0, -25, 0)
        // 设置动画对象的属性变化响应事件
        // 对象属性值随着动画的变化而自动更新
        // 更新View
        animator.addUpdateListener { animation ->
            val currentValue = animation.getAnimatedValue() as Int
            iv_chat_head.setTranslationY(currentValue.toFloat())
            iv_chat_head.requestLayout()
        }
        // 重复次数。-1：无限次
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 2000
        animator.start()
        bobAnimator = animator
    }

    override fun isImmersionBarEnabled() = true

}
