/*
 * Holds one job's booking, pickup, destination, passenger and payment fields, and turns them into
 * an Android Parcel and back. writeToParcel writes the surcharge count, then each surcharge, then
 * every field in a fixed order. CREATOR.createFromParcel reads them back in that same order, so a
 * change to one side must be matched on the other. Surcharges and LatLng write and read their own
 * fields through their own writeToParcel and CREATOR.
 */
package com.ralrivio.valdenia.v2.data.model.job

import android.os.Parcel
import android.os.Parcelable

data class Job(
    var surcharges: List<Surcharges> = arrayListOf(),
    var productType: String,
    var vehicleId: String,
    var destination: String, var product: String,
    var bookingFee: String,
    var companyName: String?,
    var paxName: String?,
    val jobNo: String,
    val pickupTime: String, val pickupLocation: String, val pickupLatLng: LatLng,
    var destLatLng: LatLng,
    val paxContact: String, val notesToDriver: String, val driverId: String,
    val mapCounter: Int, val paymentMode: String, val flightInfo: String,
    val isShouldShowOnMap: Boolean, val bidToken: String
) : Parcelable {

    val last5DigitJobNo: String
        get() {
            // Takes the last five characters, so "AB1234567" gives "34567". A job number shorter
            // than five characters gives a negative start index, and substring throws.
            val jobNo: String = this.jobNo.substring(this.jobNo.length - 5, this.jobNo.length)
            return jobNo
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so that createFromParcel knows how many Surcharges records to read
        // before the plain fields begin.
        parcel.writeInt(surcharges.size)
        surcharges.forEach { item -> item.writeToParcel(parcel, flags) }
        parcel.writeString(productType)
        parcel.writeString(vehicleId)
        parcel.writeString(destination)
        parcel.writeString(product)
        parcel.writeString(bookingFee)
        // companyName and paxName are the only nullable strings, and createFromParcel reads only
        // these two without !!.
        parcel.writeString(companyName)
        parcel.writeString(paxName)
        parcel.writeString(jobNo)
        parcel.writeString(pickupTime)
        parcel.writeString(pickupLocation)
        pickupLatLng.writeToParcel(parcel, flags)
        destLatLng.writeToParcel(parcel, flags)
        parcel.writeString(paxContact)
        parcel.writeString(notesToDriver)
        parcel.writeString(driverId)
        parcel.writeInt(mapCounter)
        parcel.writeString(paymentMode)
        parcel.writeString(flightInfo)
        // Parcel stores the Boolean as an Int, 1 or 0, and createFromParcel turns any non-zero
        // value back into true.
        parcel.writeInt(if (isShouldShowOnMap) 1 else 0)
        parcel.writeString(bidToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Job> {
        override fun createFromParcel(parcel: Parcel): Job {
            val size = parcel.readInt()
            val surcharges = ArrayList<Surcharges>()
            for (x in 0 until size) {
                val surcharge = Surcharges.CREATOR.createFromParcel(parcel)
                surcharges.add(surcharge)
            }
            // The arguments follow the constructor order, which matches the write order. Each !!
            // throws a NullPointerException if a null string was stored for a non-null field.
            return Job(
                surcharges,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                LatLng.CREATOR.createFromParcel(parcel),
                LatLng.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Job?> {
            return arrayOfNulls(size)
        }
    }
}
