/*
 * Collects the bank account details for an anchor application in one of two layouts, chosen by the
 * is_self extra: a self layout or an other-person layout. In the other-person layout the user also
 * photographs the front and back of an ID card. Each photo comes from the camera or the gallery,
 * is cropped into a per-side temp file, uploaded, and reported back through mMessageHandler, which
 * sets the matching valid flag. The next button then checks the form, verifies the front image and
 * then the back image on the server, and only after both pass calls doApply. mPhonoType is shared
 * state: pickPhoto sets it, and the crop, upload and handler steps all read it later to decide
 * which side they are working on.
 */
package com.welnotix.android.activity.mobile.show

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.welnotix.android.R
import com.welnotix.android.activity.CropImageActivity
import com.welnotix.android.cloudapi.MobileLiveAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.CheckIDCardResult
import com.welnotix.android.cloudapi.result.SmsCodeResult
import com.welnotix.android.cloudapi.result.UploadPicResult
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.LoadingPromptDialog
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.text_list_dialog.TextListDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent
import java.io.File

/**
 * The activity is the single click listener for every view registered in initClickListener. It
 * also overrides hasInputContent so the base class can tell whether the form holds user input.
 */
class ApplyStarAccountActivity : ApplyStarBaseActivity(), View.OnClickListener {

    // 3 = ID card front, 4 = ID card back
    private var mPhonoType = 0

    /**
     * These are the other-person layout fields, bound in initView, so they stay null until
     * onCreate has run.
     */
    private var realname_et: EditText? = null
    private var bandcard_et: EditText? = null
    private var bankcard_num_et: EditText? = null
    private var bank_branch_et: EditText? = null
    private var face_card: ImageView? = null
    private var back_card: ImageView? = null
    private var other_next_btn: Button? = null

    /**
     * These are the self layout fields. owner_name is filled with mStarName and cannot be edited.
     */
    private var owner_name: EditText? = null
    private var owner_bank_et: EditText? = null
    private var owner_bankcard_num_et: EditText? = null
    private var owner_card_branch_et: EditText? = null
    private var owner_next_btn: Button? = null

    /**
     * Both layouts contain views with these ids, so initView binds these references inside
     * whichever layout is visible.
     */
    private var other_mobile_et: EditText? = null
    private var etInput: EditText? = null
    private var tvCode: RoundTextView? = null
    /**
     * This holds the most recently posted countdown step, so onDestroy can remove it from tvCode's
     * queue.
     */
    private var countDownStep: Runnable? = null

    private var other_layout: ScrollView? = null
    private var owner_layout: ScrollView? = null

    /**
     * These flags become true only when the handler receives an upload success for that side.
     * allowNextOhter and hasInputContent read them.
     */
    private var mBackCardValid = false
    private var mFaceCardValid = false
    private var mIsSelf = false
    private var mLoadingDialog: LoadingPromptDialog? = null
    /**
     * These are the crop output paths, built in initTempImagePath and restored from saved state
     * after recreation.
     */
    private var mLocalTempImagePathBack: String? = null
    private var mLocalTempImagePathFace: String? = null
    /**
     * This is the file uri the camera writes to. onActivityResult reads it instead of the result
     * intent.
     */
    private var mOriginUri: Uri? = null
    /**
     * Taken from the INTENT_KEY_NAME extra. It fills owner_name and is the bank account name in
     * self mode.
     */
    private var mStarName: String? = null
    /**
     * The dialog is kept so showBankDialog can skip opening a second one while it is still
     * visible.
     */
    private var mBankDialog: TextListDialog<*>? = null

    /**
     * The ID number read from the front image by checkIDCardFaceRet. doApply sends it as the bank
     * ID card in other-person mode.
     */
    private var mOtherIDNum: String? = null

    /**
     * This view is made visible when the application fails with the SMS code error.
     */
    private var tvCodeError: TextView? = null

    /**
     * Upload callbacks only post a message here, so the view updates run on the looper this
     * Handler was created on, which is the thread that built the activity.
     */
    private val mMessageHandler = @SuppressLint("HandlerLeak")
    object : Handler() {

        override fun handleMessage(msg: Message) {
            // A message that arrives after the activity stops being current or starts finishing is
            // dropped, and the loading dialog is left as it is.
            if (!isCurrentActivity() || isFinishing) {
                return
            }

            // This closes the loading dialog that onImagePicSuccess opened before the upload.
            mLoadingDialog!!.dismiss()
            when (msg.what) {
                MSG_UPLOAD_IDCARD_SUCCESS -> {
                    PromptUtils.showToast(R.string.upload_pic_success)
                    // The side is decided by mPhonoType at the moment the message is handled, not
                    // by its value when the upload started.
                    if (mPhonoType == 3) {
                        // Decodes the cropped file that was just uploaded and shows it as the
                        // front preview.
                        val bitmap = BitmapFactoryInstrumentation.decodeFile(mLocalTempImagePathFace)
                        mFaceCardValid = true
                        face_card!!.setImageBitmap(bitmap)
                    } else if (mPhonoType == 4) {
                        val bitmap = BitmapFactoryInstrumentation.decodeFile(mLocalTempImagePathBack)
                        mBackCardValid = true
                        back_card!!.setImageBitmap(bitmap)
                    }
                }
                // On failure only a toast is shown. The valid flag and the preview stay unchanged.
                MSG_UPLOAD_IDCARD_FAILURE -> PromptUtils.showToast(R.string.upload_pic_failure)
            }
        }
    }

    /**
     * Checks the other-person form in a fixed order and stops at the first failure, showing its
     * toast. The text fields are tested after trimming characters up to a space, then the mobile
     * format, then both photo flags. For example, a fully typed form with only the front uploaded
     * returns false at the last check.
     */
    private fun allowNextOhter(): Boolean {
        if (TextUtils.isEmpty(realname_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请输入开户人姓名")
            return false
        }
        if (TextUtils.isEmpty(bandcard_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请选择银行")
            return false
        }
        if (TextUtils.isEmpty(bankcard_num_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请输入银行卡号")
            return false
        }
        if (TextUtils.isEmpty(bank_branch_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请输入开户支行")
            return false
        }
        if (TextUtils.isEmpty(other_mobile_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请输入手机号码")
            return false
        }
        if (TextUtils.isEmpty(etInput!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请输入验证码")
            return false
        }
        if (!StringUtils.isPhoneNumFormat(other_mobile_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast(getString(R.string.perfect_text_mobile_phone_error_txt))
            return false
        }
        if (!mFaceCardValid) {
            PromptUtils.showToast("请上传证件正面照")
            return false
        }
        if (!mBackCardValid) {
            PromptUtils.showToast("请上传证件反面照")
            return false
        }
        return true
    }

    /**
     * Checks only the four bank fields of the self layout, in order, and stops at the first blank
     * one with a toast.
     */
    private fun allowNextOwner(): Boolean {
        if (TextUtils.isEmpty(owner_name!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请输入开户人姓名")
            return false
        }
        if (TextUtils.isEmpty(owner_bank_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请选择银行")
            return false
        }
        if (TextUtils.isEmpty(owner_bankcard_num_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请输入银行卡号")
            return false
        }
        if (TextUtils.isEmpty(owner_card_branch_et!!.text.toString().trim { it <= ' ' })) {
            PromptUtils.showToast("请输入开户支行")
            return false
        }
        return true
    }

    /**
     * A null result returns false with no toast. Otherwise the detail's success flag is the
     * answer, with a toast when it is false.
     */
    private fun checkIDCardBackRet(dataResult: CheckIDCardResult?): Boolean {
        if (dataResult == null) {
            return false
        }
        val isFlag = dataResult.detail.isSuccess()
        if (!isFlag) {
            PromptUtils.showToast("无法识别反面身份图片中的内容，请重新上传反面身份证！")
        }
        return isFlag
    }

    /**
     * Passes only when the name read from the image is non-empty and equals the trimmed real-name
     * field, an ID number is present, and the detail reports success. For example, a read name "A"
     * matches a typed " A ", because the typed text is trimmed before comparing.
     */
    private fun checkIDCardFaceRet(dataResult: CheckIDCardResult?): Boolean {
        if (dataResult == null) {
            return false
        }
        val name = dataResult.detail.name
        if (TextUtils.isEmpty(name)) {
            PromptUtils.showToast("真实姓名与上传图片中信息不匹配！")
            return false
        }

        if (!TextUtils.isEmpty(name)) {
            if (name != realname_et?.text.toString().trim { it <= ' ' }) {
                PromptUtils.showToast("真实姓名与上传图片中信息不匹配！")
                return false
            }
        }

        // The ID number is stored before the success check runs. doApply reads it from this field.
        mOtherIDNum = dataResult.detail.num
        if (TextUtils.isEmpty(mOtherIDNum)) {
            PromptUtils.showToast("证件正面照校验失败，请重新上传！")
            return false
        }

        val isSuccess = dataResult.detail.isSuccess()
        if (!isSuccess) {
            PromptUtils.showToast("无法识别正面身份图片中的内容，请重新上传身份证！")
        }
        return isSuccess
    }

    /**
     * Shows a progress dialog and asks the server to check the front image at a path built from
     * the user id with the _3 suffix, which matches upload type 3. On success it chains into
     * checkIdCardBack, and the dialog stays up until that chain ends.
     */
    private fun checkIdCard() {

        PromptUtils.showProgressDialog(this, "正在校验证件照...")
        UserSystemAPI.checkIDCard(
            UserUtils.accessToken,
            "face",
            "//sfz//" + UserUtils.userId + "_3.jpg"
        ).executeWithToken(
            UserUtils.accessToken,
            object : RequestCallback<CheckIDCardResult> {
                // Shows the server message, or a fixed prompt when the message is empty, then
                // closes the progress dialog.
                override fun onRequestFailure(dataResult: CheckIDCardResult) {
                    if (TextUtils.isEmpty(dataResult.message)) {
                        PromptUtils.showToast("无法识别正面身份图片中的内容，请重新上传正面身份证！")
                    } else {
                        PromptUtils.showToast(dataResult.message)
                    }
                    PromptUtils.dismissProgressDialog()
                }

                override fun onRequestSuccess(dataResult: CheckIDCardResult) {
                    // A result that arrives after the activity is no longer active or is finishing
                    // is ignored.
                    if (!ActivityManager.getInstance().isActivityActive(this@ApplyStarAccountActivity) || isFinishing) {
                        return
                    }
                    if (checkIDCardFaceRet(dataResult)) {
                        checkIdCardBack()
                    } else {
                        PromptUtils.dismissProgressDialog()
                    }
                }
            }
        )
    }

    /**
     * Checks the back image stored under the _4 suffix. It opens no dialog of its own and relies
     * on the one checkIdCard showed.
     */
    private fun checkIdCardBack() {

        UserSystemAPI.checkIDCard(
            UserUtils.accessToken,
            "back",
            "//sfz//" + UserUtils.userId + "_4.jpg"
        ).executeWithToken(
            UserUtils.accessToken,
            object : RequestCallback<CheckIDCardResult> {
                override fun onRequestFailure(dataResult: CheckIDCardResult) {
                    if (TextUtils.isEmpty(dataResult.message)) {
                        PromptUtils.showToast("无法识别反面身份图片中的内容，请重新上传反面身份证！")
                    } else {
                        PromptUtils.showToast(dataResult.message)
                    }
                    PromptUtils.dismissProgressDialog()
                }

                override fun onRequestSuccess(dataResult: CheckIDCardResult) {
                    if (!ActivityManager.getInstance().isActivityActive(this@ApplyStarAccountActivity) || isFinishing) {
                        return
                    }
                    if (checkIDCardBackRet(dataResult)) {
                        PromptUtils.dismissProgressDialog()
                        // The progress dialog is closed before the application request starts.
                        // doApply's callbacks close it again when they finish.
                        doApply()
                    } else {
                        PromptUtils.dismissProgressDialog()
                    }
                }
            })
    }

    /**
     * Builds the application with type 2, the star name and the untrimmed SMS code. It copies the
     * profile extras from the launching intent, takes the bank fields from the active mode, adds
     * the mobile and an optional invite code, and then submits.
     */
    private fun doApply() {
        val param = UserSystemAPI.ApplyStarParam()
        param.setApplyType(2)
        param.setStarName(mStarName)
        param.setSmsCode(etInput?.text.toString())

        intent?.let {
            param.setIdCard(it.getStringExtra("INTENT_KEY_ID_CARD"))
            param.setEmail(it.getStringExtra("INTENT_KEY_EMAIL"))
            param.setAgent(it.getStringExtra("INTENT_KEY_AGENT"))
            param.setCategory(it.getStringExtra("INTENT_KEY_CATEGORY"))
            param.setPhoneNum(it.getStringExtra("INTENT_KEY_PHONE_NUM"))
            param.setAddress(it.getStringExtra("INTENT_KEY_STAR_ADDRESS"))
            param.setQq(it.getStringExtra("INTENT_KEY_STAR_QQ"))
            param.setWx(it.getStringExtra("INTENT_KEY_STAR_WX"))
            param.setVideoPath(it.getStringExtra("INTENT_KEY_STAR_VIDEO_PATH"))

            // The sex extra is mapped as follows: null or empty gives "2", "男" gives "1", and any
            // other value gives "0".
            var sex = it.getStringExtra("INTENT_KEY_SEX")
            sex = if (TextUtils.isEmpty(sex)) {
                "2"
            } else {
                if ("男" == sex) "1" else "0"
            }
            param.setSex(sex)
        }

        // Self mode uses mStarName and the ID card extra for the account. Other-person mode uses
        // the typed real name and the ID number read from the image.
        if (mIsSelf) {
            param.setBankName(owner_bank_et!!.text.toString().trim { it <= ' ' })
            param.setBankCardNum(owner_bankcard_num_et!!.text.toString().trim { it <= ' ' })
            param.setBankAccountName(mStarName)
            param.setBankBranch(owner_card_branch_et!!.text.toString().trim { it <= ' ' })
            param.setBankIdCard(intent.getStringExtra("INTENT_KEY_ID_CARD"))
        } else {
            param.setBankName(bandcard_et!!.text.toString().trim { it <= ' ' })
            param.setBankCardNum(bankcard_num_et!!.text.toString().trim { it <= ' ' })
            param.setBankAccountName(realname_et!!.text.toString().trim { it <= ' ' })
            param.setBankBranch(bank_branch_et!!.text.toString().trim { it <= ' ' })
            param.setBankIdCard(mOtherIDNum)
        }
        // The mobile comes from the field in whichever layout initView bound.
        param.setMobile(other_mobile_et!!.text.toString().trim { it <= ' ' })

        // The invite code is set only when the extra is present and non-empty.
        intent.getStringExtra("INTENT_KEY_INVITE_CODE")?.let {
            if (!TextUtils.isEmpty(it)) {
                param.setInviteCode(it)
            }
        }

        UserSystemAPI.applyStar(
            UserUtils.accessToken, param
        ).executeWithToken(
            UserUtils.accessToken,
            object : RequestCallback<BaseResult> {
                // An SMS code error only shows the inline error and returns, with no dialog and no
                // analytics event. Any other failure shows a prompt dialog and records a fail
                // event.
                override fun onRequestFailure(result: BaseResult) {
                    PromptUtils.dismissProgressDialog()
                    if (result.code == ResultCode.ERROR_SMS_AUTH_CODE.code) {
                        tvCodeError?.visibility = View.VISIBLE
                        return
                    }
                    StandardPromptDialog(this@ApplyStarAccountActivity, null).apply {
                        setPromptText(getString(R.string.apply_star_failed))
                        setConfirmButtonText(getString(R.string.just_know_about_text))
                    }.show()
                    MobclickAgent.onEvent(
                        this@ApplyStarAccountActivity,
                        "申请手机开播",
                        UmengConfig.AnchorModeType.APPLY_FAIL.value
                    )
                }

                // On success the activity finishes, opens the success screen and records a success
                // event.
                override fun onRequestSuccess(result: BaseResult) {
                    PromptUtils.dismissProgressDialog()
                    finish()
                    startActivity(Intent(this@ApplyStarAccountActivity, ApplyStarSuccessActivity::class.java))
                    MobclickAgent.onEvent(
                        this@ApplyStarAccountActivity,
                        "申请手机开播",
                        UmengConfig.AnchorModeType.APPLY_SUCCESS.value
                    )
                }
            })
    }

    /**
     * Type 3 maps to the face path and type 4 to the back path. Any other value, including the
     * initial 0, falls back to the face path.
     */
    private fun getTempImagePath(): String? {
        if (mPhonoType == 3) {
            return mLocalTempImagePathFace
        } else if (mPhonoType == 4) {
            return mLocalTempImagePathBack
        }
        return mLocalTempImagePathFace
    }

    private fun initClickListener() {
        bandcard_et?.setOnClickListener(this)
        owner_bank_et?.setOnClickListener(this)
        back_card?.setOnClickListener(this)
        face_card?.setOnClickListener(this)
        other_next_btn?.setOnClickListener(this)
        owner_next_btn?.setOnClickListener(this)
        tvCode?.setOnClickListener(this)
    }

    /**
     * Both next buttons are enabled at once, whichever layout is visible.
     */
    private fun initNextBtn() {
        other_next_btn!!.isEnabled = true
        other_next_btn!!.setBackgroundResource(R.drawable.selector_apply_star_btn)
        owner_next_btn!!.isEnabled = true
        owner_next_btn!!.setBackgroundResource(R.drawable.selector_apply_star_btn)
    }

    /**
     * The bank fields have no input type, so gaining focus opens the bank list instead of a
     * keyboard. A click opens it too, and showBankDialog ignores a second request while one list
     * is showing.
     */
    private fun initOnFocusListener() {
        bandcard_et!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showBankDialog()
            }
        }

        owner_bank_et!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showBankDialog()
            }
        }
    }

    /**
     * Each path has its %d slot filled from userId combined with the hash of the profile picture
     * url when logged in, or 0 when not. A null url also hashes to 0.
     */
    private fun initTempImagePath() {
        mLocalTempImagePathFace = String.format(LOCAL_TEMP_IMAGE_PATH_FORMAT_FACE,
            UserUtils.userId + if (UserUtils.isAlreadyLogin) UserUtils.getUserInfo()?.data?.picUrl.hashCode() else 0)
        mLocalTempImagePathBack = String.format(LOCAL_TEMP_IMAGE_PATH_FORMAT_BACK,
            UserUtils.userId + if (UserUtils.isAlreadyLogin) UserUtils.getUserInfo()?.data?.picUrl.hashCode() else 0)
    }

    private fun initView() {
        // The mode defaults to other-person when the is_self extra is missing.
        mIsSelf = intent.getBooleanExtra("is_self", false)
        mStarName = intent.getStringExtra("INTENT_KEY_NAME")

        // 他人申请
        realname_et = findViewById(R.id.realname_et)
        other_layout = findViewById(R.id.other_layout)
        owner_layout = findViewById(R.id.owner_layout)
        bandcard_et = findViewById(R.id.bandcard_et)
        bankcard_num_et = findViewById(R.id.bankcard_num_et)
        bank_branch_et = findViewById(R.id.bank_branch_et)
        face_card = findViewById(R.id.face_card)
        back_card = findViewById(R.id.back_card)
        other_next_btn = findViewById(R.id.other_next_btn)


        // 本人申请
        owner_next_btn = findViewById(R.id.owner_next_btn)
        owner_name = findViewById(R.id.owner_name)
        owner_bank_et = findViewById(R.id.owner_bank_et)
        owner_bankcard_num_et = findViewById(R.id.owner_bankcard_num_et)
        owner_card_branch_et = findViewById(R.id.owner_card_branch_et)

        // Exactly one of the two layouts is visible, decided by mIsSelf.
        owner_layout!!.visibility = if (mIsSelf) {
            View.VISIBLE
        } else {
            View.GONE
        }
        other_layout!!.visibility = if (mIsSelf) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Neither bank field accepts typing, and the owner name is fixed to the star name and
        // disabled.
        bandcard_et!!.inputType = InputType.TYPE_NULL
        owner_bank_et!!.inputType = InputType.TYPE_NULL
        owner_name!!.setText(mStarName)
        owner_name!!.inputType = InputType.TYPE_NULL
        owner_name!!.isEnabled = false
        // Both layouts hold these ids, so the lookup is scoped to the visible layout. An
        // activity-wide lookup could bind the hidden copy instead.
        if (mIsSelf) {
            other_mobile_et = owner_layout?.findViewById(R.id.other_mobile_et)
            etInput = owner_layout?.findViewById(R.id.etInput)
            tvCode = owner_layout?.findViewById(R.id.tvCode)
            tvCodeError = owner_layout?.findViewById(R.id.tvCodeError)
        } else {
            other_mobile_et = other_layout?.findViewById(R.id.other_mobile_et)
            etInput = other_layout?.findViewById(R.id.etInput)
            tvCode = other_layout?.findViewById(R.id.tvCode)
            tvCodeError = other_layout?.findViewById(R.id.tvCodeError)
        }
        // The mobile field is prefilled from the phone number extra.
        other_mobile_et?.setText(intent?.getStringExtra("INTENT_KEY_PHONE_NUM"))
        initClickListener()
        initOnFocusListener()
        // The temp paths must exist before any crop request, because getTempImagePath reads them.
        initTempImagePath()
        initNextBtn()

        // The loading dialog is created last. The handler and onImagePicSuccess dereference it
        // with !!, so both need initView to have run first.
        mLoadingDialog = LoadingPromptDialog(this)
    }

    /**
     * The camera is told to write a fixed hidden file in the storage directory. Its uri is kept in
     * mOriginUri, and saved, for the crop step.
     */
    private fun pickImageFromCamera() {
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            val img = ShowConfig.getStorageDir() + File.separator + ".temp.jpg"
            mOriginUri = Uri.fromFile(File(img))
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginUri)
            startActivityForResult(intent, REQUEST_CROP_CAM_IMG_CODE)
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
            PromptUtils.showToast(R.string.not_support_cropping_image_txt)
        }

    }

    /**
     * Opens a chooser for a gallery pick with the given title. Its result arrives under
     * REQUEST_CROP_GAL_IMG_CODE.
     */
    private fun pickImageFromGallery(title: CharSequence) {
        try {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(Intent.createChooser(intent, title),
                REQUEST_CROP_GAL_IMG_CODE)
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
            PromptUtils.showToast(R.string.not_support_cropping_image_txt)
        }

    }

    /**
     * Records the target side before showing the source list, so every later step knows which side
     * it serves. Entry 0 starts the camera and entry 1 the gallery. The title is only used for the
     * gallery chooser.
     */
    private fun pickPhoto(type: Int) {
        mPhonoType = type

        val dialog = TextListDialog<Any>(this) { _, _, index, _, _, _, _ ->
            val title = if (mPhonoType == 3) {
                getString(R.string.upload_star_id_card_frontal_photo_txt)
            } else if (mPhonoType == 4) {
                getString(R.string.upload_star_id_card_reverse_photo_txt)
            } else {
                ""
            }

            if (index == 0) {
                pickImageFromCamera()
            } else if (index == 1) {
                pickImageFromGallery(title)
            }
        }
        dialog.setTitleRes(R.string.choose_pic)
        dialog.listControler.setTextColor(resources.getColor(R.color.standard_txt_gray))
        dialog.listControler.setShowData(resources.getStringArray(R.array.array_crop_portrait_source))
        dialog.show()
    }

    /**
     * Sends mPhonoType as the upload type, so it must still name the picked side. Both callbacks
     * only post a message to mMessageHandler.
     */
    private fun requestUploadAvatar(path: String?) {
        MobileLiveAPI.uploadIdCardPic(UserUtils.accessToken, mPhonoType, path).
                executeWithToken(UserUtils.accessToken, object : RequestCallback<UploadPicResult> {
                    override fun onRequestFailure(result: UploadPicResult) {
                        mMessageHandler.sendEmptyMessage(MSG_UPLOAD_IDCARD_FAILURE)
                    }

                    override fun onRequestSuccess(result: UploadPicResult) {
                        mMessageHandler.sendEmptyMessage(MSG_UPLOAD_IDCARD_SUCCESS)
                    }
                })
    }

    /**
     * Requests an SMS code for the number and tags the request with the class name. On failure it
     * shows the server message only when checkErrorCode is false and the message is non-empty, and
     * a generic text otherwise. On success it disables and recolors tvCode and starts a 60-second
     * countdown.
     */
    private fun resendSmsVerifyCode(phoneNum: String?) {
        val request = UserSystemAPI.requestSmsVerifyCode(phoneNum, "+86")
        request.setTag(ApplyStarAccountActivity::class.java.simpleName)
        request.execute(object : RequestCallback<SmsCodeResult> {

            override fun onRequestFailure(result: SmsCodeResult) {
                if (!AppUtils.checkErrorCode(result.code)) {
                    if (!TextUtils.isEmpty(result.message)) {
                        PromptUtils.showToast(result.message)
                    } else {
                        PromptUtils.showToast(R.string.failed_to_get_verification_code)
                    }
                } else {
                    PromptUtils.showToast(R.string.failed_to_get_verification_code)
                }
            }

            override fun onRequestSuccess(result: SmsCodeResult) {
                tvCode?.isClickable = false
                tvCode?.delegate!!.setBackgroundColor(Color.parseColor("#FFC8CEE1"))
                tvCode?.setTextColor(Color.parseColor("#FFC8CEE1"))
                setTime(60)
            }
        })
    }

    /**
     * Sends the picked image to the crop screen with the side's temp path as output and 800 by 450
     * as size extras. The result returns under REQUEST_UPLOAD_IMG_CODE.
     */
    private fun sendCropImgIntent(uri: Uri) {
        try {
            val intent = Intent(this, CropImageActivity::class.java)
            intent.putExtra("input", uri)
            intent.putExtra("output", getTempImagePath())
            intent.putExtra("width", 800)
            intent.putExtra("height", 450)
            startActivityForResult(intent, REQUEST_UPLOAD_IMG_CODE)
        } catch (anfe: ActivityNotFoundException) {
            anfe.printStackTrace()
            PromptUtils.showToast(R.string.not_support_cropping_image_txt)
        }
    }

    /**
     * Shows the remaining seconds, then posts itself with one second less through tvCode's
     * handler. For example, setTime(60) shows "60 s", then "59 s" a second later, down to "1 s".
     * At 0 the button becomes clickable again and its text and colors are restored.
     */
    private fun setTime(time: Int) {
        var time = time
        tvCode?.let {
            if (time == 0) {
                it.isClickable = true
                it.text = "发送验证码"
                it.delegate!!.setBackgroundColor(Color.parseColor("#FF7C55F9"))
                it.setTextColor(Color.parseColor("#FF7C55F9"))
                return
            }
            // The post-decrement shows the current value and passes one less to the next step.
            it.text = (time--).toString() + " s"
            // The posted runnable is stored so onDestroy can remove it.
            it.handler.postDelayed(Runnable { setTime(time) }.also { r -> countDownStep = r }, 1000)
        }
    }

    /**
     * Does nothing while a bank list is already showing. The fixed three-bank list writes the
     * chosen index into the bank field of the active mode.
     */
    private fun showBankDialog() {
        if (mBankDialog != null && mBankDialog!!.isShowing) {
            return
        }

        val data = arrayOf("中国工商银行", "中国农业银行", "中国建设银行")
        mBankDialog = TextListDialog<Any>(this) { _, _, index, _, _, _, _ ->
            if (mIsSelf) {
                owner_bank_et!!.setText(data[index])
            } else {
                bandcard_et!!.setText(data[index])
            }
        }
        mBankDialog!!.setTitleRes(R.string.bank_card_text)
        mBankDialog!!.listControler.setShowData(data)
        mBankDialog!!.show()
    }

    /**
     * Returns true when any field of the active mode is non-blank. In other-person mode an
     * uploaded photo also counts. Otherwise it defers to the base class. The prefilled owner name
     * is not checked.
     */
    override fun hasInputContent(): Boolean {
        if (mIsSelf) {
            if (!TextUtils.isEmpty(owner_bank_et!!.text.toString().trim { it <= ' ' })) {
                return true
            }
            if (!TextUtils.isEmpty(owner_bankcard_num_et!!.text.toString().trim { it <= ' ' })) {
                return true
            }
            if (!TextUtils.isEmpty(owner_card_branch_et!!.text.toString().trim { it <= ' ' })) {
                return true
            }
        } else {
            if (!TextUtils.isEmpty(realname_et!!.text.toString().trim { it <= ' ' })) {
                return true
            }
            if (!TextUtils.isEmpty(bandcard_et!!.text.toString().trim { it <= ' ' })) {
                return true
            }
            if (!TextUtils.isEmpty(bankcard_num_et!!.text.toString().trim { it <= ' ' })) {
                return true
            }
            if (!TextUtils.isEmpty(other_mobile_et!!.text.toString().trim { it <= ' ' })) {
                return true
            }
            if (!TextUtils.isEmpty(etInput!!.text.toString().trim { it <= ' ' })) {
                return true
            }
            if (!TextUtils.isEmpty(bank_branch_et!!.text.toString().trim { it <= ' ' })) {
                return true
            }
            if (mFaceCardValid || mBackCardValid) {
                return true
            }
        }
        return super.hasInputContent()
    }

    /**
     * Only RESULT_OK is handled. Request codes 2 and 1 (camera and gallery) lead to the crop step,
     * and request code 3 (crop done) leads to the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CROP_CAM_IMG_CODE) {
                if (mOriginUri != null) {
                    sendCropImgIntent(mOriginUri!!)
                } else {
                    onImagePicFail()
                }
            } else if (requestCode == REQUEST_CROP_GAL_IMG_CODE) {
                if (data != null && data.data != null) {
                    sendCropImgIntent(data.data!!)
                } else {
                    onImagePicFail()
                }
            } else if (requestCode == REQUEST_UPLOAD_IMG_CODE) {
                // Only the path string is tested. Whether a file exists there is not checked.
                if (StringUtils.isEmpty(getTempImagePath())) {
                    onImagePicFail()
                } else {
                    onImagePicSuccess(getTempImagePath())
                }
            }
        }
    }

    /**
     * The tracing enter and end calls are paired. The early return in the tvCode branch makes its
     * own end calls, so every path closes the event.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        MethodInfo.onClickEventEnter(v, this)
        when (v.id) {
            R.id.bandcard_et -> showBankDialog()
            R.id.owner_bank_et -> showBankDialog()
            // 4 picks the back side and 3 the front, matching getTempImagePath and the handler.
            R.id.back_card -> pickPhoto(4)
            R.id.face_card -> pickPhoto(3)
            // The other-person path verifies both ID images before applying. The self path applies
            // directly after the bank fields pass.
            R.id.other_next_btn -> {
                if (allowNextOhter()) {
                    checkIdCard()
                }
            }
            R.id.owner_next_btn -> {
                if (allowNextOwner()) {
                    doApply()
                }
            }
            R.id.tvCode -> {
                // The blank check runs before any request, so no SMS is requested for an empty
                // number.
                if (TextUtils.isEmpty(other_mobile_et?.text.toString().trim { it <= ' ' })) {
                    PromptUtils.showToast("请输入手机号码")
                    MethodInfo.onClickEventEnd()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                resendSmsVerifyCode(other_mobile_et?.text?.toString())
            }
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(ApplyStarAccountActivity::class.java.name)
        // The layout must be set before initView, because initView looks up views in it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_star_account)
        setTitle("提现申请")
        initView()
        ActivityInfo.endTraceActivity(ApplyStarAccountActivity::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending countdown step so it cannot run after destroy.
        countDownStep?.let { tvCode?.removeCallbacks(it) }
    }

    fun onImagePicFail() {
        PromptUtils.showToast(R.string.upload_star_id_card_failed_txt)
    }

    fun onImagePicSuccess(filePath: String?) {
        // The upload starts first, and the handler closes this loading dialog when the result
        // message arrives.
        requestUploadAvatar(filePath)
        mLoadingDialog!!.setLoadingText(getString(R.string.upload_image))
        mLoadingDialog!!.show()
    }

    /**
     * Restores the paths, photo type and camera uri written in onSaveInstanceState.
     */
    override fun onRestoreInstanceState(inState: Bundle) {
        super.onRestoreInstanceState(inState)
        // A missing key restores type 0, which getTempImagePath treats as the front side.
        mPhonoType = inState.getInt(KEY_PHOTO_TYPE, 0)
        mLocalTempImagePathBack = inState.getString(KEY_LOCAL_PATH_BACK)
        mLocalTempImagePathFace = inState.getString(KEY_LOCAL_PATH_FACE)
        mOriginUri = inState.getParcelable(KEY_ORIGIN_URI)
    }

    /**
     * Saves the camera uri, both temp paths and the photo type, so a camera or crop result that
     * arrives after recreation still finds its target.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_ORIGIN_URI, mOriginUri)
        outState.putString(KEY_LOCAL_PATH_FACE, mLocalTempImagePathFace)
        outState.putString(KEY_LOCAL_PATH_BACK, mLocalTempImagePathBack)
        outState.putInt(KEY_PHOTO_TYPE, mPhonoType)
    }

    companion object {

        /**
         * These are the handler message codes posted by requestUploadAvatar.
         */
        val MSG_UPLOAD_IDCARD_FAILURE = 2
        val MSG_UPLOAD_IDCARD_SUCCESS = 1

        /**
         * Each stage has its own request code, so onActivityResult can tell camera, gallery and
         * crop results apart.
         */
        private val REQUEST_CROP_CAM_IMG_CODE = 2
        private val REQUEST_CROP_GAL_IMG_CODE = 1
        private val REQUEST_UPLOAD_IMG_CODE = 3

        private val KEY_LOCAL_PATH_BACK = "local_path_back"
        private val KEY_LOCAL_PATH_FACE = "local_path_face"

        private val KEY_ORIGIN_URI = "origin_uri"

        private val KEY_PHOTO_TYPE = "photo_type"

        /**
         * These are format templates with one %d slot, giving hidden files in the temp folder, one
         * for each side.
         */
        private val LOCAL_TEMP_IMAGE_PATH_FORMAT_FACE = ShowConfig.getTmpFolderPath() + File.separator + ".%d.ac_temp_face.jpg"
        private val LOCAL_TEMP_IMAGE_PATH_FORMAT_BACK = ShowConfig.getTmpFolderPath() + File.separator + ".%d.ac_temp_back.jpg"
    }
}
