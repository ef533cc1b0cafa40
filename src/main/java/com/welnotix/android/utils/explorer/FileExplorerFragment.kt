package com.welnotix.android.utils.explorer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.welnotix.android.base.BaseFragment
import com.welnotix.android.framework.R
import com.welnotix.android.utils.explorer.db.DatabaseDetailFragment
import com.welnotix.android.utils.explorer.mmkv.MMKVFragment
import com.welnotix.android.utils.explorer.utils.FileUtil
import com.welnotix.android.utils.explorer.utils.setTitle
import com.welnotix.android.utils.explorer.utils.showContent

import java.io.File

/**
 * The debug file explorer: starts at the app's own folders (its data folder and its external
 * files folder), opens folders, and hands a file to the page that shows it: a database to
 * DatabaseDetailFragment, an MMKV store to MMKVFragment, an image, video or svga to the system
 * share sheet, anything else to TextDetailFragment. A long press shares any file. Back goes up
 * one folder, and from the top closes the explorer. The page stays cached by DebugContentActivity,
 * so coming back from a file shows the same folder.
 */
class FileExplorerFragment : BaseFragment(), OnBackPressedListener {

    private var currentDir: File? = null
    private var files: List<File> = emptyList()
    private var listView: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_file_explorer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = view.findViewById(R.id.lvFiles)
        listView?.setOnItemClickListener { _, _, position, _ -> open(files[position]) }
        listView?.setOnItemLongClickListener { _, _, position, _ ->
            FileUtil.systemShare(requireContext(), files[position])
            true
        }
        show(currentDir)
    }

    /** The top level: the app's data folder and, where there is one, its external folder. */
    private fun roots(): List<File> {
        val context = requireContext()
        return listOfNotNull(File(context.applicationInfo.dataDir), context.getExternalFilesDir(null)?.parentFile)
    }

    private fun show(dir: File?) {
        currentDir = dir
        files = if (dir == null) roots() else (dir.listFiles()?.sortedWith(compareBy<File>({ !it.isDirectory }, { it.name })) ?: emptyList())
        val context = requireContext()
        val rows = files.map { file ->
            val size = if (file.isDirectory) FileUtil.getDirectorySize(file).let { android.text.format.Formatter.formatFileSize(context, it) }
            else FileUtil.getFileSize(context, file)
            (if (dir == null) file.path else file.name) + (if (file.isDirectory) "/" else "") + "  " + (size ?: "")
        }
        listView?.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, rows)
        setTitle(dir?.name ?: "files")
    }

    private fun open(file: File) {
        if (file.isDirectory) {
            show(file)
            return
        }
        val bundle = Bundle()
        bundle.putSerializable("file_key", file)
        when {
            FileUtil.isDB(file) -> showContent(DatabaseDetailFragment(), bundle)
            FileUtil.isMMKV(file) -> showContent(MMKVFragment(), bundle)
            FileUtil.isImage(file) || FileUtil.isMp4(file) || FileUtil.isSvga(file) -> FileUtil.systemShare(requireContext(), file)
            else -> showContent(TextDetailFragment(), bundle)
        }
    }

    override fun onBackPressed(): Boolean {
        val dir = currentDir
        if (dir == null) {
            activity?.finish()
            return false
        }
        show(if (roots().contains(dir)) null else dir.parentFile)
        return true
    }
}
