/*
 * Shows a three-column grid of picture URLs in which an empty string at the end acts as an add
 * tile, holding at most maxNums pictures. Tapping that tile opens an action sheet for camera or
 * gallery. Each choice first requests its permissions, then opens PictureSelector, uploads each
 * chosen file through FileUpLoader and, on success, inserts the returned URL at the front through
 * addPic. addPic, the close handler, addFooter and removeFooter all edit the same adapter list so
 * that the add tile sits last whenever fewer than maxNums pictures are held. getReportPic returns
 * that list.
 */
package com.welnotix.android.widget

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.file.FileUpLoader
import com.welnotix.android.utils.glide.GlideEngine
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.permissionx.guolindev.PermissionX
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * @Description: 图片选择器
 */
class ImageSelecterView
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val TAG = "ImageSelecterView"
    // Holds the picture URLs plus, while not full, a trailing empty string that stands for the add
    // tile.
    var imageAdapter: ImageAdapter? = null
    // Upper bound on pictures. getCurrentMax and the close handler read it on each use, so a
    // change applies from the next add or removal.
    var maxNums = 3
    private val mainScope = MainScope()

    init {
        // The layout must be inflated before initRv looks up rvImage. addFooter then runs on the
        // empty list, giving [""] so the add tile shows from the start.
        LayoutInflater.from(context).inflate(R.layout.layout_image_selecter, this, true)
        initRv()
        addFooter()
    }

    private fun initRv() {
        imageAdapter = ImageAdapter()
        findViewById<RecyclerView>(R.id.rvImage).layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rvImage).adapter = imageAdapter
        // Only clicks on these two child ids reach the listener below.
        imageAdapter?.addChildClickViewIds(R.id.imClose, R.id.footer)
        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.imClose -> {
                    // Example: with maxNums 3 and ["c", "b", "a"], closing "b" leaves ["c", "a"].
                    // Size 2 is below 3, so addFooter appends "" to give ["c", "a", ""]. If the
                    // footer is already last, addFooter does nothing.
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                    if (adapter.data.size < maxNums) {
                        addFooter()
                    }
                }
                R.id.footer -> {
                    // This only opens the sheet; pictures arrive later through the upload
                    // callbacks.
                    selectPhotoType()
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    private fun addFooter() {
        // This guard keeps the list to a single trailing footer.
        if (isLastDataFotter()) {
            return
        }
        imageAdapter?.addData("")
        imageAdapter?.notifyDataSetChanged()
    }

    private fun isLastDataFotter(): Boolean {
        // A null adapter or an empty list counts as having no footer; only an empty string in the
        // last slot counts.
        val size = imageAdapter?.data?.size ?: return false
        if (size == 0) {
            return false
        }
        val item = imageAdapter?.data?.get(size - 1)
        if (item?.isEmpty() == true) {
            return true
        }
        return false
    }

    private fun removeFooter() {
        if (isLastDataFotter()) {
            // Runs only when the last entry is the footer.
            imageAdapter?.remove("")
            imageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 新增图片
     */
    fun addPic(url: String) {
        // getCurrentMax returns the number of free slots, so this is the picture count before
        // insertion, footer excluded.
        val size = maxNums - getCurrentMax()
        if (size < maxNums) {
            // Inserting at index 0 keeps the footer in the last slot.
            imageAdapter?.data?.add(0, url)
            imageAdapter?.notifyDataSetChanged()
        }
        // Footer removal uses the picture count before insertion, footer excluded. With maxNums 3
        // and ["b", "a", ""], size is 2, so "c" is inserted to give ["c", "b", "a", ""] and the
        // footer is then dropped, leaving ["c", "b", "a"].
        if (size >= (maxNums - 1)) {
            removeFooter()
        }
    }


    /**
     * 获取当前最大可选项
     */
    private fun getCurrentMax(): Int {
        // Example: maxNums 3 and ["a", ""] gives size 2, less 1 for the footer, so 2 free slots
        // are returned; ["c", "b", "a"] returns 0.
        var size = imageAdapter?.data?.size ?: 0
        if (isLastDataFotter() && size > 0) {
            size -= 1
        }
        return maxNums - size
    }

    //相册
    private fun selectAlbum() {
        // The gallery caps the selection at the free-slot count from getCurrentMax.
        PictureSelector.create(ActivityManager.scanForActivity(context))
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setMaxSelectNum(getCurrentMax())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Each selected item is passed back to the main dispatcher before uploadPic.
                    // Pictures are inserted in the order their uploads succeed, each at the front.
                    mainScope.launch(Dispatchers.IO) {
                        result?.forEach {
                            mainScope.launch(Dispatchers.Main) {
                                it?.realPath?.let { path ->
                                    uploadPic(
                                        localPath = path,
                                        { url ->
                                            addPic(url)
                                        },
                                        { msg ->
                                            toast(msg)
                                            // On failure the message is shown as a toast and
                                            // logged, and no picture is added.
                                            LogUtils.e(TAG, msg)
                                        })
                                }
                            }
                        }
                    }

                }

                override fun onCancel() {
                }
            })
    }

    /**
     * 上传图片
     */
    fun uploadPic(
        localPath: String,
        onSuccess: (url: String) -> Unit,
        onFail: (msg: String) -> Unit
    ) {
        // Uploads with the JPG file type and passes the URL or error message on unchanged.
        FileUpLoader.uploadFile(localPath, FileUpLoader.FILE_TYPE_JPG, { url ->
            onSuccess.invoke(url)
        }, { msg ->
            onFail.invoke(msg)
        })
    }

    fun getReportPic(): List<String> {
        // While fewer than maxNums pictures are held, the list ends with the empty footer entry. A
        // null adapter yields an empty list.
        return imageAdapter?.data ?: mutableListOf<String>()
    }

    private fun selectPhotoType() {
        UiActionSheet.Builder(context)
            .setCancelText("取消")
            .setCancelable(true)
            .setWindowDimAmount(0.6f)
            .setMessage(arrayOf("拍照", "从相册"))
            .setActionSheetClickListener(object : UiActionSheet.ActionSheetClickListener {
                override fun onItemClick(actionSheet: UiActionSheet, index: Int) {
                    // Index 0 is the camera entry and 1 the gallery, matching the order passed to
                    // setMessage.
                    if (index == 0) {
                        checkPermission {
                            takePhoto()
                        }
                    } else if (index == 1) {
                        checkAlbumPermission {
                            selectAlbum()
                        }
                    }
                }

                override fun onCancleClick(actionSheet: UiActionSheet) {}
            })
            .create()
            .show()
    }

    //照相
    private fun takePhoto() {
        PictureSelector.create(context)
            .openCamera(SelectMimeType.ofImage())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Only a result of exactly one item is uploaded; a null result or any other
                    // size is ignored.
                    if (result?.size == 1) {
                        result[0]?.realPath?.let { path ->
                            uploadPic(
                                localPath = path,
                                { url ->
                                    addPic(url)
                                },
                                { msg ->
                                    toast(msg)
                                    LogUtils.e(TAG, msg)
                                })
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    private fun checkPermission(onAgree: () -> Unit) {
        // Requests the camera and both storage permissions from the current activity. onAgree runs
        // only if all are granted; otherwise nothing happens.
        PermissionX.init(ActivityManager.mCurrentActivity as FragmentActivity)
            .permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request { allGranted, _, _ ->
                if (allGranted) {
                    onAgree.invoke()
                }
            }
    }

    private fun checkAlbumPermission(onAgree: () -> Unit) {
        // Same as checkPermission, but without the camera permission.
        PermissionX.init(ActivityManager.mCurrentActivity as FragmentActivity)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request { allGranted, _, _ ->
                if (allGranted) {
                    onAgree.invoke()
                }
            }
    }

}
