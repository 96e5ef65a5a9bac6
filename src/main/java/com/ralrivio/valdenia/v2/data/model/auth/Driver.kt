/*
 * Holds a driver's identity, contact details and vehicle list, and flattens them into a Parcel and
 * rebuilds them, so field order in both directions must stay identical.
 */
package com.ralrivio.valdenia.v2.data.model.auth

import android.os.Parcel
import android.os.Parcelable

data class Driver(
    val id: String,
    val name: String,
    val email: String,
    val mobileNo: String,
    val vehicles: ArrayList<Vehicle>
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(email)
        out.writeString(mobileNo)
        // The vehicle count is written first so the reader knows how many Vehicle entries follow.
        out.writeInt(vehicles.size)
        vehicles.forEach { it.writeToParcel(out, flags) }
    }
    companion object CREATOR : Parcelable.Creator<Driver> {
        override fun createFromParcel(parcel: Parcel) = Driver(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            ArrayList<Vehicle>().also {
                // Reads that count, then that many vehicles; a count of 0 yields an empty list.
                repeat(parcel.readInt()) { _ -> it.add(Vehicle.createFromParcel(parcel)) }
            })
        override fun newArray(size: Int): Array<Driver?> = arrayOfNulls(size)
    }
}
