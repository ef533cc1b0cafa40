/*
 * Shows one room's cover image, blurred, in a detail screen. newInstance stores the room data as a
 * Serializable argument, and onViewCreated reads it back under the same key and passes its cover
 * URL to ImageUtils.imageUrlBlur.
 */
package com.welnotix.android.activity.mobile.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.utils.ImageUtils

import java.io.Serializable

class BroadCastRoomDetailFragment : BaseFragment() {
    /**
     * An instance property, so newInstance reads it through the new fragment rather than the
     * companion.
     */
    val KEY_DATA = "key_data"
    var data: RoomListResult.Data? = null

    companion object {
        fun newInstance(data: RoomListResult.Data): BroadCastRoomDetailFragment {
            val fragment = BroadCastRoomDetailFragment()
            val bundle = Bundle()
            // Data must implement Serializable, or this cast throws.
            bundle.putSerializable(fragment.KEY_DATA, data as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_broad_cast_room_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, data and its coverUrl are null when passed on.
        data = arguments?.getSerializable(KEY_DATA) as RoomListResult.Data?
        ImageUtils.imageUrlBlur(requireView().findViewById<View>(R.id.ivThumb) as ImageView, data?.coverUrl, 25, R.drawable.room_normal_bg, 100, 200)
    }

}
