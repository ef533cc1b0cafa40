/*
 * Copies its own visibility onto views named in a comma-separated referenced_ids attribute. Each
 * name is turned into a resource id, first by matching the entry names of the parent's direct
 * children, then through the R.id class, then through Resources.getIdentifier. Names are parsed in
 * init and again on attach, because during inflation the parent is not yet set, so the child
 * search cannot run. On attach and on every setVisibility call, each referenced view found under
 * the parent gets this view's visibility.
 */
package com.welnotix.android.widget.item

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.log

import java.util.Arrays

open class ResGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    val TAG = "ResGroup"
    private var mCount = 0
    /**
     * Only the first mCount entries are valid; addRscID doubles the array when it is full, so a
     * 33rd id grows it from 32 to 64.
     */
    private var mIds = IntArray(32)
    private var mReferenceIds: String? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ResGroup)
        mReferenceIds = ta.getString(R.styleable.ResGroup_referenced_ids)
        if (mReferenceIds != null) {
            setIds(mReferenceIds)
        }
        ta.recycle()
    }

    private fun setIds(ids: String?) {
        mReferenceIds = ids
        if (ids == null) {
            return
        }
        var prev = 0
        // Resetting the count makes the re-parse on attach replace the earlier ids instead of
        // appending to them.
        mCount = 0
        // Splits on commas, so "a,b," yields "a", "b" and an empty last piece that addID skips.
        var i: Int = ids.indexOf(',', prev)
        while (i != -1) {
            val sub = ids.substring(prev, i)
            addID(sub)
            prev = i + 1
            i = ids.indexOf(',', prev)
        }
        val sub = ids.substring(prev)
        addID(sub)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mReferenceIds != null) {
            setIds(mReferenceIds)
        }
        applyLayoutFeatures()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        applyLayoutFeatures()
    }

    private fun applyLayoutFeatures() {
        // Before the view is added to a parent there is nothing to search, so nothing happens.
        val parent = parent ?: return
        val parent2 = parent as ViewGroup
        applyLayoutFeatures(parent2)
    }

    private fun applyLayoutFeatures(container: ViewGroup) {
        val visibility = visibility
        for (i in 0 until mCount) {
            val id = mIds[i]
            // findViewById searches the whole subtree under container, and an id with no match is
            // simply skipped.
            val view = container.findViewById<View>(id)
            if (view != null) {
                view.visibility = visibility
            }
        }
    }

    /**
     * Returns the ids in this widget - may be empty.
     *
     * @return ids reference ids in this widget
     */
    fun getReferencedIds(): IntArray {
        // The result is a copy trimmed to mCount, so callers cannot change the stored ids.
        return Arrays.copyOf(mIds, mCount)
    }

    /**
     * Trims leading and trailing characters at or below a space, so " title\n" becomes "title",
     * then resolves the name.
     */
    private fun addID(idString: String?) {
        if (idString == null || idString.isEmpty()) {
            return
        }
        var value = idString
        var start = 0
        var end = value!!.length - 1
        var started = false
        while (start <= end) {
            // The loop moves start forward past blanks, then, once started, moves end back past
            // blanks; an all-blank string ends with start greater than end and yields "".
            val isLocked: Boolean = if (!started) value[start].code <= ' '.code else value[end].code <= ' '.code
            if (!started) {
                if (!isLocked) {
                    started = true
                } else {
                    start++
                }
            } else {
                if (!isLocked) {
                    break
                }
                end--
            }
        }
        value = value.substring(start, end + 1)

        val rsc = findId(value)
        if (rsc != 0) {
            addRscID(rsc)
        } else {
            LogUtils.i(TAG, "Could not find id of \"$value\"")
        }
    }

    private fun addRscID(id: Int) {
        // Its own id is left out, since setting this view's visibility would call the overridden
        // setVisibility and re-enter applyLayoutFeatures without end. Duplicate ids are not
        // filtered.
        if (id == getId()) {
            return
        }
        if (mCount + 1 > mIds.size) mIds = mIds.copyOf(mIds.size * 2)
        mIds[mCount] = id
        mCount++
    }

    /**
     * find the ID for a string name.
     *
     * @param referenceId Reference id
     * @return Return the ID for the string name or 0
     */
    private fun findId(referenceId: String): Int {
        // Returns 0 when none of the three lookups finds the name; addID then only logs it.
        val parent = parent
        var rscID = 0
        if (parent is ViewGroup) {
            rscID = findId(parent, referenceId)
        }
        if (rscID == 0) {
            // A missing field or any reflection error is swallowed, so the search falls through to
            // getIdentifier.
            try {
                val rid = R.id::class.java
                val field = rid.getField(referenceId)
                rscID = field.getInt(null)
            } catch (ignored: Exception) {
            }
        }
        if (rscID == 0) {
            rscID = resources.getIdentifier(referenceId, "id", context.packageName)
        }
        return rscID
    }

    /**
     * Find the ID for a string name in the given parent.
     */
    private fun findId(container: ViewGroup, idString: String?): Int {
        if (idString == null) {
            return 0
        }
        val res = context.resources ?: return 0
        // Only direct children are compared, unlike the subtree search used to apply visibility.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child.id == View.NO_ID) {
                continue
            }
            var tagString: String? = null
            try {
                // Gives the name part of the id, such as "title" for R.id.title; an id that has no
                // resource entry throws, and that child is logged and skipped.
                tagString = res.getResourceEntryName(child.id)
            } catch (e: Resources.NotFoundException) {
                e.log()
            }
            if (idString == tagString) {
                return child.id
            }
        }
        return 0
    }

}
