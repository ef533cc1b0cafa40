/*
 * Holder combining the library BaseViewHolder with LayoutContainer, both over one item view.
 */
package com.welnotix.android.widget.recyclerview

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.extensions.LayoutContainer

open class BaseHolder(override val containerView: View) : BaseViewHolder(containerView), LayoutContainer
