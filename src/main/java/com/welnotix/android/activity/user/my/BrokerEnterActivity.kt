/*
 * Shows a QR code image fetched from the V5 API, saves it to the device gallery when tapped and
 * storage permission is granted, and opens a customer service page for logged-in users. The image
 * URL starts from the "qrcode" intent extra and is replaced by each successful requestQrcode call,
 * which runs on every onResume. A tap on the image only requests WRITE_PERMISSIONS; the save
 * itself happens in onRequestPermissionsResult once PermissionUtils reports the permission held.
 * saveImage then writes whatever bitmap the ImageView shows at that moment into MediaStore.
 */
package com.welnotix.android.activity.user.my

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.BrokerEnterInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.KefuUtil
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.youngfeng.snake.annotations.EnableDragToClose

import java.io.FileNotFoundException
import java.util.Arrays

@EnableDragToClose()
class BrokerEnterActivity : ActionBarActivity() {
    private var imgBack: ImageView? = null
    /**
     * Current QR image URL: first the "qrcode" extra, then overwritten by each successful
     * requestQrcode response.
     */
    private var data: String? = null
    private var qrcode: ImageView? = null
    private var contactKefu: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_broker_enter)
        data = intent.getStringExtra("qrcode")
        title = ""
        hideActionBar()
        transparentStatusBar()
        imgBack = findViewById(R.id.img_back)
        imgBack?.setOnClickListener {
            finish()
        }
        qrcode = findViewById(R.id.qrcode)
        // The tap-to-save listener is attached only when the extra was present; an image loaded
        // later by requestQrcode does not add one.
        data?.let {
            qrcode?.loadUrl(it)
            qrcode?.setOnClickListener {
                // Request code 11111 is not checked again; onRequestPermissionsResult hands any
                // result to PermissionUtils with the same permission list.
                PermissionUtils.requestMorePermissions(
                    this, PermissionUtils.WRITE_PERMISSIONS, 11111
                )
            }
        }
        contactKefu = findViewById(R.id.contactKefu)
        // Assigning flags leaves underline as the only flag on this TextView's paint.
        contactKefu?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        contactKefu?.setOnClickListener {
            // Logged-out users get only a toast asking them to log in; no tracking event is sent
            // and no page opens.
            if (UserUtils.isAlreadyLogin) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(
                    null, "A054b028"
                )
                KefuUtil.enterKefuPage(this, KeyConfig.XIAONENG_GROUP_ID_MAIN)
            } else {
                PromptUtils.showToast("请先登录...")
            }
        }
    }

    /**
     * Refetches on every resume, so the image is refreshed each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        requestQrcode()
    }

    //透明状态栏
    fun transparentStatusBar() {
        // Drops the translucent flag and lets the window draw the system bar background so the
        // transparent statusBarColor set below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var vis = window.decorView.systemUiVisibility
        vis = vis or 0x00000400 or 0x00000100
        window.decorView.systemUiVisibility = vis
        window.statusBarColor = Color.TRANSPARENT
        setStatusBarTextColor(window, false)
    }

    /**
     * isDark false ORs in SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks the system for dark status
     * bar icons; true clears that flag. Below API 23 the visibility is left unchanged.
     */
    fun setStatusBarTextColor(window: Window, isDark: Boolean) {
        if (Build.VERSION.SDK_INT >= 23) {
            var systemUiVisibility = window.decorView.systemUiVisibility
            systemUiVisibility = if (isDark) {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.decorView.systemUiVisibility = systemUiVisibility
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Delegates the grant check to PermissionUtils; only the granted branch saves, the two
        // denial branches explain which permissions are needed.
        PermissionUtils.onRequestMorePermissionsResult(
            this, PermissionUtils.WRITE_PERMISSIONS, object : PermissionUtils.PermissionCheckCallBack {
                override fun onHasPermission() {
                    qrcode?.let { saveImage(it) }
                }

                override fun onUserHasAlreadyTurnedDown(vararg paramArgs: String) {
                    PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(paramArgs)) + "权限")
                }

                // Same toast as a plain denial, followed by a dialog leading to the app's settings
                // page, since the system will no longer show the prompt.
                override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg paramArgs: String) {
                    PromptUtils.showToast(
                        "我们需要" + PermissionUtils.getPermissionsTip(
                            Arrays.toString(
                                paramArgs
                            )
                        ) + "权限"
                    )
                    PermissionUtils.showToAppSettingDialog(this@BrokerEnterActivity)
                }
            })
    }

    /**
     * Saves the bitmap currently displayed in the ImageView as a full-quality JPEG in the shared
     * image collection.
     */
    private fun saveImage(qrcode: ImageView) {
        //获取图片
        val bitmapDrawable: BitmapDrawable = qrcode.drawable as BitmapDrawable
        val bitmap: Bitmap = bitmapDrawable.bitmap

        var collection: Uri
        // From API 29 the primary external volume URI is used; older versions use the legacy
        // external content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        //设置保存信息
        val values = ContentValues()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // IS_PENDING 1 keeps the new entry hidden from other apps until it is cleared after
            // the write.
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val mImageUri: Uri? =
            contentResolver.insert(collection, values) //获取图片保存uri
        // If insert returns null, nothing is written and no toast appears.
        mImageUri?.let { uri ->
            try {
                //以压缩后的文件保存
                contentResolver.openOutputStream(uri, "rw").use { os ->
                    val isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                    if (isSuccess) {
                        PromptUtils.showToast("已保存至相册")
                    } else {
                        PromptUtils.showToast("保存失败")
                    }
                }
                // Runs after the stream is closed by use, whether compress reported success or
                // not, and publishes the entry by clearing IS_PENDING.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear()
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    contentResolver.update(uri, values, null, null)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                // Removes the row inserted above so that a failed open leaves no empty gallery
                // entry.
                contentResolver.delete(uri, null, null)
                PromptUtils.showToast("保存失败")
            }
        }
    }

    fun requestQrcode() {
        val apiService = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(),
            ApiV5Service::class.java
        )
        // On success with a non-null body, qr_code replaces data and is loaded into the image;
        // failures are ignored, so the previous image stays.
        apiService.brokerEnterInfo().retry(3)
            .enqueue(object : RequestCallback<BrokerEnterInfo> {
                override fun onRequestSuccess(result: BrokerEnterInfo?) {
                    result?.let {
                        data = it.qr_code
                        qrcode?.loadUrl(data)
                    }
                }

                override fun onRequestFailure(result: BrokerEnterInfo?) {

                }
            })

    }
}
