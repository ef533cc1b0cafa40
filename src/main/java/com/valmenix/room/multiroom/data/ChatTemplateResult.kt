/*
 * Wraps a list of chat template strings. It is written with writeStringList and rebuilt with
 * createStringArrayList, so the list read back is an ArrayList, and a null list comes back as
 * null.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcel
import android.os.Parcelable

data class ChatTemplateResult(
    var chatTemplate: MutableList<String>?,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(chatTemplate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatTemplateResult> {
        override fun createFromParcel(parcel: Parcel): ChatTemplateResult {
            return ChatTemplateResult(
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ChatTemplateResult?> {
            return arrayOfNulls(size)
        }
    }
}
