/*
 * Name and quantity pair that implements Parcelable, writing the string and then the int and
 * reading them back in that same order.
 */
package com.ralrivio.valdenia.v2.data.model.job

import android.os.Parcel
import android.os.Parcelable

data class Surcharges(
    var name: String, var qty: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(qty)
    }

    companion object CREATOR : Parcelable.Creator<Surcharges> {
        override fun createFromParcel(parcel: Parcel): Surcharges {
            // The !! asserts the name read back is non-null because name is non-nullable; field
            // order must match writeToParcel.
            return Surcharges(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<Surcharges?> {
            return arrayOfNulls(size)
        }
    }
}
