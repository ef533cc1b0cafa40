/*
 * Holds one page of followed users with paging counts and makes it Parcelable. It writes the list
 * size first, then each item through FollowListInfo's own writer, then the three counts.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class FollowListResult(
    var list: List<FollowListInfo> = listOf(),
    var pageSize: Int = 0,
    var pages: Int = 0,
    var total: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(list.size)
        // Items carry no per-item marker, so reading depends on the count and on FollowListInfo's
        // field order.
        list.forEach { item -> item.writeToParcel(parcel, flags) }
        parcel.writeInt(pageSize)
        parcel.writeInt(pages)
        parcel.writeInt(total)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FollowListResult> = object : Parcelable.Creator<FollowListResult> {
            override fun createFromParcel(parcel: Parcel): FollowListResult {
                // The count says how many items follow; an empty list writes 0 and reads back as
                // an empty list.
                val size = parcel.readInt()
                val list = mutableListOf<FollowListInfo>()
                repeat(size) {
                    list.add(FollowListInfo.CREATOR.createFromParcel(parcel))
                }
                // Kotlin evaluates arguments left to right, so the three ints fill pageSize, pages
                // and total in their write order.
                return FollowListResult(list, parcel.readInt(), parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<FollowListResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
