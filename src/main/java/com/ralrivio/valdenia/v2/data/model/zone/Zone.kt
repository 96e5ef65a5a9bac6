/*
 * Describes a selectable zone and lets it be passed inside Android Parcels. writeToParcel writes
 * the id, the description and the selection flag in a fixed order, and CREATOR reads them back in
 * that same order.
 */
package com.ralrivio.valdenia.v2.data.model.zone

import android.os.Parcel
import android.os.Parcelable

data class Zone(val id: String, val desc: String, var isSelected: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(desc)
        // The flag is stored as an int, and createFromParcel treats any nonzero value as true.
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Zone> = object : Parcelable.Creator<Zone> {
            override fun createFromParcel(`in`: Parcel): Zone {
                return Zone(`in`.readString()!!, `in`.readString()!!, `in`.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Zone?> {
                return arrayOfNulls(size)
            }
        }
    }
}
