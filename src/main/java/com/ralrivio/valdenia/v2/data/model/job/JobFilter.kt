/*
 * Describes a job filter and flattens it into an Android Parcel; writeToParcel and
 * createFromParcel must handle the fields in exactly the same order.
 */
package com.ralrivio.valdenia.v2.data.model.job

import android.os.Parcel
import android.os.Parcelable
import com.ralrivio.valdenia.v2.data.model.zone.Zone
import java.util.ArrayList

data class JobFilter(
    val pickupDate: String,
    val isActive: Boolean,
    val filterId: String,
    val productType: String,
    val pickupZone: ArrayList<Zone>,
    val pickupTime: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pickupDate)
        // The flag goes as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(filterId)
        parcel.writeString(productType)
        // The count comes first so the reader knows how many Zone records follow; for example, 3
        // means three.
        parcel.writeInt(pickupZone.size)
        pickupZone.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(pickupTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<JobFilter> {
        override fun createFromParcel(parcel: Parcel): JobFilter {
            return JobFilter(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt().let { size ->
                    ArrayList<Zone>(size).apply {
                        repeat(size) {
                            add(Zone.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<JobFilter?> {
            return arrayOfNulls(size)
        }
    }
}
