/*
 * Collects the detail form for applying as a star: name, document type and number, address, email,
 * phone, QQ, WeChat, agent, preferred category, three identity photos and a video, then opens
 * ApplyStarWhoActivity with these values as Intent extras. Pickers and camera or gallery screens
 * return through onActivityResult, which routes by request code. Photos go through cropping before
 * upload, and videos go to a background task. Checks on email, phone and the uploads set boolean
 * flags that allowNext reads before the next button may continue. For an ID card, the next step
 * also waits on a chain of server calls (front-photo check, number check, back-photo check), each
 * call starting only when the one before it succeeds.
 */
package com.welnotix.android.activity.mobile.show

import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.welnotix.android.R
import com.welnotix.android.activity.CropImageActivity
import com.welnotix.android.cloudapi.MobileLiveAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.AgentResult
import com.welnotix.android.cloudapi.result.CheckIDCardResult
import com.welnotix.android.cloudapi.result.FavorCategoryResult
import com.welnotix.android.cloudapi.result.UploadPicResult
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.dialog.LoadingPromptDialog
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.CityUtils
import com.welnotix.android.widget.text_list_dialog.TextListDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.io.File
import java.util.Collections

/**
 * 成为明星（详细信息页面）
 */

class ApplyStarDetailActivity : ApplyStarBaseActivity(), View.OnClickListener {
    /**
     * View references are filled by initView from R.layout.activity_apply_detail_star, and every
     * later method dereferences them with !!, so initView must run in onCreate before any listener
     * or callback can fire.
     */
    private var realcard_type_et: EditText? = null
    private var realname_et: EditText? = null
    private var realcard_num_et: EditText? = null
    private var address_et: EditText? = null
    private var real_email_et: EditText? = null
    private var mobile_phone_num_et: EditText? = null
    private var qq_num_et: EditText? = null
    private var wx_num_et: EditText? = null
    private var agent_et: EditText? = null
    private var category_et: EditText? = null
    internal var hand_card: ImageView? = null
    internal var face_card: ImageView? = null
    internal var back_card: ImageView? = null
    private var next_btn: Button? = null
    private var upload_video_btn: Button? = null
    private var upload_video_img: ImageView? = null
    private var upload_video_txt: TextView? = null

    /**
     * 姓别
     */
    private var mSex = ""

    /**
     * 身份证ID
     */
    private var mIDNum: String? = null
    /**
     * Filled by requestAgentList. It stays null until that request succeeds, and showAgentDialog
     * does nothing while it is null or empty.
     */
    private var mAgentlist: MutableList<AgentResult.Agent>? = null
    /**
     * Id of the chosen agent. requestAgentList preselects one, and initIntent sends it as a
     * string. It stays 0 until either requestAgentList or the agent dialog assigns it.
     */
    private var mAgentID: Long = 0

    private var mmFavorCategoryID: Long = 0
    /**
     * Each dialog field holds the last dialog built, and its show method checks it so a second
     * dialog is not opened while one is on screen.
     */
    private var mAgentDialog: TextListDialog<*>? = null
    private var mFavorCategoryDialog: TextListDialog<*>? = null

    private var mFavorCategorylist: MutableList<FavorCategoryResult.FavorCategory>? = null
    private var mCardTypeDialog: TextListDialog<*>? = null

    /**
     * File URI of the camera output. Its value is needed again in onActivityResult to start
     * cropping, so it is saved in onSaveInstanceState.
     */
    private var mOriginUri: Uri? = null

    /**
     * 0:正面身份证 1:手举身份证 2:身份证背面
     */
    internal var mPhonoType: Int = 0

    /**
     * Created last in initView. onImagePicSuccess dereferences it with !!, so it must exist before
     * any crop result arrives.
     */
    internal var mLoadingDialog: LoadingPromptDialog? = null

    /**
     * Set true only by a successful server email check or by an email passed in through the
     * Intent. allowNext refuses to continue while it is false.
     */
    private var mIsEmailValid: Boolean = false
    /**
     * True when the email came from the Intent. The text watcher then skips all server checks and
     * never clears mIsEmailValid.
     */
    private var mEmailIsBind: Boolean = false
    /**
     * True when the account already has a bound mobile (initPhoneNum) or when the server accepts
     * the number typed in checkPhoneNumValid.
     */
    private var mPhoneNumValid: Boolean = false
    /**
     * These three photo flags are not assigned anywhere in this class. They are internal so
     * package code can set them, and allowNext requires all three to be true.
     */
    internal var mFaceCardValid: Boolean = false
    internal var mBackCardValid: Boolean = false
    internal var mHandCardValid: Boolean = false
    /**
     * Set only by updateViedeoView. It is true after a video upload is reported as successful.
     */
    private var mVideoValid: Boolean = false
    private var phone_num_layout: RelativeLayout? = null
    private var card_num_layout: RelativeLayout? = null

    /**
     * Email sent to the next screen. It comes from the Intent or from the last address the server
     * accepted, not from the raw text field.
     */
    private var mEmail: String? = null

    /**
     * Local paths the cropper writes to, one per photo type. They are built in initTempImagePath
     * and restored after the activity is recreated.
     */
    internal var mLocalTempImagePath: String? = null
    internal var mLocalTempImagePathFace: String? = null
    internal var mLocalTempImagePathBack: String? = null
    /**
     * Sent to the next screen as the video path. This class only clears it, which happens when a
     * different gallery video is chosen.
     */
    internal var mUploadVideoUrl: String? = null
    /**
     * The trimmed text of realcard_type_et is compared with these two labels to decide between the
     * ID-card flow and the passport flow.
     */
    private val CARD_IDENDITY = "身份证"
    private val CARD_PASSPORT = "护照"
    internal val mMessageHandler = ApplyStarDetailMessageHandler(this)
    /**
     * Path of the last recorded or picked video. onVideoResult compares a new gallery pick against
     * it to decide whether mUploadVideoUrl is stale.
     */
    private var mSelectedVideo: String? = null
    /**
     * Trimmed phone text taken at the last focus-loss check. It is stored even when the format is
     * wrong, and it stays null when the mobile is already bound.
     */
    private var mobilePhoneNum: String? = null

    /**
     * True switches the video area to the success text and icon and marks the video as valid.
     * False shows the failure text, resets the icon and clears the flag.
     */
    internal fun updateViedeoView(bNeedUpload: Boolean) {
        if (bNeedUpload) {
            mVideoValid = true
            upload_video_txt!!.text = "上传成功"
            upload_video_img!!.setImageResource(R.drawable.upload_video_success)
        } else {
            mVideoValid = false
            upload_video_txt!!.text = "上传失败"
            upload_video_img!!.setImageResource(R.drawable.upload_video_icon)
        }
    }

    /**
     * Handles both video sources, which share REQUEST_CODE_PICK_VIDEO: code 200 carries a file
     * path from the recorder, and RESULT_OK carries a content URI from the gallery. Any other
     * result code, such as a cancel, does nothing.
     */
    private fun onVideoResult(resultCode: Int, data: Intent?) {
        // 200: result code returned by RecordVideoActivity
        if (resultCode == 200 && data != null) {
            mSelectedVideo = data.getStringExtra("video_path_key")
            if (!TextUtils.isEmpty(mSelectedVideo)) {
                uploadVideo(mSelectedVideo)
            } else {
                PromptUtils.showToast("录制失败，请重新录制！")
            }
        } else if (resultCode == RESULT_OK) {
            // Kept outside the try block so the emptiness check after it can see the resolved
            // path.
            var selectedVideoPath: String? = null
            try {
                val uri = data!!.data
                val media = MediaMetadataRetriever()
                try {
                media.setDataSource(getBaseContext(), uri)
                // METADATA_KEY_DURATION is in milliseconds, so MAX_VIDEO_DURATION of 40000 allows
                // 40 seconds. For example, a 45000 ms clip is rejected. A missing duration makes
                // parseLong throw, which ends in the select-failed toast.
                val duration = java.lang.Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                // 时间太长了
                if (duration > MAX_VIDEO_DURATION) {
                    PromptUtils.showToast(R.string.upload_video_duration_max)
                    // Returning here still runs the finally block, so the retriever is released on
                    // every exit path.
                    return
                }
                selectedVideoPath = FileUtils.getImageAbsolutePath(getBaseContext(), uri)
                val videoSize = FileUtils.getFileSize(selectedVideoPath)
                // 文件太大了
                if (videoSize > MAX_VIDEO_FILE_LEN) {
                    PromptUtils.showToast(R.string.upload_video_size_max)
                    return
                }
                // 文件有效
                if (selectedVideoPath != mSelectedVideo) {
                    mUploadVideoUrl = null
                }
                mSelectedVideo = selectedVideoPath
                } finally {
                    media.release()
                }
            } catch (e: Exception) {
                PromptUtils.showToast(R.string.upload_video_select_failed)
                return
            }

            if (!TextUtils.isEmpty(selectedVideoPath)) {
                uploadVideo(mSelectedVideo)
            } else {
                PromptUtils.showToast("录制失败，请重新录制！")
            }
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then starts ApplyStarDetailUploadTask. The
     * path goes both to the constructor (as an empty string when null) and to execute.
     */
    private fun uploadVideo(filePath: String?) {
        PromptUtils.showProgressDialog(this, getString(R.string.upload_video_txt), false, false, false)
        ApplyStarDetailUploadTask(filePath ?: "", this).execute(filePath)
    }

    /**
     * Called after cropping. The upload request starts before the loading dialog is shown.
     */
    fun onImagePicSuccess(filePath: String?) {
        requestUploadAvatar(filePath)

        mLoadingDialog!!.setLoadingText(this.getString(R.string.upload_image))
        mLoadingDialog!!.show()
    }

    fun onImagePicFail() {
        PromptUtils.showToast(R.string.upload_star_id_card_failed_txt)
    }

    /**
     * Uploads the cropped file under the current mPhonoType. The result is passed to
     * mMessageHandler as MSG_UPLOAD_IDCARD_SUCCESS or MSG_UPLOAD_IDCARD_FAILURE rather than
     * handled inline.
     */
    private fun requestUploadAvatar(filePath: String?) {
        MobileLiveAPI.uploadIdCardPic(UserUtils.accessToken, mPhonoType, filePath)
                .executeWithToken(UserUtils.accessToken, object : RequestCallback<UploadPicResult> {
                    override fun onRequestFailure(dataResult: UploadPicResult) {
                        mMessageHandler.sendEmptyMessage(MSG_UPLOAD_IDCARD_FAILURE)
                    }

                    override fun onRequestSuccess(dataResult: UploadPicResult) {
                        mMessageHandler.sendEmptyMessage(MSG_UPLOAD_IDCARD_SUCCESS)
                    }
                })
    }

    /**
     * List position 0 opens the in-app recorder and position 1 opens the gallery. Both return
     * under REQUEST_CODE_PICK_VIDEO.
     */
    private fun pickVideo() {
        val imagePicDlg = TextListDialog<Any>(this) { listDialog, view, position, itemId, itemSid, itemPayload, title ->
            when (position) {
                0 -> pickVideoFromCamera()
                1 -> pickVideoFromGallery()
            }
        }
        imagePicDlg.setTitleRes(R.string.upload_video_txt)
        imagePicDlg.controler.setTextColor(getResources().getColor(R.color.standard_txt_gray))
        imagePicDlg.controler.setItems(getResources().getStringArray(R.array.array_crop_portrait_source))
        imagePicDlg.show()
    }

    /**
     * strTitle is shown only as the chooser title. The result comes back under
     * REQUEST_CROP_GAL_IMG_CODE, and data.data holds the image URI.
     */
    private fun pickImageFromGallery(strTitle: CharSequence) {
        try {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, null)
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(Intent.createChooser(photoPickerIntent, strTitle), REQUEST_CROP_GAL_IMG_CODE)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            PromptUtils.showToast(R.string.not_support_cropping_image_txt)
        }

    }

    private fun pickVideoFromGallery() {
        val videoPickerIntent = Intent()
        videoPickerIntent.setType("video/*")
        videoPickerIntent.setAction(Intent.ACTION_GET_CONTENT)
        startActivityForResult(videoPickerIntent, REQUEST_CODE_PICK_VIDEO)
    }

    private fun pickVideoFromCamera() {
        val intent = Intent()
        intent.setClass(this, RecordVideoActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO)
    }

    /**
     * The photo is written to a fixed .temp.jpg in the storage directory through EXTRA_OUTPUT. The
     * result is then read from mOriginUri rather than from the returned Intent.
     */
    private fun pickImageFromCamera() {
        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val tmpPath = ShowConfig.getStorageDir() + File.separator + ".temp.jpg"
            mOriginUri = Uri.fromFile(File(tmpPath))
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginUri)
            startActivityForResult(cameraIntent, REQUEST_CROP_CAM_IMG_CODE)
        } catch (ane: ActivityNotFoundException) {
            ane.printStackTrace()
            PromptUtils.showToast(R.string.not_support_cropping_image_txt)
        }

    }

    /**
     * mPhonoType is set before the dialog opens because every later step uses it: the crop output
     * path, the upload type and the saved state. The values are 0 for front, 1 for hand-held and 2
     * for back.
     */
    private fun pickPhoto(pType: Int) {
        mPhonoType = pType

        val imagePicDlg = TextListDialog<Any>(this) { listDialog, view, position, itemId, itemSid, itemPayload, title ->
            var strTitle = ""
            when (mPhonoType) {
                0 -> strTitle = getString(R.string.upload_star_id_card_frontal_photo_txt)
                1 -> strTitle = "上传手持证件正面照"
                2 -> strTitle = getString(R.string.upload_star_id_card_reverse_photo_txt)
            }
            when (position) {
                0 -> pickImageFromCamera()
                1 -> pickImageFromGallery(strTitle)
            }
        }
        imagePicDlg.setTitleRes(R.string.choose_pic)
        imagePicDlg.controler.setTextColor(getResources().getColor(R.color.standard_txt_gray))
        imagePicDlg.controler.setItems(getResources().getStringArray(R.array.array_crop_portrait_source))
        imagePicDlg.show()
    }

    /**
     * The cropper reads the source from input and writes to the temp path chosen by the current
     * mPhonoType. It is asked for an 800 × 450 result and replies under REQUEST_UPLOAD_IMG_CODE.
     */
    private fun sendCropImgIntent(data: Uri?) {
        try {
            val cropImgIntent = Intent(this, CropImageActivity::class.java)
            cropImgIntent.putExtra("input", data)
            cropImgIntent.putExtra("output", getTempImagePath())
            cropImgIntent.putExtra("width", 800)
            cropImgIntent.putExtra("height", 450)
            startActivityForResult(cropImgIntent, REQUEST_UPLOAD_IMG_CODE)
        } catch (ane: ActivityNotFoundException) {
            ane.printStackTrace()
            PromptUtils.showToast(R.string.not_support_cropping_image_txt)
        }

    }

    /**
     * Hides the keyboard first because address_et has TYPE_NULL input and is filled only from the
     * city picker. The picked text is trimmed, and an empty pick leaves the field unchanged.
     */
    private fun showModifyLocationDialog() {
        InputMethodUtils.hideSoftInput(this)
        CityUtils.getInstance().showCityPickDialog(this) { locationText ->
            if (!TextUtils.isEmpty(locationText)) {
                address_et!!.setText(locationText.trim { it <= ' ' })
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears. For
     * example, an empty name is reported even if every other field is also empty.
     */
    private fun allowNext(): Boolean {
        if (TextUtils.isEmpty(
                realname_et!!.text.toString().trim { it <= ' ' })
        ) {
            PromptUtils.showToast("请输入姓名")
            return false
        } else if (!cardValid()) {
            PromptUtils.showToast("请输入证件号码")
            return false
        } else if (TextUtils.isEmpty(
                address_et!!.text.toString().trim { it <= ' ' })
        ) {
            PromptUtils.showToast("请输入地址")
            return false
        } else if (!mIsEmailValid) {
            PromptUtils.showToast("请输入正确的邮箱地址")
            return false
        } else if (!mPhoneNumValid) {
            PromptUtils.showToast("请输入手机号码")
            return false
        } else if (TextUtils.isEmpty(
                qq_num_et!!.text.toString().trim { it <= ' ' })
        ) {
            PromptUtils.showToast("请输入微信号码")
            return false
        } else if (TextUtils.isEmpty(
                wx_num_et!!.text.toString().trim { it <= ' ' })
        ) {
            PromptUtils.showToast("请输入微信号码")
            return false
        } else if (TextUtils.isEmpty(
                agent_et!!.text.toString().trim { it <= ' ' })
        ) {
            PromptUtils.showToast("请选择经纪人")
            return false
        } else if (TextUtils.isEmpty(
                category_et!!.text.toString().trim { it <= ' ' })
        ) {
            PromptUtils.showToast("请选择意向品类")
            return false
        } else if (!mHandCardValid) {
            PromptUtils.showToast("请上传手持证件正面照")
            return false
        } else if (!mFaceCardValid) {
            PromptUtils.showToast("请上传证件正面照")
            return false
        } else if (!mBackCardValid) {
            PromptUtils.showToast("请上传证件反面照")
            return false
        } else if (!mVideoValid) {
            PromptUtils.showToast("请上传视频")
            return false
        }
        return true
    }

    /**
     * Every value is read at this moment through initIntent, so idCardNum and mSex must already
     * hold the results from the front-photo check when the ID-card flow is used.
     */
    private fun toNextStep() {
        startActivity(initIntent())
    }

    /**
     * An ID card passes without a typed number because the number comes from the front-photo check
     * (mIDNum). A passport needs non-empty number text. An empty or unknown type fails.
     */
    private fun cardValid(): Boolean {
        if (CARD_IDENDITY == realcard_type_et!!.text.toString().trim { it <= ' ' })
            return true
        else if (CARD_PASSPORT == realcard_type_et!!.text.toString().trim { it <= ' ' }) {
            return !TextUtils.isEmpty(realcard_num_et!!.text.toString().trim { it <= ' ' })
        }
        return false
    }

    /**
     * The order matters: all findViewById calls come first, because the init methods after them
     * dereference the views. initEmailInfo also fills the email field before the text watcher is
     * attached, so that setText does not trigger a server check.
     */
    private fun initView() {
        realcard_type_et = findViewById(R.id.realcard_type_et) as EditText
        realname_et = findViewById(R.id.realname_et) as EditText
        realcard_num_et = findViewById(R.id.realcard_num_et) as EditText
        address_et = findViewById(R.id.address_et) as EditText
        real_email_et = findViewById(R.id.real_email_et) as EditText
        mobile_phone_num_et = findViewById(R.id.mobile_phone_num_et) as EditText
        qq_num_et = findViewById(R.id.qq_num_et) as EditText
        wx_num_et = findViewById(R.id.wx_num_et) as EditText
        agent_et = findViewById(R.id.agent_et) as EditText
        category_et = findViewById(R.id.category_et) as EditText
        hand_card = findViewById(R.id.hand_card) as ImageView
        face_card = findViewById(R.id.face_card) as ImageView
        back_card = findViewById(R.id.back_card) as ImageView
        upload_video_img = findViewById(R.id.upload_video_img) as ImageView
        next_btn = findViewById(R.id.next_btn) as Button
        upload_video_btn = findViewById(R.id.upload_video_btn) as Button
        upload_video_txt = findViewById(R.id.upload_video_txt) as TextView
        card_num_layout = findViewById(R.id.card_num_layout) as RelativeLayout
        phone_num_layout = findViewById(R.id.phone_num_layout) as RelativeLayout

        upload_video_btn?.isEnabled = true
        upload_video_btn?.setBackgroundResource(R.drawable.selector_apply_star_btn)

        // TYPE_NULL keeps the soft keyboard away from these fields. They are filled only by the
        // pickers opened from the click and focus listeners.
        address_et?.inputType = InputType.TYPE_NULL
        agent_et?.inputType = InputType.TYPE_NULL
        category_et?.inputType = InputType.TYPE_NULL
        initNextBtn()
        initEmailInfo()
        initClickListener()
        initOnFocusListener()
        initOnTextChangedListener()
        initTempImagePath()
        mLoadingDialog = LoadingPromptDialog(this)

    }

    /**
     * When logged in, the hash of the user's picture URL is added to the user id before
     * formatting, so the file names change with it. For example, a value of 1234 produces a front
     * path ending in .1234.temp_face.jpg.
     */
    private fun initTempImagePath() {
        var userUniqueId = UserUtils.userId
        if (UserUtils.isAlreadyLogin) {
            userUniqueId += UserUtils.getUserInfo()!!.getData().getPicUrl().hashCode()
        }
        mLocalTempImagePath = String.format(LOCAL_TEMP_IMAGE_PATH_FORMAT, userUniqueId)
        mLocalTempImagePathFace = String.format(LOCAL_TEMP_IMAGE_PATH_FORMAT_FACE, userUniqueId)
        mLocalTempImagePathBack = String.format(LOCAL_TEMP_IMAGE_PATH_FORMAT_BACK, userUniqueId)
    }

    /**
     * An email passed in the Intent is treated as already bound: the field cannot take focus, and
     * both flags are set so no server check runs.
     */
    private fun initEmailInfo() {
        mEmail = getIntent().getStringExtra("INTENT_KEY_EMAIL")
        if (!StringUtils.isEmpty(mEmail)) {
            real_email_et?.setText(mEmail)
            real_email_et?.isFocusable = false
            mIsEmailValid = true
            mEmailIsBind = true
        }
    }

    private fun initNextBtn() {
        next_btn!!.isEnabled = true
        next_btn!!.setBackgroundResource(R.drawable.selector_apply_star_btn)
    }

    /**
     * A bound mobile counts as valid and its row is hidden. Otherwise the row is shown, and
     * validity waits for the focus-loss check.
     */
    private fun initPhoneNum() {
        if (UserUtils.isBindMobile) {
            mPhoneNumValid = true
            phone_num_layout!!.visibility = View.GONE
        } else {
            phone_num_layout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the extras for ApplyStarWhoActivity. The category is sent as display text and the
     * agent as its id. The invite code from the incoming Intent is forwarded only when it is
     * non-empty.
     */
    private fun initIntent(): Intent {
        val intent = Intent(this, ApplyStarWhoActivity::class.java)

        intent.putExtra("INTENT_KEY_NAME", realname_et!!.text.toString().trim { it <= ' ' })
        intent.putExtra("INTENT_KEY_SEX", mSex)
        intent.putExtra("INTENT_KEY_ID_CARD", idCardNum)
        intent.putExtra("INTENT_KEY_EMAIL", mEmail)
        intent.putExtra("INTENT_KEY_AGENT", mAgentID.toString())
        intent.putExtra("INTENT_KEY_CATEGORY", category_et!!.text.toString())
        intent.putExtra("INTENT_KEY_PHONE_NUM", mobilePhoneNum)
        intent.putExtra(
            "INTENT_KEY_STAR_ADDRESS",
            address_et!!.text.toString().trim { it <= ' ' })
        intent.putExtra(
            "INTENT_KEY_STAR_QQ",
            qq_num_et!!.text.toString().trim { it <= ' ' })
        intent.putExtra(
            "INTENT_KEY_STAR_WX",
            wx_num_et!!.text.toString().trim { it <= ' ' })
        intent.putExtra("INTENT_KEY_STAR_VIDEO_PATH", mUploadVideoUrl)

        val intentDetail = getIntent()
        if (intentDetail != null) {
            val strInviteCode = intentDetail.getStringExtra("INTENT_KEY_INVITE_CODE")
            if (!TextUtils.isEmpty(strInviteCode))
                intent.putExtra("INTENT_KEY_INVITE_CODE", strInviteCode)
        }
        return intent
    }

    private fun initClickListener() {
        realcard_type_et?.setOnClickListener(this)
        address_et?.setOnClickListener(this)
        agent_et?.setOnClickListener(this)
        category_et?.setOnClickListener(this)
        hand_card?.setOnClickListener(this)
        back_card?.setOnClickListener(this)
        face_card?.setOnClickListener(this)
        next_btn?.setOnClickListener(this)
        upload_video_btn?.setOnClickListener(this)
    }

    /**
     * Focusing a picker field opens the same dialog as clicking it. The show methods return early
     * while their dialog is on screen, so a click and a focus together still produce only one
     * dialog.
     */
    private fun initOnFocusListener() {
        realcard_type_et?.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus -> if (hasFocus) showCardTypeDlg() }
        address_et?.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus -> if (hasFocus) showModifyLocationDialog() }
        agent_et?.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus -> if (hasFocus) showAgentDialog() }
        category_et?.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus -> if (hasFocus) showFavorCategoryDialog() }
        // The phone number is checked when the field loses focus, not on each keystroke.
        mobile_phone_num_et!!.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus -> if (!hasFocus) checkPhoneNumValid() }
    }

    private fun initOnTextChangedListener() {
        real_email_et!!.addTextChangedListener(object : TextWatcher {
            // The server check runs only for text that passes StringUtils.isEmail and only when
            // the email is not bound. mIsEmailValid is set by the server response, or cleared when
            // an unbound email loses its email format.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val email = real_email_et!!.text.toString().trim { it <= ' ' }
                if (StringUtils.isEmailFormat(email) && !mEmailIsBind) {
                    checkEmailValid(email)
                } else if (!mEmailIsBind) {
                    mIsEmailValid = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
        })
    }

    /**
     * A failure always clears the valid flag. The toast tells an address that is already
     * registered (REGISTER_EMAIL_EXIST) apart from other errors. A success also stores the address
     * as mEmail for initIntent.
     */
    private fun checkEmailValid(email: String) {
        UserSystemAPI.checkEmail(email).execute(object : RequestCallback<BaseResult> {
            override fun onRequestFailure(dataResult: BaseResult) {
                mIsEmailValid = false
                if (dataResult.code == ResultCode.REGISTER_EMAIL_EXIST.code) {
                    PromptUtils.showToast(getString(R.string.email_used_txt))
                } else {
                    PromptUtils.showToast(getString(R.string.email_fail_txt))
                }
            }

            override fun onRequestSuccess(dataResult: BaseResult) {
                mIsEmailValid = true
                mEmail = email
            }
        })
    }

    /**
     * The MethodInfo calls and trackViewOnClick surround the dispatch and record the click for
     * tracking.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        MethodInfo.onClickEventEnter(v, this)
        when (v.id) {
            R.id.realcard_type_et -> showCardTypeDlg()
            R.id.address_et -> showModifyLocationDialog()
            R.id.agent_et -> showAgentDialog()
            R.id.category_et -> showFavorCategoryDialog()
            R.id.hand_card -> pickPhoto(1)
            R.id.face_card -> pickPhoto(0)
            R.id.back_card -> pickPhoto(2)
            R.id.upload_video_btn -> pickVideo()
            // An ID card goes through the server photo and number checks before moving on. A
            // passport goes straight to the next screen once allowNext passes.
            R.id.next_btn -> if (allowNext()) {
                if (CARD_IDENDITY == realcard_type_et!!.text.toString().trim { it <= ' ' })
                    checkIdCard()
                else
                    toNextStep()
            }
            else ->
            {
            }
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A wrong format is reported locally with a dialog and makes no request. A well-formed number
     * goes to checkMobile, where any failure is shown as the number already being in use.
     */
    private fun checkPhoneNumValid() {
        val mobileNumToCheck = mobile_phone_num_et!!.text.toString().trim { it <= ' ' }
        mobilePhoneNum = mobileNumToCheck
        if (!StringUtils.isPhoneNumFormat(mobilePhoneNum)) {
            mPhoneNumValid = false
            val dlg = StandardPromptDialog(this, null)
            dlg.setPromptText(getString(R.string.perfect_text_mobile_phone_error_txt))
            dlg.setConfirmButtonText(getString(R.string.i_see_txt))
            dlg.show()
        } else {
            UserSystemAPI.checkMobile(mobilePhoneNum).execute(object : RequestCallback<BaseResult> {
                override fun onRequestFailure(dataResult: BaseResult) {
                    mPhoneNumValid = false
                    // The response can arrive after the screen is closing, so no dialog is shown
                    // then, though the flag is still cleared.
                    if (!isFinishing()) {
                        val dlg = StandardPromptDialog(this@ApplyStarDetailActivity, null)
                        dlg.setPromptText(getString(R.string.mobile_phone_used))
                        dlg.setConfirmButtonText(getString(R.string.i_see_txt))
                        dlg.show()
                    }
                }

                override fun onRequestSuccess(dataResult: BaseResult) {
                    mPhoneNumValid = true
                }
            })
        }
    }

    /**
     * Position 0 (ID card) hides the number row because the number is read from the front photo.
     * Position 1 (passport) shows the row so the number can be typed.
     */
    private fun showCardTypeDlg() {
        if (mCardTypeDialog != null && mCardTypeDialog!!.isShowing()) {
            return
        }
        val item = arrayOf(CARD_IDENDITY, CARD_PASSPORT)
        mCardTypeDialog =
                TextListDialog<Any>(this) { listDialog, view, position, itemId, itemSid, itemPayload, title ->
                    realcard_type_et!!.setText(item[position])
                    if (position == 0) card_num_layout!!.visibility =
                            View.GONE
                    else
                        card_num_layout!!.visibility = View.VISIBLE
                }
        mCardTypeDialog!!.controler.reset()
        mCardTypeDialog!!.setTitle("证件类型")
        mCardTypeDialog!!.controler.setItems(item)
        mCardTypeDialog!!.show()
    }

    /**
     * Each entry is shown as id followed by name. For example, id 12 named A shows as 12 A, and
     * mAgentID keeps the id for initIntent.
     */
    private fun showAgentDialog() {
        if (mAgentDialog != null && mAgentDialog!!.isShowing()) {
            return
        }
        if (mAgentlist == null || mAgentlist!!.size <= 0)
            return
        val size = mAgentlist!!.size
        val item = arrayOfNulls<String>(size)
        for (i in 0 until size) {
            item[i] = mAgentlist!![i].getName()
        }
        mAgentDialog =
                TextListDialog<Any>(this) { listDialog, view, position, itemId, itemSid, itemPayload, title ->
                    mAgentID = mAgentlist!![position].getID()
                    val strShow = mAgentID.toString() + " " + mAgentlist!![position].getName()
                    agent_et?.setText(strShow)
                }
        mAgentDialog?.controler?.reset()
        mAgentDialog?.setTitleRes(R.string.agent_text)
        mAgentDialog?.controler?.setItems(item)
        mAgentDialog?.show()
    }

    /**
     * The dialog is built from the loaded list and does nothing until requestFavorCategoryList has
     * filled it.
     */
    private fun showFavorCategoryDialog() {
        if (mFavorCategoryDialog != null && mFavorCategoryDialog!!.isShowing()) {
            return
        }
        if (mFavorCategorylist == null || mFavorCategorylist!!.size <= 0)
            return
        val size = mFavorCategorylist!!.size
        val item = arrayOfNulls<String>(size)
        for (i in 0 until size) {
            item[i] = mFavorCategorylist!![i].getName()
        }
        mFavorCategoryDialog =
                TextListDialog<Any>(this) { listDialog, view, position, itemId, itemSid, itemPayload, title ->
                    mmFavorCategoryID = mFavorCategorylist!![position].get_id()
                    category_et?.setText(mFavorCategorylist!![position].getName())
                }
        mFavorCategoryDialog?.controler?.reset()
        mFavorCategoryDialog?.setTitleRes(R.string.favor_category_text)
        mFavorCategoryDialog?.controler?.setItems(item)
        mFavorCategoryDialog?.show()
    }

    /**
     * For an ID card this returns mIDNum, which is null until checkIDCardFaceRet succeeds.
     * Otherwise it returns the typed passport number.
     */
    private val idCardNum: String?
        get() {
            if (CARD_IDENDITY == realcard_type_et!!.text.toString().trim { it <= ' ' }) {
                return mIDNum
            } else
                return realcard_num_et!!.text.toString().trim { it <= ' ' }
        }

    /**
     * This is the first step of the chain: front photo, then number, then back photo, then
     * toNextStep. The progress dialog shown here is dismissed by whichever step fails, or by
     * checkIdCardBack before it moves on. The _0 and _2 suffixes in the two checks match photo
     * types 0 and 2.
     */
    private fun checkIdCard() {
        // 检验用户上传身份证正面照正确性
        PromptUtils.showProgressDialog(this, "正在校验证件照...")
        UserSystemAPI.checkIdCardImage(
            UserUtils.accessToken,
            "face",
            "//sfz//" + UserUtils.userId + "_0.jpg"
        ).executeWithToken(UserUtils.accessToken,
                object : RequestCallback<CheckIDCardResult> {
                    override fun onRequestSuccess(dataResult: CheckIDCardResult) {
                        // The next step runs only while the activity is still active and not
                        // finishing.
                        if (ActivityManager.getInstance().isActivityActive(this@ApplyStarDetailActivity)) {
                            if (!isFinishing()) {
                                if (checkIDCardFaceRet(dataResult)) {
                                    checkIDCardNumExisted()
                                } else {
                                    PromptUtils.dismissProgressDialog()
                                }
                            }
                        }
                    }

                    override fun onRequestFailure(dataResult: CheckIDCardResult) {
                        if (TextUtils.isEmpty(dataResult.message)) {
                            PromptUtils.showToast("无法识别正面身份图片中的内容，请重新上传正面身份证！")
                        } else {
                            PromptUtils.showToast(dataResult.message)
                        }
                        PromptUtils.dismissProgressDialog()
                    }
                })
    }

    /**
     * mIDNum is non-null here because checkIDCardFaceRet returned true only after finding a
     * non-empty number. Only a success code of 1 continues to the back-photo check. Any other code
     * shows the server message and stops.
     */
    private fun checkIDCardNumExisted() {
        UserSystemAPI.checkIdCardNum(UserUtils.accessToken, mIDNum!! + "").executeWithToken(UserUtils.accessToken,
                object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(baseResult: BaseResult) {
                        if (baseResult.code == 1) {
                            checkIdCardBack()
                        } else {
                            PromptUtils.showToast(baseResult.message)
                            PromptUtils.dismissProgressDialog()
                        }
                    }

                    override fun onRequestFailure(baseResult: BaseResult) {
                        if (TextUtils.isEmpty(baseResult.message))
                            PromptUtils.showToast("当前证件已提交申请，请勿重复申请")
                        else
                            PromptUtils.showToast(baseResult.message)
                        PromptUtils.dismissProgressDialog()
                    }
                })
    }

    /**
     * This is the last link of the chain. The progress dialog is dismissed before the result is
     * judged, and a pass opens the next screen.
     */
    private fun checkIdCardBack() {
        // 检验用户上传身份证反面照正确性
        UserSystemAPI.checkIdCardImage(
            UserUtils.accessToken,
            "back",
            "//sfz//" + UserUtils.userId + "_2.jpg"
        ).executeWithToken(UserUtils.accessToken,
                object : RequestCallback<CheckIDCardResult> {
                    override fun onRequestSuccess(dataResult: CheckIDCardResult) {
                        if (ActivityManager.getInstance().isActivityActive(this@ApplyStarDetailActivity)) {
                            if (!isFinishing()) {
                                PromptUtils.dismissProgressDialog()
                                if (checkIDCardBackRet(dataResult)) {
                                    toNextStep()
                                }
                            }
                        }
                    }

                    override fun onRequestFailure(dataResult: CheckIDCardResult) {
                        if (TextUtils.isEmpty(dataResult.message)) {
                            PromptUtils.showToast("无法识别反面身份图片中的内容，请重新上传反面身份证！")
                        } else {
                            PromptUtils.showToast(dataResult.message)
                        }
                        PromptUtils.dismissProgressDialog()
                    }
                })
    }

    /**
     * @return TRUE: 正面照通过验证 FALSE: 正面照未通过验证
     */
    private fun checkIDCardFaceRet(faceDataResult: CheckIDCardResult?): Boolean {
        if (faceDataResult == null) {
            return false
        }
        // The name read from the photo must equal the trimmed name field exactly. For example, a
        // difference of one character fails with the mismatch toast.
        val strName = faceDataResult.detail.name
        if (!TextUtils.isEmpty(strName)) {
            if (TextUtils.isEmpty(strName)
                || strName != realname_et!!.text.toString().trim { it <= ' ' }) {
                PromptUtils.showToast("真实姓名与上传图片中信息不匹配！")
                return false
            }
        } else {
            PromptUtils.showToast("真实姓名与上传图片中信息不匹配！")
            return false
        }

        // The number and sex are stored before the success flag is read, so they keep values from
        // a photo that later fails the isSuccess check.
        mIDNum = faceDataResult.detail.num
        mSex = faceDataResult.detail.sex
        if (TextUtils.isEmpty(mIDNum)) {
            PromptUtils.showToast("证件正面照校验失败，请重新上传！")
            return false
        }
        val bRet = faceDataResult.detail.isSuccess
        if (!bRet) {
            PromptUtils.showToast("无法识别正面身份图片中的内容，请重新上传正面身份证！")
        }
        return bRet
    }

    /**
     * @return TRUE: 反面照通过验证 FALSE: 反面照未通过验证
     */
    private fun checkIDCardBackRet(backDataResult: CheckIDCardResult?): Boolean {
        if (backDataResult == null) {
            return false
        }
        val bRet = backDataResult.detail.isSuccess
        if (!bRet) {
            PromptUtils.showToast("无法识别反面身份图片中的内容，请重新上传反面身份证！")
        }
        return bRet
    }

    /**
     * Maps the photo type to its crop path: 0 to the front path, 2 to the back path, and 1 or any
     * other value to the general path.
     */
    private fun getTempImagePath(): String? {
        return if (mPhonoType == 0) {
            mLocalTempImagePathFace
        } else if (mPhonoType == 2) {
            mLocalTempImagePathBack
        } else if (mPhonoType == 1) {
            mLocalTempImagePath
        } else {
            mLocalTempImagePath
        }
    }

    /**
     * The video code is checked before resultCode because onVideoResult also has to handle the
     * recorder's custom code 200. Image results are used only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_VIDEO) {
            onVideoResult(resultCode, data)
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CROP_CAM_IMG_CODE) {
                if (mOriginUri != null) {
                    sendCropImgIntent(mOriginUri)
                } else {
                    onImagePicFail()
                }
            } else if (requestCode == REQUEST_CROP_GAL_IMG_CODE) {
                // A gallery pick with no URI counts as a failed pick.
                if (data != null && data.getData() != null) {
                    sendCropImgIntent(data.getData())
                } else {
                    onImagePicFail()
                }
            } else if (requestCode == REQUEST_UPLOAD_IMG_CODE) {
                if (StringUtils.isEmpty(getTempImagePath())) {
                    onImagePicFail()
                } else {
                    onImagePicSuccess(getTempImagePath())
                }
            }
        }
    }

    /**
     * Saves the camera URI, the temp paths and the photo type. A camera or crop result may arrive
     * after the activity has been recreated, and it still needs these values.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_ORIGIN_URI, mOriginUri)
        outState.putString(KEY_LOCAL_PATH, mLocalTempImagePath)
        outState.putString(KEY_LOCAL_PATH_FACE, mLocalTempImagePathFace)
        outState.putString(KEY_LOCAL_PATH_BACK, mLocalTempImagePathBack)
        outState.putInt(KEY_PHONO_TYPE, mPhonoType)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // If the key is missing, the current value is kept as the default.
        mPhonoType = savedInstanceState.getInt(KEY_PHONO_TYPE, mPhonoType)
        mLocalTempImagePath = savedInstanceState.getString(KEY_LOCAL_PATH)
        mLocalTempImagePathBack = savedInstanceState.getString(KEY_LOCAL_PATH_BACK)
        mLocalTempImagePathFace = savedInstanceState.getString(KEY_LOCAL_PATH_FACE)
        mOriginUri = savedInstanceState.getParcelable(KEY_ORIGIN_URI)
    }

    /**
     * 是否有输入信息
     */
    override fun hasInputContent(): Boolean {
        if (!TextUtils.isEmpty(realname_et!!.text.toString().trim { it <= ' ' })) {
            return true
        } else if (CARD_PASSPORT == realcard_type_et!!.text.toString().trim { it <= ' ' } && !TextUtils.isEmpty(
                realcard_num_et!!.text.toString().trim { it <= ' ' })
        )
            return true
        else if (!TextUtils.isEmpty(address_et!!.text.toString().trim { it <= ' ' })) {
            return true
        } else if (mIsEmailValid) {
            return true
        } else if (mPhoneNumValid) {
            return true
        } else if (!TextUtils.isEmpty(qq_num_et!!.text.toString().trim { it <= ' ' })) {
            return true
        } else if (!TextUtils.isEmpty(wx_num_et!!.text.toString().trim { it <= ' ' })) {
            return true
        } else if (mHandCardValid) {
            return true
        } else if (mFaceCardValid) {
            return true
        } else if (mBackCardValid) {
            return true
        } else if (mVideoValid) {
            return true
        }
        return super.hasInputContent()
    }

    /**
     * The views must exist before initPhoneNum and before the two list requests, because their
     * callbacks write into agent_et and read the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_detail_star)
        initView()
        initPhoneNum()
        requestAgentList()
        requestFavorCategoryList()
        ActivityInfo.endTraceActivity(javaClass.name)
    }

    /**
     * On success, the agent whose name equals the fixed string is swapped to the front and
     * preselected. If there is no match, the first entry is used. For example, [A, B, match]
     * becomes [match, B, A].
     */
    private fun requestAgentList() {
        UserSystemAPI.getAgentList().execute(object : RequestCallback<AgentResult> {
            override fun onRequestSuccess(agentResult: AgentResult?) {
                if (agentResult != null) {
                    mAgentlist = agentResult.getListData()
                    if (mAgentlist!!.size > 0) {

                        var firstLevelAgent = mAgentlist!![0]
                        for (i in 0..mAgentlist!!.size - 1) {
                            if (StringUtils.equal("么么官方代理", mAgentlist!![i].getName())) {
                                firstLevelAgent = mAgentlist!![i]
                                Collections.swap(mAgentlist!!, 0, i)
                                break
                            }
                        }

                        mAgentID = firstLevelAgent.getID()
                        val strShow = mAgentID.toString() + " " + firstLevelAgent.getName()
                        agent_et!!.setText(strShow)

                    }
                }
            }

            override fun onRequestFailure(agentResult: AgentResult) {
                PromptUtils.showToast(R.string.apply_star_agent_failed)
            }
        })
    }

    /**
     * This goes through the Retrofit API service instead of UserSystemAPI. Only the list is
     * stored, and nothing is preselected.
     */
    private fun requestFavorCategoryList() {
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java).getFavorCategory()
            .enqueue(object : RequestCallback<FavorCategoryResult> {
                override fun onRequestSuccess(favorCategoryResult: FavorCategoryResult?) {
                    if (favorCategoryResult != null) {
                        mFavorCategorylist = favorCategoryResult.getData()
                    }
                }

                override fun onRequestFailure(favorCategoryResult: FavorCategoryResult) {
                    PromptUtils.showToast(R.string.apply_star_favor_fategory_failed)
                }
            })
    }

    companion object {
        /**
         * Internal, and not read anywhere in this class.
         */
        internal val MESSAGE_UPLOAD_VIDEO_FINISH = 15

        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
         */
        private val KEY_LOCAL_PATH = "local_path"
        private val KEY_LOCAL_PATH_FACE = "local_path_face"
        private val KEY_LOCAL_PATH_BACK = "local_path_back"
        private val KEY_ORIGIN_URI = "origin_uri"
        private val KEY_PHONO_TYPE = "phono_type"

        /**
         * Each pattern takes one %d, filled with the id from initTempImagePath. The leading dot
         * hides the files in the temp folder.
         */
        private val LOCAL_TEMP_IMAGE_PATH_FORMAT = ShowConfig.getTmpFolderPath() + File.separator + ".%d.temp.jpg"
        private val LOCAL_TEMP_IMAGE_PATH_FORMAT_FACE = ShowConfig.getTmpFolderPath() + File.separator + ".%d.temp_face.jpg"
        private val LOCAL_TEMP_IMAGE_PATH_FORMAT_BACK = ShowConfig.getTmpFolderPath() + File.separator + ".%d.temp_back.jpg"

        private val MAX_VIDEO_DURATION = 40 * 1000
        private val MAX_VIDEO_FILE_LEN = 30 * 1024 * 1024.toLong()

        /**
         * The four request codes are distinct so onActivityResult can tell the gallery, camera,
         * crop and video results apart.
         */
        private val REQUEST_CROP_GAL_IMG_CODE = 1
        private val REQUEST_CROP_CAM_IMG_CODE = 2
        private val REQUEST_UPLOAD_IMG_CODE = 3
        private val REQUEST_CODE_PICK_VIDEO = 4

        /**
         * What code the handler is sent after an id-card photo upload: 1 for success, 2 for
         * failure.
         */
        val MSG_UPLOAD_IDCARD_FAILURE = 2
        val MSG_UPLOAD_IDCARD_SUCCESS = 1
    }
}
