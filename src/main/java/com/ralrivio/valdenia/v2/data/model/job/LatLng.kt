/*
 * Coordinate pair that implements Parcelable so it can travel through Android Parcels, writing and
 * reading two doubles in a fixed order.
 */
package com.ralrivio.valdenia.v2.data.model.job

import android.os.Parcel
import android.os.Parcelable

data class LatLng(
   var lng: Double, var lat: Double
): Parcelable {
    companion object CREATOR : Parcelable.Creator<LatLng> {
        override fun createFromParcel(parcel: Parcel): LatLng {
            // Reads lng before lat, the order writeToParcel writes them and the constructor's
            // parameter order; changing either side alone would swap the coordinates.
            return LatLng(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<LatLng?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lng)
        out.writeDouble(lat)
    }

    override fun describeContents(): Int {
        return 0
    }
}
