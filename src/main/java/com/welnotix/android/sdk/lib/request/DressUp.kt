/*
 * Models one dress-up item that Gson fills through its @SerializedName keys and that can be passed
 * on as Serializable or as Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Nullable numbers go through writeValue and readValue so that null
 * survives the round trip, while type and animatePosition use plain ints.
 */
package com.welnotix.android.sdk.lib.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DressUp() : Serializable , Parcelable {

    constructor(parcel: Parcel) : this() {
        androidBackgroundImage = parcel.readString().toString()
        link = parcel.readString()
        // readValue returns Any?, and the safe cast gives null when null was written.
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        nickNameColor = parcel.readString()
        carGif = parcel.readString()
        text = parcel.readString()
        roomId = parcel.readValue(Long::class.java.classLoader) as? Long
        id = parcel.readString()
        bottomRightImage = parcel.readString()
        name = parcel.readString()
        price = parcel.readValue(Long::class.java.classLoader) as? Long
        picture = parcel.readString()
        topRightImage = parcel.readString()
        timestamp = parcel.readValue(Long::class.java.classLoader) as? Long
        mode = parcel.readValue(Int::class.java.classLoader) as? Int
        linkType = parcel.readValue(Int::class.java.classLoader) as? Int
        bottomLeftImage = parcel.readString()
        valid = parcel.readValue(Int::class.java.classLoader) as? Int
        topLeftImage = parcel.readString()
        // type and animatePosition were written last with writeInt, so they are read last as plain
        // ints.
        type = parcel.readInt()
        animatePosition = parcel.readInt()
    }

    /**
     * This order must match the Parcel constructor field for field, so a new field has to go in
     * the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(androidBackgroundImage)
        parcel.writeString(link)
        parcel.writeValue(status)
        parcel.writeString(nickNameColor)
        parcel.writeString(carGif)
        parcel.writeString(text)
        parcel.writeValue(roomId)
        parcel.writeString(id)
        parcel.writeString(bottomRightImage)
        parcel.writeString(name)
        parcel.writeValue(price)
        parcel.writeString(picture)
        parcel.writeString(topRightImage)
        parcel.writeValue(timestamp)
        parcel.writeValue(mode)
        parcel.writeValue(linkType)
        parcel.writeString(bottomLeftImage)
        parcel.writeValue(valid)
        parcel.writeString(topLeftImage)
        parcel.writeInt(type)
        parcel.writeInt(animatePosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * medals is not written to the Parcel, so an unparceled item always has the empty default
     * here.
     */
    @SerializedName("medals")
    val medals: String=""
    var androidBackgroundImage: String=""
    @SerializedName("type")
    var type:Int=-1
    @SerializedName("link")
    var link: String? = null
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("nickNameColor")
    var nickNameColor: String? = null
    @SerializedName("carGif")
    var carGif: String?=null
    @SerializedName("text")
    var text: String?=null
    @SerializedName("roomId")
    var roomId: Long?=null
    /**
     * The JSON key is _id, not id.
     */
    @SerializedName("_id")
    var id: String?=null
    @SerializedName("bottomRightImage")
    var bottomRightImage: String?=null //房间-右角下
    @SerializedName("name")
    var name: String?=null
    @SerializedName("price")
    var price: Long? = null
    @SerializedName("picture")
    var picture: String? = null
    @SerializedName("topRightImage")
    var topRightImage: String?=null//房间-右角上
    @SerializedName("timestamp")
    var timestamp:Long?=null
    @SerializedName("mode")
    var mode: Int?=null
    @SerializedName("linkType")
    var linkType: Int?=null
    @SerializedName("bottomLeftImage")
    var  bottomLeftImage:String?=null//房间-左角下
    /**
     * Gson reads varid and also accepts valid; if both keys appear, the one read last wins.
     */
    @SerializedName(value = "varid", alternate = ["valid"])
    var valid: Int? = null
    @SerializedName("topLeftImage")
    var topLeftImage: String?= null//房间-左角上图片
    var animatePosition:Int = ANIM_HALFSCREEN// 动画播放的位置 详见ANIM_FULLSCREEN ANIM_HALFSCREEN

    /**
     * DressBean also uses this creator to rebuild each element of its typed list.
     */
    companion object CREATOR : Parcelable.Creator<DressUp> {
        override fun createFromParcel(parcel: Parcel): DressUp {
            return DressUp(parcel)
        }

        override fun newArray(size: Int): Array<DressUp?> {
            return arrayOfNulls(size)
        }
    }


}
