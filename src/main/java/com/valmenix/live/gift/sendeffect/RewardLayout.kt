/*
 * Shows gift animations stacked in a fixed number of vertical line containers, and merges repeat
 * sends of the same gift group into one combo count. Each container is a FrameLayout whose tag is
 * null when idle, or holds the GiftIdentify it is showing. putGift first looks for a busy
 * container showing the same group to merge into, then for an idle container, and otherwise queues
 * the gift in giftList. Removal is driven by delayed main-looper messages keyed by container. When
 * a container is cleared, the head of the queue is fed back through putGift. The adapter supplies
 * views, animations and the same-group rule.
 */
package com.valmenix.live.gift.sendeffect

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.valmenix.live.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.dp
import java.util.LinkedList

/*
* 送礼动画叠加展示
* 1. 超过最大条目数的需要放入队列
* 2. 当前不同条目正在播放，则放入空闲容器播放
* 3. 相同条目正在播放，则叠加数量
 */

class RewardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Handler.Callback {

    val TAG = "RewardLayout"

    /**
     * 礼物容器数量，可通过 max_gift_line 属性配置
     */
    private var MAX_GIFT_COUNT = 2

    /**
     * Capacity of the waiting queue, read from the max_gift_size attribute with a default of 100.
     */
    private var MAX_GIFT_SIZE = 100


    /**
     * Pixel height of every line container, read from gift_item_height with a default of 50 dp.
     */
    private var giftItemHeight = 50.dp

    /**
     * Milliseconds a gift stays before its removal message fires; each combo merge restarts this
     * delay.
     */
    private var MAX_GIFT_SHOWDURATION = 3000L

    /**
     * Message code for container removal. The message obj is the container, so removeMessages with
     * a container cancels only that line's timer.
     */
    private var REMOVE_GIFT_MESSAGE = 0

    /**
     * Bound to the main looper, so handleMessage and the removal that follows run on the UI
     * thread, like putGift's view work.
     */
    var timeHandler: Handler = Handler(Looper.getMainLooper(), this)

    /**
     * Gifts waiting for a free container in FIFO order: offer adds at the tail and poll takes from
     * the head.
     */
    private var giftList = LinkedList<GiftIdentify>()

    /**
     * Must be assigned before the first putGift. Creating, binding and animating an item all go
     * through it, and an unset lateinit throws on access.
     */
    lateinit var adapter: GiftRewardAdapter<GiftIdentify>

    init {
        orientation = VERTICAL

        // The attributes are read into the fields before initGiftLayout runs, because it uses
        // MAX_GIFT_COUNT and giftItemHeight. The TypedArray is recycled once they are read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RewardLayout)

        MAX_GIFT_COUNT = ta.getInteger(R.styleable.RewardLayout_max_gift_line, 2)
        MAX_GIFT_SIZE = ta.getInteger(R.styleable.RewardLayout_max_gift_size, 100)
        giftItemHeight = ta.getDimensionPixelOffset(R.styleable.RewardLayout_gift_item_height,
            50.dp)

        ta.recycle()

        initGiftLayout()
    }

    /**
     * 初始化容器
     */
    private fun initGiftLayout() {
        // Clearing first leaves exactly MAX_GIFT_COUNT children. The other methods treat every
        // child as a gift line container.
        removeAllViews()
        repeat(MAX_GIFT_COUNT) {
            val rootContainerView = FrameLayout(context)

            // The height is fixed per line.
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, giftItemHeight)

            rootContainerView.layoutParams = layoutParams

            addView(rootContainerView)
        }
    }


    /**
     * Used only in log text. For example, sender 1, receiver 2, gift 9 and count 3 give "1-2-9*3".
     */
    private fun getGiftKey(id: GiftIdentify): String {
        return "${id.getTheUserId()}-${id.getReceiveUserId()}-${id.getTheGiftId()}*${id.getGiftCount()}"
    }

    /**
     * 添加新礼品
     * 检查同条目礼物是否在播放，
     * 检查连击一下
     * 检查空闲容器是否有
     */
    fun putGift(gift: GiftIdentify) {
        val giftKey = getGiftKey(gift)
        var sameGiftShowing = findSameGiftIsShowing(gift)
        if (sameGiftShowing == null) {
            LogUtils.d(TAG, "没有正在显示的相同条目 $giftKey")
            //检查空闲容器
            // 同时检查本礼物是否连击（各种遍历）
            //本礼物是否超出队列容量，移除后再添加
            // 本礼物检查完毕后，可以正常放入容器

            var idleGiftContainer = findIdleGiftContainer()
            // No line is free, so the gift either merges into queued gifts of the same group or
            // joins the queue.
            if (idleGiftContainer == null) {
                //没有空闲容器，需要进行队列检查
                var hasSameGiftInQueue = false
                // Every queued gift that the adapter matches to the same group gains the new
                // gift's combo count, so more than one entry can grow.
                giftList.forEach {
                    //it 是播放队列中的礼物
                    //gift 传进来的礼物
                    val checkResult = adapter.checkThSameGroupGift(it, gift)
                    if (checkResult) {
                        LogUtils.d(TAG, "队列里有相同礼物合并 $giftKey")
                        it.setComboCount(it.getComboCount() + gift.getComboCount())
                        hasSameGiftInQueue = true
                    }
                }

                if (!hasSameGiftInQueue) {
                    //队列中没有相同礼物需要合并，检查队列容量新增
                    if (giftList.size >= MAX_GIFT_SIZE) {
                        LogUtils.d(TAG, "超出队列最大值，移除后再添加 $giftKey")
                        giftList.pollLast()
                    }
                    giftList.offer(gift)
                }
            } else {
                //有空闲容器
                val rewardItemRoot: FrameLayout? =
                    if (idleGiftContainer is FrameLayout) idleGiftContainer else null

                //开始放数据
                val rewardItemView = adapter.onCreateGiftView(rewardItemRoot, gift)
                if (rewardItemRoot != null) {
                    rewardItemRoot.addView(rewardItemView)
                }
                //绑定数据
                adapter.onBindGiftView(rewardItemView, gift)

                //add animation
                var giftAnimation = adapter.enterGiftAnim(gift)
                giftAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {

                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
                rewardItemView.startAnimation(giftAnimation)

                //占用空闲容器，设置标签
                idleGiftContainer.tag = gift
                //更新使用容器，设置自动删除延迟
                timeHandler.sendMessageDelayed(Message.obtain().apply {
                    what = REMOVE_GIFT_MESSAGE
                    obj = idleGiftContainer
                }, MAX_GIFT_SHOWDURATION)
            }
        } else {
            // Combo path: the new gift takes over the container and carries the summed count. For
            // example, a showing combo of 3 plus a new combo of 2 gives a tag with 5.
            var oldData = sameGiftShowing.tag
            LogUtils.d(TAG, "有相同礼物组正在显示，进行叠加 $giftKey")
            if (oldData != null && oldData is GiftIdentify) {
                LogUtils.d(TAG,
                    "oldGiftCombo:${oldData.getComboCount()}   newGiftCombo:${gift.getComboCount()}")
                gift.setComboCount(gift.getComboCount() + oldData.getComboCount())
            }
            sameGiftShowing.tag = gift
            LogUtils.d(TAG, "nowGiftCombo:${gift.getComboCount()}")
            //修改显示数量
            timeHandler.removeMessages(REMOVE_GIFT_MESSAGE, sameGiftShowing)
            if (sameGiftShowing is FrameLayout) {
                // The item view is the container's first child, as added in the idle-container
                // path.
                var rewardItemRoot = sameGiftShowing.getChildAt(0)
                if (rewardItemRoot != null) adapter.onUpdateGiftCount(rewardItemRoot, gift)
            }
            //更新使用容器，设置自动删除延迟
            timeHandler.sendMessageDelayed(Message.obtain().apply {
                what = REMOVE_GIFT_MESSAGE
                obj = sameGiftShowing
            }, MAX_GIFT_SHOWDURATION)
        }
    }

    /**
     * 获取空闲的播放容器，通过tag 为空
     */
    private fun findIdleGiftContainer(): View? {
        // Scans top to bottom and returns the first line with no tag.
        var count = childCount
        for (index in 0 until count) {
            val childAt = getChildAt(index)
            if (childAt.tag == null) {
                return childAt
            }
        }
        return null
    }

    /**
     * 寻找正在播放的礼物
     */
    private fun findSameGiftIsShowing(identify: GiftIdentify): View? {
        // All lines are scanned without stopping early, so if several match, the last matching
        // line is returned.
        var count = childCount
        var sameView: View? = null
        for (index in 0 until count) {
            val childAt = getChildAt(index)
            val tag = childAt.tag
            if (tag is GiftIdentify) {
                LogUtils.d(TAG, getGiftKey(identify) + " 查找是否有容器正在播放相同礼物")
                if (adapter.checkThSameGroupGift(tag, identify)) {
                    sameView = childAt
                }
            }
        }
        return sameView
    }


    /**
     * Returning true marks every message as handled here.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            REMOVE_GIFT_MESSAGE -> {
                val containerView = msg.obj as FrameLayout
                removeGiftView(containerView)
            }
            else -> {
            }
        }
        return true
    }

    private fun removeGiftView(giftContainer: FrameLayout) {
        val tag = giftContainer.tag
        val childAt = giftContainer.getChildAt(0)
        if (tag is GiftIdentify && childAt != null) {
            val animation = adapter.outGiftAnim(tag)
            // With no exit animation from the adapter, the line is freed at once.
            if (animation == null) {
                clearContainerDoNext(giftContainer)
            } else {
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // The container stays tagged, and so stays busy, until the exit animation
                        // ends. A combo that arrived meanwhile replaced the tag and keeps it, and
                        // its item is shown again.
                        if (giftContainer.tag === tag) clearContainerDoNext(giftContainer)
                        else childAt.clearAnimation()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                })
                childAt.startAnimation(animation)
            }
        } else {
            clearContainerDoNext(giftContainer)
        }
    }

    /**
     * The tag is cleared before the queue is polled, so putGift sees this line as idle and can
     * place the next gift in it, or merge the gift into a showing combo.
     */
    private fun clearContainerDoNext(giftContainer: FrameLayout) {
        giftContainer.tag = null
        giftContainer.removeAllViews()
        //检查并放入礼物
        var poll = giftList.poll()
        if (poll != null) {
            putGift(poll)
        }
    }

    /**
     * Empties every line and the queue. Passing null to removeCallbacksAndMessages drops every
     * pending removal message.
     */
    fun clear() {
        val childCount = childCount
        for (index in 0 until childCount) {
            val childAt = getChildAt(index)
            if (childAt is ViewGroup) {
                childAt.tag = null
                val rewardItemRoot = childAt.getChildAt(0)
                rewardItemRoot?.clearAnimation()
                childAt.removeAllViews()
            }
        }
        giftList.clear()
        timeHandler.removeCallbacksAndMessages(null)
    }


}
