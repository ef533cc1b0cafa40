/*
 * Lets a user upload a big and a small seat picture and choose whether the custom pictures are
 * shown. show() loads the stored MultiRoomOperateManager.seatPicResult into the checkbox, the
 * bigBackdrop and littleBackdrop fields and the two image views. Taps on the images or on the
 * re-upload labels go through selectPictureUpLoad. Its result replaces one URL field and reloads
 * the matching ImageView. dismiss() sends backdropType and both URLs for the current room with
 * setBackdrop, and rewrites seatPicResult when that succeeds. Because show() overwrites the three
 * fields, any change made while the dialog is open only counts if dismiss() runs after it.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.SeatPicResult
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.ext.loadGifImage
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.file.FileUpLoader
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.LoadingDialog

class CustomSeatPictureDialog(context: Context) : BaseDialog(context, R.layout.dialog_custom_seat_picture, true) {

    /**
     * Created lazily, so no LoadingDialog exists until the first access; when shown it dims the
     * window behind it by half.
     */
    private val loading: LoadingDialog by lazy {
        val dialog = LoadingDialog(context)
        dialog.dimAmount = 0.5f
        dialog.loadingText = "上传中..."
        dialog
    }

    /**
     * These are the values held in backdropType and compared against seatPicResult.backdropType,
     * so they have to match the codes used by the stored result.
     */
    companion object{
        const val DEFAULT=0
        const val CUSTOM=1
    }

    /**
     * Starts as DEFAULT (0), is reset from the stored result in show() and changed by submit;
     * dismiss() sends whatever value it holds.
     */
    private var backdropType =0

    /**
     * Holds a remote URL from the uploader or from seatPicResult; an empty string means no
     * picture, and both submit and show() test for that.
     */
    private var bigBackdrop:String =""
    private var littleBackdrop:String=""
    init {
        val textView: TextView = findViewById(R.id.textViewTitle)
        textView.text="自定义麦上图片对外展示"
        val textViewUploadBig: TextView = findViewById(R.id.textviewUploadBig)
        textViewUploadBig.text="重新上传"
        val textviewUploadSmall: TextView = findViewById(R.id.textviewUploadSmall)
        textviewUploadSmall.text="重新上传"
        val checkBoxSubmit = findViewById<CheckedTextView>(R.id.checkBoxSubmit)
        // Submit only goes ahead when both URLs are non-empty; otherwise a toast is shown and the
        // dialog stays open. For example, unchecked with both pictures present becomes checked,
        // backdropType becomes CUSTOM, and dismiss() sends it.
        checkBoxSubmit.clickDelay {
            if (bigBackdrop.isNotEmpty()&&littleBackdrop.isNotEmpty()){
                val textViewSubDesc: TextView = findViewById(R.id.textViewSubDesc)
                textViewSubDesc.text="自定义图片已对外展示"
                textViewSubDesc.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                checkBoxSubmit.isChecked= !checkBoxSubmit.isChecked
                // The checkbox is read after the toggle, so backdropType follows the new state
                // rather than the old one.
                backdropType = if (findViewById<CheckedTextView>(R.id.checkBoxSubmit).isChecked) CUSTOM else DEFAULT
                dismiss()
            }else{
                toast("请先上传图片后开启自定义麦上封面")
            }
        }

        val imageViewUploadBig = findViewById<ImageView>(R.id.imageViewUploadBig)
        imageViewUploadBig.clickDelay {
            // A tap on the image starts an upload only while no big picture exists; after that,
            // replacing it goes through the re-upload label, which is shown here.
            if (bigBackdrop.isEmpty()){
                selectPictureUpLoad { path, localPath ->
                    bigBackdrop=path
                    loadImage(findViewById(R.id.imageViewUploadBig),path)
                    val textviewUploadBig: TextView = findViewById(R.id.textviewUploadBig)
                    textviewUploadBig.show()
                    // At least one picture now exists, so the subtitle switches from the upload
                    // prompt that show() may have set to the shown or not-shown text that matches
                    // the checkbox.
                    if (findViewById<CheckedTextView>(R.id.checkBoxSubmit).isChecked){
                        val textViewSubDesc: TextView = findViewById(R.id.textViewSubDesc)
                        textViewSubDesc.text="自定义图片已对外展示"
                        textViewSubDesc.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                    }else{
                        val textViewSubDesc: TextView = findViewById(R.id.textViewSubDesc)
                        textViewSubDesc.text="自定义图片未对外展示"
                        textViewSubDesc.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_FF9E0D
                            )
                        )
                    }
                }
            }
        }

        val imageViewUploadSmall = findViewById<ImageView>(R.id.imageViewUploadSmall)
        imageViewUploadSmall.clickDelay {
            // Same flow as the big image: upload only when empty, then show the re-upload label
            // and refresh the subtitle.
            if (littleBackdrop.isEmpty()) {
                selectPictureUpLoad { path, localPath ->
                    littleBackdrop = path
                    loadImage(findViewById(R.id.imageViewUploadSmall), path)
                    val textviewUploadSmall: TextView = findViewById(R.id.textviewUploadSmall)
                    textviewUploadSmall.show()
                    if (findViewById<CheckedTextView>(R.id.checkBoxSubmit).isChecked) {
                        val textViewSubDesc: TextView = findViewById(R.id.textViewSubDesc)
                        textViewSubDesc.text = "自定义图片已对外展示"
                        textViewSubDesc.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_999999
                            )
                        )
                    } else {
                        val textViewSubDesc: TextView = findViewById(R.id.textViewSubDesc)
                        textViewSubDesc.text = "自定义图片未对外展示"
                        textViewSubDesc.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_FF9E0D
                            )
                        )
                    }
                }
            }
        }


        // The label is visible only once a picture exists. It replaces the URL without any
        // emptiness check and leaves the subtitle as it is.
        val textview_upload_big = findViewById<TextView>(R.id.textviewUploadBig)
        textview_upload_big.clickDelay {
            selectPictureUpLoad { path, localPath ->
                val imageViewUploadBig = findViewById<ImageView>(R.id.imageViewUploadBig)
                loadImage(imageViewUploadBig,path)
                bigBackdrop=path
            }
        }

        val textview_upload_small = findViewById<TextView>(R.id.textviewUploadSmall)
        textview_upload_small.clickDelay {
            selectPictureUpLoad { path, localPath ->
                val imageViewUploadSmall = findViewById<ImageView>(R.id.imageViewUploadSmall)
                loadImage(imageViewUploadSmall,path)
                littleBackdrop=path
            }
        }
    }


    /**
     * The load is posted through main so that upload callbacks can call it from any thread. The
     * ".gif" check is case-sensitive, so "a.GIF" goes to load with -1 as its second argument.
     */
    private fun loadImage(imageView: ImageView, url: String) {
        main {
            if (url.endsWith(".gif")) {
                imageView.loadGifImage(url)
            } else {
                imageView.load(url, -1)
            }
        }
    }

    /**
     * Every opening resets the dialog from seatPicResult and overwrites the local fields, so the
     * pictures start from the last successfully saved state.
     */
    override fun show() {
        super.show()
        val checkBoxSubmit = findViewById<CheckedTextView>(R.id.checkBoxSubmit)
        // The box is checked only when the stored type equals CUSTOM; any other stored value
        // counts as DEFAULT.
        checkBoxSubmit.isChecked = MultiRoomOperateManager.seatPicResult.backdropType == CUSTOM
        backdropType = if (checkBoxSubmit.isChecked) CUSTOM else DEFAULT

        // A non-empty stored URL is taken over and its re-upload label shown. A null or empty one
        // clears the field, puts back the placeholder drawable and hides the label.
        if (!MultiRoomOperateManager.seatPicResult.bigBackdrop.isNullOrEmpty()) {
            bigBackdrop = MultiRoomOperateManager.seatPicResult.bigBackdrop.nonNull()
            loadImage(findViewById(R.id.imageViewUploadBig), bigBackdrop)
            val textviewUploadBig: TextView = findViewById(R.id.textviewUploadBig)
            textviewUploadBig.show()
        } else {
            bigBackdrop = ""
            findViewById<ImageView>(R.id.imageViewUploadBig).setImageResource(R.drawable.bg_upload_master_big)
            val textviewUploadBig: TextView = findViewById(R.id.textviewUploadBig)
            textviewUploadBig.gone()
        }


        if (!MultiRoomOperateManager.seatPicResult.littleBackdrop.isNullOrEmpty()){
            littleBackdrop= MultiRoomOperateManager.seatPicResult.littleBackdrop.nonNull()
            loadImage(findViewById(R.id.imageViewUploadSmall),littleBackdrop)
            val textviewUploadSmall: TextView = findViewById(R.id.textviewUploadSmall)
            textviewUploadSmall.show()
        }else{
            littleBackdrop = ""
            findViewById<ImageView>(R.id.imageViewUploadSmall).setImageResource(R.drawable.bg_upload_master_small)
            val textviewUploadSmall: TextView = findViewById(R.id.textviewUploadSmall)
            textviewUploadSmall.gone()
        }
        // Picks one of three subtitles. Checked gives the shown text in grey. Unchecked with no
        // pictures gives the upload prompt in orange. Unchecked with at least one picture gives
        // the not-shown text in orange.
        if (checkBoxSubmit.isChecked){
            val textViewSubDesc: TextView = findViewById(R.id.textViewSubDesc)
            textViewSubDesc.text="自定义图片已对外展示"
            textViewSubDesc.setTextColor(ContextCompat.getColor(checkBoxSubmit.context, R.color.color_999999))
        }else{
            if (bigBackdrop.isEmpty()&&littleBackdrop.isEmpty()){
                val textViewSubDesc: TextView = findViewById(R.id.textViewSubDesc)
                textViewSubDesc.text="上传图片后开启自定义麦上封面对外展示"
                textViewSubDesc.setTextColor(
                    ContextCompat.getColor(
                        checkBoxSubmit.context,
                        R.color.color_FF9E0D
                    )
                )
            }else{
                val textViewSubDesc: TextView = findViewById(R.id.textViewSubDesc)
                textViewSubDesc.text="自定义图片未对外展示"
                textViewSubDesc.setTextColor(
                    ContextCompat.getColor(
                        checkBoxSubmit.context,
                        R.color.color_FF9E0D
                    )
                )
            }

        }
    }

    /**
     * Every call to dismiss sends the current state to the server, whether it comes from submit or
     * from another path that closes the dialog.
     */
    override fun dismiss() {
        MultiRoomOperateManager.setBackdrop(
            RoomDataManager.currentRoom.roomId, backdropType, bigBackdrop, littleBackdrop, {
                // On success the cache stores CUSTOM with both URLs, or DEFAULT with empty URLs.
                // After DEFAULT, the next show() therefore puts both placeholders back and hides
                // the labels.
                if (backdropType== CUSTOM){
                    MultiRoomOperateManager.seatPicResult =SeatPicResult(CUSTOM,bigBackdrop,littleBackdrop)
                }else{
                    MultiRoomOperateManager.seatPicResult =SeatPicResult(DEFAULT,"","")
                }
            },{
                // on failure, revert the checkbox toggle
                findViewById<CheckedTextView>(R.id.checkBoxSubmit).isChecked=!findViewById<CheckedTextView>(R.id.checkBoxSubmit).isChecked
                // The failure message is toasted only when it is non-null.
                it?.let { it1 -> toast(it1) }
            }
        )
        // Closes right away without waiting for setBackdrop, so either callback may run after the
        // dialog is hidden.
        super.dismiss()
    }

    /**
     * Passes the callback straight to FileUpLoader.selectFile with the fixed arguments 1, 1024 and
     * null. Callers here store the first callback argument as the picture URL.
     */
    private fun selectPictureUpLoad(uploadSuccess: (path: String, localPath: String) -> Unit) {
        FileUpLoader.selectFile(1, 1024, null, uploadSuccess)
    }

    /**
     * Supplies parentView as the view BaseDialog uses for getContPaddingBottom.
     */
    override fun getContPaddingBottom(): View {
        return findViewById<LinearLayout>(R.id.parentView)
    }
}
