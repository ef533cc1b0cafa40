/*
 * Shows a bottom-anchored dialog with four free gift boxes built from a FreeGiftQueryResult.
 * setResult fills the boxes in order: a box with status 1 shows its received gift, and a box with
 * status 2 gets a claim label that calls LiveAPI.receiveFreeGift. The first box with status 3
 * becomes the running countdown, and every later box is drawn as a grey countdown. mQueryResult,
 * mCounterTime and curCDTextView carry state between setCurCD, setResult, setTime and the request
 * callbacks. Call setCurCD before setResult for its value to be used; setTime then only rewrites
 * the running countdown text.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import butterknife.ButterKnife
import com.welnotix.android.R
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.result.FreeGiftQueryResult
import com.welnotix.android.cloudapi.result.ReceiveFreeGiftResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.widget.live.bottom.OperControlBottomVew
import org.json.JSONException
import org.json.JSONObject

/**
 * The dialog is as wide as the screen, wraps its height and sits at the bottom; its click listener
 * reacts only to the close view.
 */
class FreeGiftDialog(private val mContext: Context) : BaseDialog(mContext, R.layout.layout_freegift_dialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), View.OnClickListener {

	/**
	 * Set by setResult to the bao_xiang_id of the box that is counting down.
	 */
	private var mCurGiftId: Int = 0
	/**
	 * Remaining seconds for the running box. A positive value set through setCurCD survives later
	 * setResult calls.
	 */
	private var mCounterTime = 0
	/**
	 * The running box's label, which setTime writes to. It stays null until setResult meets a
	 * status 3 box, so setTime does nothing before then.
	 */
	private var curCDTextView: TextView? = null

	/**
	 * 查询免费礼物用
	 */
	var mQueryResult: FreeGiftQueryResult? = null

	init {
		ButterKnife.bind(this)

		// 弹出框礼物列表动画样式
		window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)
		val layoutParams = window.attributes
		// A zero dim amount leaves whatever is behind the dialog at full brightness.
		layoutParams.dimAmount = 0.0f
		window.setAttributes(layoutParams)
		this.findViewById<View>(R.id.Atc44b005).setOnClickListener(this)
		SensorsUtils.instance.reportAppViewScreen("Atc44")
	}

	/**
	 * Reports the screen view again on every show, on top of the report made in init.
	 */
	override fun show() {
		super.show()
		SensorsUtils.instance.reportAppViewScreen("Atc44")
	}

	/**
	 * Formats the given seconds with DateUtils.formatCountdown. It does not update mCounterTime,
	 * so a later setResult still uses the stored value.
	 */
	fun setTime(time: Int) {
		curCDTextView?.text = DateUtils.formatCountdown(time)
	}

	fun setResult(result: FreeGiftQueryResult?) {
		// In the background the result is dropped without being stored.
		if (!ActivityManager.instance().isForeground()) return

		mQueryResult = result
		if (mQueryResult == null) return
		// Views exist for exactly four boxes. With any other count, mQueryResult is stored but no
		// view changes.
		if (mQueryResult!!.items != null && mQueryResult!!.items.size == 4) {
			val hintTitle = findViewById<TextView>(R.id.freeGiftDialogHint)
			hintTitle?.let { it.text = mContext.getString(if (mQueryResult!!.isIs_new_user) R.string.freegift_newuser_title else R.string.freegift_olduser_title) }
			// Boxes are handled from first to last, and the loop returns at the first status 3
			// box. Example: statuses [1, 2, 3, x] give box 1 its received gift, box 2 a claim
			// label, box 3 the running countdown and box 4 a grey countdown, whatever x is.
			for (i in 0..mQueryResult!!.items.size - 1) {
				var textViewBoxTv: TextView? = null
				var textViewbBoxImg: ImageView? = null
				when (i) {
					0 -> {
						textViewBoxTv = this.findViewById(R.id.freeGiftBoxTv1)
						textViewbBoxImg = this.findViewById(R.id.freeGiftBoxImg1)
					}
					1 -> {
						textViewBoxTv = this.findViewById(R.id.freeGiftBoxTv2)
						textViewbBoxImg = this.findViewById(R.id.freeGiftBoxImg2)
					}
					2 -> {
						textViewBoxTv = this.findViewById(R.id.freeGiftBoxTv3)
						textViewbBoxImg = this.findViewById(R.id.freeGiftBoxImg3)
					}
					3 -> {
						textViewBoxTv = this.findViewById(R.id.freeGiftBoxTv4)
						textViewbBoxImg = this.findViewById(R.id.freeGiftBoxImg4)
					}
				}

				val itemInfo = mQueryResult!!.items[i]
				// A null item leaves that box's views unchanged.
				if (itemInfo == null) continue
				val status = itemInfo.status
				if (status == 3) {
					// A countdown already set through setCurCD is kept. The value from
					// OperControlBottomVew.getCountdownSeconds() for this box is used only when
					// mCounterTime is zero or negative.
					if (mCounterTime <= 0) {
						// The countdown for box i is read from the array's index i.
						mCounterTime = OperControlBottomVew.getCountdownSeconds()[i]
					}
					mCurGiftId = itemInfo.bao_xiang_id
					curCDTextView = textViewBoxTv
					curCDTextView?.text = DateUtils.formatCountdown(mCounterTime)
					curCDTextView?.setTextColor(mContext.resources.getColor(R.color.white))
					curCDTextView?.setBackgroundResource(R.drawable.free_gift_counterdown_bg1)
					// The icon depends on the box position and the new-user flag.
					textViewbBoxImg?.setImageResource(getFreeGiftIconByTime(i))

					// The boxes after i are drawn grey with their own countdown from the same
					// array. Returning here stops their item data from being shown.
					if (i == 0) {
						showGreyCD(1, this.findViewById(R.id.freeGiftBoxImg2), this.findViewById(R.id.freeGiftBoxTv2), OperControlBottomVew.getCountdownSeconds()[1])
						showGreyCD(2, this.findViewById(R.id.freeGiftBoxImg3), this.findViewById(R.id.freeGiftBoxTv3), OperControlBottomVew.getCountdownSeconds()[2])
						showGreyCD(3, this.findViewById(R.id.freeGiftBoxImg4), this.findViewById(R.id.freeGiftBoxTv4), OperControlBottomVew.getCountdownSeconds()[3])
						return
					} else if (i == 1) {
						showGreyCD(2, this.findViewById(R.id.freeGiftBoxImg3), this.findViewById(R.id.freeGiftBoxTv3), OperControlBottomVew.getCountdownSeconds()[2])
						showGreyCD(3, this.findViewById(R.id.freeGiftBoxImg4), this.findViewById(R.id.freeGiftBoxTv4), OperControlBottomVew.getCountdownSeconds()[3])
						return
					} else if (i == 2) {
						showGreyCD(3, this.findViewById(R.id.freeGiftBoxImg4), this.findViewById(R.id.freeGiftBoxTv4), OperControlBottomVew.getCountdownSeconds()[3])
						return
					}
					// The last box has no later boxes to grey out.
					return
				}
				// Statuses other than 3 go to showDetail, which changes views only for status 1 or
				// 2.
				showDetail(i, textViewbBoxImg, textViewBoxTv, itemInfo)
			}
		}
	}

	/**
	 * Status 1 loads the gift image with a received-gift placeholder and shows "name xN". Status 2
	 * turns the label into a claim button. Gift names and images come from GiftUtils by gift_id.
	 */
	private fun showDetail(level: Int, imageView: ImageView?, textView: TextView?, itemInfo: FreeGiftQueryResult.Items) {
		val status = itemInfo.status
		val info = GiftUtils.getGiftInfo(itemInfo.gift_id.toLong())
		LogUtils.d("json", "礼物名称=" + if (info == null) "null" else info.name)
		if (status == 1) {
			ImageUtils.requestImage(imageView, info!!.giftUrl, R.drawable.free_gift_allready_get)
			textView?.text = GiftUtils.getGiftInfo(itemInfo.gift_id.toLong())!!.name + " x" + itemInfo.gift_num
			textView?.setTextColor(mContext.resources.getColor(R.color.white))
			textView?.setBackgroundResource(R.drawable.transparent)
		} else if (status == 2) {
			imageView?.setImageResource(getFreeGiftIconByTime(level))
			textView?.text = mContext.getString(R.string.freegift_canget)
			textView?.setTextColor(mContext.resources.getColor(R.color.white))
			textView?.setBackgroundResource(R.drawable.free_gift_can_get_bg)
			// A tap sends a receive request for this box's bao_xiang_id in the current room. The
			// result callbacks then update this same image and label.
			textView?.setOnClickListener { LiveAPI.receiveFreeGift(UserUtils.accessToken, itemInfo.bao_xiang_id, LiveCommonData.getRoomId()).executeWithToken(UserUtils.accessToken, object : RequestCallback<ReceiveFreeGiftResult> {

				override fun onRequestSuccess(result: ReceiveFreeGiftResult?) {
					// Nothing is updated when the app is not in the foreground.
					if (!ActivityManager.instance().isForeground()) return

					PromptUtils.showToast(R.string.freegift_getsuccess)
					// The view-model refresh is sent before the views change, and the
					// receive-success notice is sent after they change.
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_VIEWMODEL_REFRESH)
					ImageUtils.requestImage(imageView, GiftUtils.getGiftImageUrl(result!!.gift_id.toLong()), R.drawable.free_gift_allready_get)
					textView!!.text = GiftUtils.getGiftInfo(result.gift_id.toLong())!!.name + " x" + result.gift_num
					textView.setTextColor(mContext.resources.getColor(R.color.white))
					textView.setBackgroundResource(R.drawable.transparent)
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECEIVE_FREE_GIFT_SUCCESS)

					// Identity comparison with the four box labels decides which element id the
					// click event is tracked under. Each event carries a new-user or old-user
					// value taken from mQueryResult.
					if (textView === findViewById<View>(R.id.freeGiftBoxTv1)) {
						try {
							val jsonObject = JSONObject()
							jsonObject.put("\$element_id", "Atc44b001")
							jsonObject.put("display_contents_concretely", if (mQueryResult!!.isIs_new_user) "新用户" else "老用户")
							SensorsAutoTrackUtils.getInstance().trackAppClick(textView, jsonObject)
						} catch (e: JSONException) {
							e.printStackTrace()
						}

					} else if (textView === findViewById<View>(R.id.freeGiftBoxTv2)) {
						try {
							val jsonObject = JSONObject()
							jsonObject.put("\$element_id", "Atc44b002")
							jsonObject.put("display_contents_concretely", if (mQueryResult!!.isIs_new_user) "新用户" else "老用户")
							SensorsAutoTrackUtils.getInstance().trackAppClick(textView, jsonObject)
						} catch (e: JSONException) {
							e.printStackTrace()
						}

					} else if (textView === findViewById<View>(R.id.freeGiftBoxTv3)) {
						try {
							val jsonObject = JSONObject()
							jsonObject.put("\$element_id", "Atc44b003")
							jsonObject.put("display_contents_concretely", if (mQueryResult!!.isIs_new_user) "新用户" else "老用户")
							SensorsAutoTrackUtils.getInstance().trackAppClick(textView, jsonObject)
						} catch (e: JSONException) {
							e.printStackTrace()
						}

					} else if (textView === findViewById<View>(R.id.freeGiftBoxTv4)) {
						try {
							val jsonObject = JSONObject()
							jsonObject.put("\$element_id", "Atc44b004")
							jsonObject.put("display_contents_concretely", if (mQueryResult!!.isIs_new_user) "新用户" else "老用户")
							SensorsAutoTrackUtils.getInstance().trackAppClick(textView, jsonObject)
						} catch (e: JSONException) {
							e.printStackTrace()
						}

					}
				}

				override fun onRequestFailure(result: ReceiveFreeGiftResult?) {
					// A toast appears only when checkErrorCode rejects the code and the server
					// sent a non-empty message.
					if (result != null && !AppUtils.checkErrorCode(result.code) && !TextUtils.isEmpty(result.serverMsg)) {
						PromptUtils.showToast(result.serverMsg)
					}
					// 错误码 2803 时重新查询并更新ui
					if (result != null && result.code == 2803) {
						// For code 2803, the boxes are queried again and redrawn through
						// updateState.
						updateState()
					}
				}
			}) }
		}
	}

	/**
	 * Queries the boxes again and replaces mQueryResult. Unlike setResult, it checks no null list,
	 * never stops early and leaves the countdown state untouched.
	 */
	private fun updateState() {
		LiveAPI.getFreeGiftQuery(UserUtils.accessToken, LiveCommonData.getRoomId()).executeWithToken(UserUtils.accessToken, object : RequestCallback<FreeGiftQueryResult> {

			override fun onRequestSuccess(result: FreeGiftQueryResult?) {
				if (!ActivityManager.instance().isForeground()) return

				mQueryResult = result
				if (mQueryResult == null) return
				if (mQueryResult!!.items.size == 4) {
					var textViewBoxTv: TextView? = null
					var textViewbBoxImg: ImageView? = null
					val size = mQueryResult!!.items.size
					for (i in 0 until size) {
						when (i) {
							0 -> {
								textViewBoxTv = this@FreeGiftDialog.findViewById(R.id.freeGiftBoxTv1)
								textViewbBoxImg = this@FreeGiftDialog.findViewById(R.id.freeGiftBoxImg1)
							}
							1 -> {
								textViewBoxTv = this@FreeGiftDialog.findViewById(R.id.freeGiftBoxTv2)
								textViewbBoxImg = this@FreeGiftDialog.findViewById(R.id.freeGiftBoxImg2)
							}
							2 -> {
								textViewBoxTv = this@FreeGiftDialog.findViewById(R.id.freeGiftBoxTv3)
								textViewbBoxImg = this@FreeGiftDialog.findViewById(R.id.freeGiftBoxImg3)
							}
							3 -> {
								textViewBoxTv = this@FreeGiftDialog.findViewById(R.id.freeGiftBoxTv4)
								textViewbBoxImg = this@FreeGiftDialog.findViewById(R.id.freeGiftBoxImg4)
							}
						}
						val itemInfo = mQueryResult!!.items[i]
						// Status 3 boxes are skipped, so the running and grey countdowns drawn by
						// setResult stay as they are.
						if (itemInfo == null || itemInfo.status == 3) continue

						showDetail(i, textViewbBoxImg, textViewBoxTv, itemInfo)
					}
				}
			}

			override fun onRequestFailure(result: FreeGiftQueryResult?) {
				// The server message is shown under the same rule as in the claim failure
				// callback.
				if (!AppUtils.checkErrorCode(result!!.code) && !TextUtils.isEmpty(result.serverMsg)) {
					PromptUtils.showToast(result.serverMsg)
				}
			}
		})
	}

	/**
	 * 显示灰色的cd
	 *
	 * @param pos       第几个位置。
	 */
	private fun showGreyCD(pos: Int, boxImg: ImageView, boxTv: TextView, countTime: Int) {
		// Seventy percent white text and the second countdown background mark a waiting box apart
		// from the running one.
		boxImg.setImageResource(getFreeGiftIconByTime(pos))
		boxTv.text = DateUtils.formatCountdown(countTime)
		boxTv.setTextColor(mContext.resources.getColor(R.color.white_color_70))
		boxTv.setBackgroundResource(R.drawable.free_gift_counterdown_bg2)
	}

	/**
	 * Only takes effect on the next setResult, where a positive value wins over
	 * OperControlBottomVew's countdown.
	 */
	fun setCurCD(countTime: Int) {
		mCounterTime = countTime
	}

	/**
	 * 根据不同的层级显示不同的图片
	 */
	@IdRes
	private fun getFreeGiftIconByTime(level: Int): Int {
		// New users get one icon set and everyone else, including the case of no result, gets the
		// other. Any level above 3 falls back to the fourth icon.
		if (mQueryResult != null && mQueryResult!!.isIs_new_user) {
			if (level == 0) {
				return R.drawable.free_gift_new_1
			} else if (level == 1) {
				return R.drawable.free_gift_new_2
			} else if (level == 2) {
				return R.drawable.free_gift_new_3
			} else if (level == 3) {
				return R.drawable.free_gift_new_4
			}
			return R.drawable.free_gift_new_4
		} else {
			if (level == 0) {
				return R.drawable.free_gift_counterdown_1
			} else if (level == 1) {
				return R.drawable.free_gift_counterdown_2
			} else if (level == 2) {
				return R.drawable.free_gift_counterdown_3
			} else if (level == 3) {
				return R.drawable.free_gift_counterdown_4
			}
			return R.drawable.free_gift_counterdown_4
		}
	}

	override fun onClick(v: View) {
		// Only the close view dismisses the dialog.
		if (v.id == R.id.Atc44b005) {
			dismiss()
		}
	}

	override fun dismiss() {
		super.dismiss()
		// The close click is tracked on every dismiss call, not only on taps of the close view.
		SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc44b005")
	}
}
