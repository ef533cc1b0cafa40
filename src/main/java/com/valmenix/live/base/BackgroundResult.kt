/*
 * Holds a background value, its name and two optional selection flags, and converts them to and
 * from an Android Parcel. Each nullable flag is written as a presence int (0 for null, 1
 * otherwise), followed by a 0/1 value int only when present; for example, selected = true with
 * fakeSelected = null becomes the ints 1, 1, 0.
 */
package com.valmenix.live.base

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class BackgroundResult(var background: String?, var name:String?, var selected: Boolean? = null, var fakeSelected: Boolean? = null) : Parcelable,Serializable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.background)
        dest.writeString(this.name)
        // 可空Boolean：先写是否存在的标记，再写值
        val selected = this.selected
        if (selected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (selected) 1 else 0)
        }
        val fakeSelected = this.fakeSelected
        if (fakeSelected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (fakeSelected) 1 else 0)
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes; any nonzero presence int makes it
     * consume one more int as the flag's value.
     */
    constructor(p: Parcel) : this(
            p.readString(),
            p.readString(),
            when (p.readInt()) {
                0 -> null
                else -> p.readInt() != 0
            },
            when (p.readInt()) {
                0 -> null
                else -> p.readInt() != 0
            }
    )


    companion object {
        // @JvmField exposes CREATOR as the static field the Android Parcelable mechanism looks up.
        @JvmField
        val CREATOR: Parcelable.Creator<BackgroundResult> = object : Parcelable.Creator<BackgroundResult> {
            override fun createFromParcel(source: Parcel): BackgroundResult = BackgroundResult(source)
            override fun newArray(size: Int): Array<BackgroundResult?> = arrayOfNulls(size)
        }
    }
}
