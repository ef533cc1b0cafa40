/*
 * Presents a star's invitation into a room, with a blurred cover, a head image, the star's name
 * and a ringtone that plays once and dismisses the dialog when it ends. The ringtone is prepared
 * on a worker thread. The ringCancelled flag and ringPlayer field are shared between that thread
 * and dismiss or detach, all under the dialog's own monitor, so whichever runs first decides
 * whether the sound starts. Accepting enters the star's room; refusing only closes the dialog.
 */
package com.welnotix.android.widget.main;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.result.MemeStarResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageCacheUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.core.cache.ImageCache;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FastBlur;
import com.welnotix.android.utils.ShowUtils;

import java.io.IOException;

public class InviteRoomDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Pixel sizes are computed once, when the class loads.
     */
    private static final int headSize = DisplayUtils.dp2px(120);
    private static final int coverSize = DisplayUtils.dp2px(40);

	private Context context;
	private MediaPlayer ringPlayer;
	/**
	 * Set by dismiss or detach. A worker that finishes preparing after it is set releases its
	 * player instead of starting it.
	 */
	private boolean ringCancelled;

	private ImageView coverImage;
	private ImageView starHead;
	private TextView starName;
	
	private MemeStarResult.Data starData;

	public InviteRoomDialog(Context context) {
		super(context, R.layout.layout_invite_room_dialog, -1, -1, Gravity.CENTER, R.style.DialogTransparentStyle);
		// Touching outside does not close the dialog.
		setCanceledOnTouchOutside(false);
		this.context = context;
		initViews();
	}

	private void initViews() {
		this.coverImage = (ImageView) findViewById(R.id.cover_image);
		this.starHead = (ImageView) findViewById(R.id.id_star_head);
		this.starName = (TextView) findViewById(R.id.id_star_name);
		this.findViewById(R.id.id_confirm_btn).setOnClickListener(this);
		this.findViewById(R.id.id_cancel_btn).setOnClickListener(this);
	}
	
	private void loadCover(String coverUrl){
		if (!StringUtils.isEmpty(coverUrl)) {
            // A cached 40dp bitmap is blurred at once; on a cache miss the same blur runs in the
            // load callback.
            Bitmap bitmap = ImageCacheUtils.a().a(coverUrl, null, coverSize, coverSize);
            if (bitmap == null) {
                ImageCacheUtils.a().a(coverUrl, coverSize, coverSize, new ImageCache.Callback() {

                    @Override
                    public void a(String url, int width, int height, Bitmap bitmap) {
                    	showBlurredCover(bitmap);
                    }
                });
            } else {
            	showBlurredCover(bitmap);
            }
        }
	}
	
	private void showBlurredCover(Bitmap bitmap){
		try {
			// On OutOfMemoryError the loading background replaces the cover and the image caches
			// are flushed. Any other exception leaves the cover image unchanged.
			Bitmap blurBitmap = FastBlur.doBlur(bitmap, 5, false);
			coverImage.setImageBitmap(blurBitmap);
		} catch (OutOfMemoryError e) {
			coverImage.setImageResource(R.drawable.mobile_live_loading_bg);
			e.printStackTrace();
			ImageCacheUtils.a().c();
			Cache.a();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showInvite(MemeStarResult.Data starData){
		this.starData = starData;
		// Both the blurred backdrop and the head image load from the star's cover URL; starData
		// must be non-null because its star is read directly.
		this.loadCover(starData.getStar().getCover());
		ImageUtils.requestImage(this.starHead, starData.getStar().getCover(), headSize, headSize, R.drawable.default_img);
		this.starName.setText(starData.getName());
		// The ringtone starts before show, so preparation runs while the dialog appears.
		this.playRingtone();
		this.show();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.id_cancel_btn == id) {// 拒绝
			this.dismiss();
		} else if (R.id.id_confirm_btn == id) {// 接受
			this.dismiss();
			// starData is null only if showInvite was never called, and then confirm just closes
			// the dialog.
			if(starData != null){
				// Uses the star id for both id arguments, plus the picture and name; every other
				// field is zero, empty or null.
				StarRoomInfo starRoomInfo = new StarRoomInfo(true, starData.getId(), starData.getId(), starData.getPic(), "", starData.getName(), 0, 0, "", 0, 0, 0, 0, 0, null);
				// Opens the mobile live screen when LiveCommonData.k() is true, otherwise the
				// standard live screen.
				ShowUtils.enterRoom(context, starRoomInfo, LiveCommonData.k() ? MobileLiveActivity.class : LiveActivity.class);
			}
		}
	}


	@Override
	public void onDetachedFromWindow() {
		// Same cleanup as dismiss, so a dialog removed from the window without dismiss still stops
		// the sound.
		synchronized (this) {
			ringCancelled = true;
			if (ringPlayer != null) {
				ringPlayer.stop();
				ringPlayer.release();
				ringPlayer = null;
			}
		}
		super.onDetachedFromWindow();
	}
	
	private void playRingtone() {
		synchronized (this) {
			// Reset under the lock so an earlier dismiss does not cancel this new ring.
			ringCancelled = false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MediaPlayer player = new MediaPlayer();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setOnCompletionListener(completionListener);
					try {
						// Opens the bundled sound/call.mp3 asset; the finally block closes the
						// descriptor even if setDataSource throws.
						AssetFileDescriptor afd = BaseApplication.a().getAssets().openFd("sound/call.mp3");
						try {
							player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						} finally {
							afd.close();
						}
						player.setVolume(1.0f, 1.0f);
						// prepare blocks until the player is ready, so it runs on this worker
						// thread.
						player.prepare();
						// Checked and stored under the same lock dismiss uses. If dismiss ran
						// during preparation, the player is released unused; otherwise it is
						// stored so a later dismiss can stop it.
						synchronized (InviteRoomDialog.this) {
							if (ringCancelled) {
								player.release();
								return;
							}
							ringPlayer = player;
							player.start();
						}
					} catch (IOException e) {
						// If the asset cannot be read, the player is released and the dialog stays
						// silent.
						player.release();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// When the ring finishes, the invitation is closed just as a refusal would close it.
			InviteRoomDialog.this.dismiss();
		}
	};
	
	@Override
	public void dismiss(){
		synchronized (this) {
			// Cancellation is marked before releasing so a worker still preparing will not start
			// its player afterwards.
			ringCancelled = true;
			if (ringPlayer != null) {
				ringPlayer.stop();
				ringPlayer.release();
				ringPlayer = null;
			}
		}
		super.dismiss();
	}

}
