/*
 * Turns a web page into a PDF in the public Downloads folder while a full-screen dialog shows
 * progress. Once the view exists, initView starts a timed progress counter and calls savePdf.
 * savePdf injects print CSS, then lays out and writes the given WebView through its print adapter
 * into a descriptor from getPfd. When that finishes, the progress text is swapped for the file
 * name, a PDF icon and a confirm button. exportWithA4Relayout is a second route: it loads a URL
 * into a newly built web view and draws it page by page onto a PdfDocument. The flags successed,
 * printing and count, plus the shared cancelSignal and mHandler, connect these steps.
 */
package com.welnotix.android.wxapi.dialog

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.print.AndroidPrintHelper
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.helper.ReactJSObject
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.math.ceil
import org.json.JSONException
import org.json.JSONObject

/**
 * Dialog that exports a web page as a PDF. mActivity supplies the content resolver and the main
 * looper. name is both the saved file's display name and the title shown on success. onSuccess
 * runs only on the print-adapter route, before the views are updated.
 */
class ExportPdfDialog(
    val mActivity: FragmentActivity,
    val webview: WebView,
    val name: String,
    val url: String,
    val onSuccess: () -> Unit = {}
) : DialogFragment() {
    companion object {
        const val TAG = "ExportPdfDialog"
        /**
         * Leaves onSuccess as its default no-op, so callers of this factory get no completion
         * hook.
         */
        fun newInstance(
            mActivity: FragmentActivity,
            webview: WebView,
            name: String,
            url: String
        ) = ExportPdfDialog(mActivity, webview, name, url)
    }
    private var mWebview: WebView = webview

    // Re-entry guard for savePdf. It is set at the start and cleared only in the success callback,
    // so a cancelled or failed write leaves it true for this instance.
    private var printing = false
    // Set by both export routes when writing finishes; setProgress checks it to stop ticking.
    var successed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.export_pdf_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        // The window is transparent and sized MATCH_PARENT both ways, so the 0.7 dim and the
        // layout cover the screen with content pinned to the top.
        dialog?.window?.apply {
            setGravity(Gravity.TOP)
            setDimAmount(0.7f)
            setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        initView()
    }

    // Number of one-second ticks shown so far, from 0 to 9; each tick displays count followed by
    // "0%".
    var count = 0

    private fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColorTransform(R.color.white)
            .navigationBarColor(R.color.transparent)
            .init()

        // Cancelling the shared signal dismisses the dialog and also aborts any layout or write
        // that was handed the same signal.
        cancelSignal.setOnCancelListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnCnacel).setOnClickListener { cancelSignal.cancel() }
        // Confirm stays hidden until the success callback shows it, so this toast appears only
        // after a write has finished.
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            PromptUtils.showToast("保存成功，请到 Download 目录中查收 $name 文件")
            dismiss()
        }

        // Starting state: icon and confirm hidden, progress text visible. The success callbacks
        // reverse all three.
        requireView().findViewById<ImageView>(R.id.ivPdf).gone()
        requireView().findViewById<Button>(R.id.btnConfirm).gone()
        requireView().findViewById<TextView>(R.id.tvProgress).show()

        requireView().findViewById<TextView>(R.id.tvTitle).text = "正在转换文件格式"
        requireView().findViewById<TextView>(R.id.tvProgress).text = "0%"
        // Flags are reset before the ticker and the export start, so a recreated view counts again
        // from 0%.
        successed = false
        count = 0
        setProgress()
        savePdf(mWebview, name)
    }

    // One signal per dialog. Once cancelled it stays cancelled, so anything given it afterwards
    // sees the cancelled state.
    private var cancelSignal = CancellationSignal()
    // Application cache directory; cachePath below names a JPEG file inside it.
    var photoFilePath = ActivityManager.instance().mApp.cacheDir
    val cachePath = "$photoFilePath/share_image.jpg"
    // Starts a print-adapter export unless one is already running. The callback calls requireView,
    // so the dialog's view must still exist when the write finishes.
    private fun savePdf(webview: WebView, file: String) {
        if (printing) return
        printing = true

        saveWebViewAsPdf(webview, file) {
            successed = true
            printing = false

            onSuccess.invoke()
            requireView().findViewById<TextView>(R.id.tvProgress).text = "100%"
            requireView().findViewById<TextView>(R.id.tvProgress).gone()
            requireView().findViewById<TextView>(R.id.tvTitle).text = name
            requireView().findViewById<ImageView>(R.id.ivPdf).show()
            requireView().findViewById<Button>(R.id.btnConfirm).show()
        }
    }

    // Pipeline: append a print stylesheet, build A4 attributes, get the WebView's print adapter,
    // open the target descriptor, then chain onLayout into onWrite. success receives the number of
    // page ranges reported written.
    private fun saveWebViewAsPdf(webview: WebView, fileName: String, success: (Int) -> Unit) {
        webview.evaluateJavascript(
            "var style = " +
                    "document.createElement('style');" +
                    "style.innerHTML = '" +
                    "@media print {" +
                    "  @page {" +
                    "    size: A4;" + //设置当前页面样式为A4
                    "    margin: " +
                    " 2cm 1cm !important;" + // 模拟分页预留边距 上下边距预留2厘米 左右预留1厘米
                    "  }" +
                    "  .fixed { display: none !important; }" + // 隐藏固定定位元素
                    "  header, footer { display: none !important; }" + // 隐藏顶部底部
                    "  body {" +
                    "    width: 210mm !important;" + // 设置页面宽度
                    "    font-size: 12pt !important;" + // 设置页面字体大小
                    "    margin: 0 !important;" + // 设置页面外边距为0
                    "    padding: 0 !important;" + // 设置页面内边距为0
                    "  }" +
                    "  img, table, tr, pre, blockquote {" +
                    "    page-break-inside: avoid;" +
                    "  }" +
                    "}" +
                    "';" +
                    "document.head.appendChild(style);", null
        )

        // A4 at 600 dpi with zero minimum margins, so the visible page margins come from the
        // injected @page rule.
        val printAttrs =
            PrintAttributes.Builder() //创建打印属性构建器
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4) //设置打印纸张大小
                .setResolution(
                    PrintAttributes.Resolution(
                        "pdf",
                        "pdf",
                        600,
                        600
                    )
                ) //设置打印分辨率
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build() //设置打印边距,NO_MARGINS表示无边距
        // The cast is needed because createPrintDocumentAdapter on this WebView type is used here
        // as the framework PrintDocumentAdapter.
        val adapter =
            webview.createPrintDocumentAdapter("PDF_Export") as PrintDocumentAdapter //创建一个PrintDocumentAdapter,用于将文档或屏幕输出到打印机。该适配器传递的关键方法包括onLayout、onWrite、onFinish和onStart。
        // A null descriptor (MediaStore returned no Uri) means nothing is laid out or written and
        // no callback fires; the ticker then stops at 90%.
        val pfd = getPfd(mActivity, fileName)
        if (pfd != null) {
            // A null old-attributes argument marks this as a first layout; no extras Bundle is
            // passed.
            adapter.onLayout(null, printAttrs, cancelSignal, object :
                AndroidPrintHelper.LayoutResultCallbackProxy() {
                override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
                    //上面代码定义了LayoutResultCallback匿名类的子类实例对象，该实例对象可以用来回调onLayoutFinished方法
                    LogUtils.i(ExportPdfDialog.TAG, "开始打印")
                    val pages: Array<PageRange> = arrayOf(PageRange.ALL_PAGES)
                    // The write is requested only after layout finishes. It gets a duplicated
                    // descriptor, so it holds its own handle to the same file.
                    adapter.onWrite(pages, pfd.dup(), cancelSignal,
                        object : AndroidPrintHelper.WriteResultCallbackProxy() {
                            override fun onWriteFinished(pages: Array<out PageRange>) {
                                super.onWriteFinished(pages)
                                LogUtils.i(
                                    ExportPdfDialog.TAG,
                                    "打印了" + pages.size + "页"
                                ) //生成多少页pdf文件
                                // pages.size counts PageRange entries, not pages; savePdf's
                                // callback ignores the value.
                                success.invoke(pages.size)
                            }

                            // Cancellation and failure are only logged: success never runs, so the
                            // dialog stays in its progress state and printing stays true.
                            override fun onWriteCancelled() {
                                super.onWriteCancelled()
                                LogUtils.i(ExportPdfDialog.TAG, "操作被取消")
                            }

                            override fun onWriteFailed(error: CharSequence?) {
                                super.onWriteFailed(error)
                                LogUtils.i(ExportPdfDialog.TAG, "生成出错：$error")
                            }
                        })
                }

                // As with write failures, a failed or cancelled layout only logs and never reaches
                // onWrite or success.
                override fun onLayoutFailed(error: CharSequence?) {
                    super.onLayoutFailed(error)
                    LogUtils.i(ExportPdfDialog.TAG, "操作出错：$error")
                }

                override fun onLayoutCancelled() {
                    super.onLayoutCancelled()
                    LogUtils.i(ExportPdfDialog.TAG, "操作被取消")
                }
            }, null)

        }
    }

    // Posts a tick every 1000 ms that raises count and shows "${count}0%", stopping at count 9 or
    // when successed is set or the view is gone. Example: after three ticks count is 3 and the
    // text reads "30%". This path can show at most "90%"; only the success callbacks show "100%".
    private fun setProgress() {
        mHandler.postDelayed({
            if (!successed && view != null) {
                if (count < 9) {
                    count++
                    requireView().findViewById<TextView>(R.id.tvProgress).text = "${count}0%"
                    setProgress()
                }
            }
        }, 1000)
    }

    // Bound to the activity's main looper, so posted ticks and delayed exports touch views on the
    // UI thread.
    var mHandler: Handler = Handler(mActivity.mainLooper)
    // Opens a writable descriptor for fileName in Downloads. On Q and later it inserts a
    // MediaStore Downloads row with PDF MIME type and opens it in "w" mode, returning null if the
    // insert yields no Uri. Earlier versions open the file directly, creating or truncating it.
    private fun getPfd(context: Context, fileName: String): ParcelFileDescriptor? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 (Q) 及以上使用 MediaStore（自动创建文件）
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)

                // 获取 ParcelFileDescriptor
                uri?.let { resolver.openFileDescriptor(it, "w") }
            } else {
                // Android 9 及以下直接使用文件路径
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName
                )
                ParcelFileDescriptor.open(
                    file,
                    ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE
                )
            }
        } catch (e: Exception) {
            // Any exception is rethrown wrapped, so it propagates out through saveWebViewAsPdf
            // into initView.
            throw RuntimeException(e)
        }
    }

    // Same target selection as getPfd but returns a stream; only savePdfWithAbsoluteControl uses
    // it. Before Q, FileOutputStream replaces an existing file of that name.
    private fun getOutputStream(context: Context, fileName: String): OutputStream? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 (Q) 及以上使用 MediaStore（自动创建文件）
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = context.contentResolver

                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                uri?.let { resolver.openOutputStream(it, "w") }
            } else {
                // Android 9 及以下直接使用 File API
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName
                )
                FileOutputStream(file)
            }
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    // Builds a web view with JavaScript and DOM storage on, caching off, zoom and extra windows
    // off, and the app's JS API and user agent. It then loads url. After the page finishes it
    // injects print CSS and, 800 ms later, rasterises the page into a PDF while reporting progress
    // into this dialog's views.
    fun exportWithA4Relayout(
        context: Activity,
        url: String?,
        fileName: String
    ) {
        val webView = DX5WebView(context).apply {
            with(settings) {
                javaScriptEnabled = true
                domStorageEnabled = true // 支持本地存储
                setSupportMultipleWindows(false) // 禁用新窗口
                setSupportZoom(false) // 禁止缩放
                cacheMode = WebSettings.LOAD_NO_CACHE // 禁用缓存
            }
            addJavascriptObject(
                JsApi(
                    context, context
                ), null
            )
            // The user agent is the custom prefix followed by the string resource formatted with
            // the process version plus a trailing dot.
            val custom_ua = EnvironmentUtils.getCustomUserAgentExt()
            val versionName = EnvironmentUtils.Config.getProcessAppVersion() + "."
            val ua = getString(R.string.webview_user_agent)
            val userAgent = String.format(ua, versionName)
            val webSettings: WebSettings = getSettings()
            webSettings.userAgentString = custom_ua + userAgent

            // Bridge that answers action "open_share" by showing the share picker and returning a
            // model with code 1 as JSON. Other actions, or JSON that fails to parse (leaving
            // action null), go to the superclass handler.
            object : ReactJSObject(context) {
                override fun callNativeImpl(jsonStr: String): String {
                    var action: String? = null
                    val mData =
                        ReactDataModel()
                    mData.setCode(1)
                    try {
                        val `object` = JSONObject(jsonStr)
                        action = `object`.optString("action")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return if ("open_share" == action) {
                        ShareSelectDialog.showSelectDialog()
                        JSONUtils.toJsonString(mData)
                    } else {
                        super.callNativeImpl(jsonStr)
                    }
                }
            }.setJSObject(this)


            webViewClient = object : NBSWebViewClientX5() {
                override fun onPageFinished(view: WebView, url: String?) {
                    LogUtils.i(
                        ExportPdfDialog.TAG,
                        "转换页面加载完成，等待输出"
                    )

                    injectPrintStyles(view)
                    // Waits 800 ms after onPageFinished so the injected styles and layout can
                    // settle before drawing. The callbacks use requireView, so the dialog view
                    // must still exist by then.
                    mHandler.postDelayed({
                        savePdfWithAbsoluteControl(view, fileName, {
                            progress ->
                            requireView().findViewById<TextView>(R.id.tvProgress).text = "$progress%"                            }, {
                            success ->
                            successed = true
                            requireView().findViewById<TextView>(R.id.tvProgress).text = "100%"
                            requireView().findViewById<TextView>(R.id.tvProgress).gone()
                            requireView().findViewById<TextView>(R.id.tvTitle).text = name
                            requireView().findViewById<ImageView>(R.id.ivPdf).show()
                            requireView().findViewById<Button>(R.id.btnConfirm).show()
                        })
                    }, 800)

                    super.onPageFinished(view, url)
                }
            }
        }
        webView.loadUrl(url)
        webView.openCache()
    }

    // Slices the web view's drawn content into pages whose height keeps the A4 ratio to its pixel
    // width. Example: width 1080 gives a4Height 1527; content height 4000 gives ceil(4000/1527) =
    // 3 pages, with progress reported as 33, 66 and 100. A content height of 0 yields no pages, no
    // progress calls and success(0).
    private fun savePdfWithAbsoluteControl(
        webView: WebView,
        fileName: String,
        progress: (Int) -> Unit = {},
        success: (Int) -> Unit
    ) {
        val pdfDocument = PdfDocument()

        // 获取 WebView 的渲染宽度（实际像素）
        val webViewWidth = webView.width
        // 获取 WebView 的内容高度（考虑缩放因子）
        val webViewContentHeight = (webView.contentHeight * webView.scale).toInt()

        // A4 纸张比例计算 (297mm/210mm = 1.4143)
        val a4Height = (webViewWidth * 1.4143).toInt()

        // 总页数计算
        val totalPages = ceil(webViewContentHeight.toDouble() / a4Height).toInt()

        // 逐页渲染
        for (pageIndex in 0 until totalPages) {
            // 创建 A4 尺寸的页面信息
            val pageInfo = PdfDocument.PageInfo.Builder(
                webViewWidth, a4Height,
                pageIndex + 1
            ).create()

            // Each page clips to its own rectangle, then shifts the canvas up by pageIndex *
            // a4Height, so only that slice of the full drawing falls inside the clip. On page 2 of
            // the example the offset is -3054.
            val page = pdfDocument.startPage(pageInfo)
            val canvas = page.canvas

            // 裁剪区域
            canvas.translate(0f, 0f)
            canvas.clipRect(
                0,
                0,
                webViewWidth,
                a4Height
            )

            // 当前页的偏移量
            canvas.translate(
                0f,
                -(a4Height * pageIndex).toFloat()
            )

            // 直接绘制 WebView 内容
            webView.draw(canvas)
            pdfDocument.finishPage(page)

            // 进度回调
            progress((pageIndex + 1) * 100 / totalPages)
        }

        // 保存 PDF
        try {
            // Writes every finished page at once to a fresh Downloads target from getOutputStream.
            pdfDocument.writeTo(getOutputStream(webView.context, fileName))
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The page count is reported before the document is closed; close releases the document's
        // pages and resources.
        success(totalPages)
        pdfDocument.close()
    }

    // Appends the same print-only stylesheet that saveWebViewAsPdf injects. Its rules take effect
    // only under print media, and each call adds another style element to the head.
    private fun injectPrintStyles(webView: WebView) {
        webView.evaluateJavascript(
            "var style = " +
                    "document.createElement('style');" +
                    "style.innerHTML = '" +
                    "@media print {" +
                    "  @page {" +
                    "    size: A4;" + //设置当前页面样式为A4
                    "    margin: " +
                    " 2cm 1cm !important;" + // 模拟分页预留边距 上下边距预留2厘米 左右预留1厘米
                    "  }" +
                    "  .fixed { display: none !important; }" + // 隐藏固定定位元素
                    "  header, footer { display: none !important; }" + // 隐藏顶部底部
                    "  body {" +
                    "    width: 210mm !important;" + // 设置页面宽度
                    "    font-size: 12pt !important;" + // 设置页面字体大小
                    "    margin: 0 !important;" + // 设置页面外边距为0
                    "    padding: 0 !important;" + // 设置页面内边距为0
                    "  }" +
                    "  img, table, tr, pre, blockquote {" +
                    "    page-break-inside: avoid;" +
                    "  }" +
                    "}" +
                    "';" +
                    "document.head.appendChild(style);", null
        )
    }

}
