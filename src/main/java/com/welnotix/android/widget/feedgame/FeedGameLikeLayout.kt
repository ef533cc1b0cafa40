/*
 * Hosts the like animation view for a feed-game room and, while a like press is in progress, moves
 * that view out of its own layout into an outside parent so it can draw over the whole screen.
 * When the press ends, it moves the view back into the layOriginParent frame. It registers as a
 * room router at construction and subscribes to the data-change bus in roomStartLoad. The
 * feed-game-room flag shows or hides it and starts or stops the like view, and a room-space click
 * also moves the like view out. isFullScreen records which parent holds the view, so each move
 * runs once per press.
 */
package com.welnotix.android.widget.feedgame

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.ClearScreenGuideDialog
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.like.LikeLayout

class FeedGameLikeLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {
	/**
	 * True while likeView is attached under clearScreenLikeParent; it guards both move methods so
	 * repeated start or end events do nothing.
	 */
	private var isFullScreen: Boolean = false
	val TAG = "FeedGameLikeLayout"
	/**
	 * Starts from the saved preference and is set to true in memory once the guide dialog has been
	 * shown, so this instance shows it at most once.
	 */
	var hasShow = false
	/**
	 * Must be assigned before a like press; if it is null, addLike2FullScreen still detaches
	 * likeView and marks the layout as full screen.
	 */
	var clearScreenLikeParent: ViewGroup? = null
	private val likeView: LikeLayout
	init {
		RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
		LayoutInflater.from(context).inflate(R.layout.feed_like_lay, this)
		likeView = findViewById(R.id.likeLay)
		findViewById<LikeLayout>(R.id.likeLay).likeStateChangeListener = object : LikeLayout.LikeStateChangeListener {
			override fun startClick() {
				addLike2FullScreen()
			}

			override fun endClick() {
				removeFromFullScreen()
			}

		}
		hasShow = Preferences.getBoolean("like_screen_guide",false)
	}


	override fun roomDataLoad(boolean: Boolean) {

	}

	override fun roomDestoryLoad() {

	}

	override fun roomStop() {
		super.roomStop()
	}

	fun addLike2FullScreen(){
		// Outside a feed game the like view stays in its own layout.
		if(!LiveCommonData.isInFeedGame()){
			return
		}
		if(isFullScreen){
			return
		}
		val parent = likeView.parent
		val group = if(parent is ViewGroup){
			parent
		}else{
			null
		}
		if(null !=  group){
			group.removeView(likeView)
			// The view is removed from its current parent first because a View can have only one
			// parent; adding it while it is still attached throws IllegalStateException.
			clearScreenLikeParent?.addView(likeView, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
			LogUtils.i(TAG, "likelayout startClick")
		}
		isFullScreen = true
	}

	fun removeFromFullScreen(){
		if(!isFullScreen){
			return
		}
		val parent = likeView.parent
		val group = if(parent is ViewGroup){
			parent
		}else{
			null
		}
		if(null !=  group){
			group.removeView(likeView)
		}
		// Restores the view into the frame from this layout's own inflated XML with MATCH_PARENT
		// size, so it fills the original slot again.
		findViewById<FrameLayout>(R.id.layOriginParent)?.addView(likeView, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
		LogUtils.i(TAG, "likelayout endClick")
		isFullScreen = false
		likeView.isFullScreenClick = false
	}
	override fun onDataChanged(key: IssueKey?, value: Any?) {
		when(key){
			IssueKey.ISSSUE_FEED_GAME_ROOM ->{
				(value as? Boolean)?.let {
					if (it) {
						setVisible()
						likeView.start()
						startClearScreenTip()
					}else{
						setGone()
						likeView.start(false)
					}
				}
			}

			IssueKey.ISSSUE_CLICK_ROOM_SPACE ->{
				addLike2FullScreen()
			}
		    else -> {}
		}
	}

	private fun startClearScreenTip(){
		if(!hasShow){
			val mClearScreenGuideDialog = ClearScreenGuideDialog(context)
			mClearScreenGuideDialog.show()
			hasShow=true
		}
	}
	override fun roomStartLoad() {
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSSUE_FEED_GAME_ROOM,this).addObserver(
			IssueKey.ISSSUE_CLICK_ROOM_SPACE,this)
	}

	override fun roomStopLoad() {
		// The view is moved back before unsubscribing so it is not left inside the outside parent
		// when the room stops.
		removeFromFullScreen()
		DataChangeNotification.getInstance().removeObserver(this)
	}
}
