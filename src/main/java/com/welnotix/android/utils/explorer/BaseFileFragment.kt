/*
 * Base fragment that shows one file. Subclasses supply the layout through getLayoutId. Once the
 * view exists, the File passed under the "file_key" argument is read and its name is passed to
 * setTitle. On a back press, toMain is called and the file reference is dropped.
 */
package com.welnotix.android.utils.explorer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.utils.explorer.utils.setTitle
import com.welnotix.android.utils.explorer.utils.toMain
import java.io.File

abstract class BaseFileFragment : BaseFragment(),OnBackPressedListener {

    protected var mFile:File?=null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast yields null when the argument is missing or is not a File, and setTitle
        // then receives null.
        mFile=(arguments?.getSerializable("file_key") as? File)
        setTitle(mFile?.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onBackPressed(): Boolean {
        toMain()
        mFile=null
        return false
    }

    /**
     * Subclasses override this to supply the layout that onCreateView inflates.
     */
    open fun getLayoutId(): Int {
        return 0
    }

}
