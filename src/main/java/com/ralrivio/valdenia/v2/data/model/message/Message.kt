package com.ralrivio.valdenia.v2.data.model.message

import android.os.Parcel
import android.os.Parcelable

data class Message(
    val msgId: String,
    val msgType: String,
    val msgDate: String,
    val msgContent: String,
    val reply: Boolean,
    val replyOpts: List<String>,
    val replyContent: String,
    val read: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msgId)
        parcel.writeString(msgType)
        parcel.writeString(msgDate)
        parcel.writeString(msgContent)
        parcel.writeInt(if (reply) 1 else 0)
        parcel.writeStringList(replyOpts)
        parcel.writeString(replyContent)
        parcel.writeInt(if (read) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel) = Message(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            ArrayList<String>().also { parcel.readStringList(it) },
            parcel.readString()!!,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)
    }
}
