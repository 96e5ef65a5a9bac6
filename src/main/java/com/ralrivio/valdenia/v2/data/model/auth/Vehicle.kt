/*
 * Holds one vehicle's id, type and selection flag, and lets it pass through Android Parcels by
 * writing and reading the three fields in the same fixed order.
 */
package com.ralrivio.valdenia.v2.data.model.auth

import android.os.Parcel
import android.os.Parcelable

data class Vehicle(
    val id: String,
    val type: String,
    var isSelected: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            // Reads back in the order writeToParcel wrote: id, type, then the flag as an int,
            // where any nonzero value means selected.
            return Vehicle(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }

}
