/*
 * Holds a followed user's profile and follow state and makes it Parcelable. writeToParcel writes
 * the fields in a fixed order, and CREATOR reads them back in that same order to rebuild the
 * object.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class FollowListInfo(
    var age: Int = 0,
    var avatar: String = "",
    var followTime: Long = 0,
    var live: Boolean = false,
    var nickname: String = "",
    var sex: Int = 0,
    var uid: Long = 0L,
    var followStatus: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the constructor argument order in createFromParcel. live is
     * written as an int, 1 for true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(age)
        parcel.writeString(avatar)
        parcel.writeLong(followTime)
        parcel.writeInt(if (live) 1 else 0)
        parcel.writeString(nickname)
        parcel.writeInt(sex)
        parcel.writeLong(uid)
        parcel.writeInt(followStatus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FollowListInfo> = object : Parcelable.Creator<FollowListInfo> {
            // Any nonzero int reads back as live = true. The !! on readString throws if the parcel
            // holds a null string for avatar or nickname.
            override fun createFromParcel(parcel: Parcel): FollowListInfo {
                return FollowListInfo(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<FollowListInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
