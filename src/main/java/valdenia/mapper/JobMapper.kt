/*
 * Converts job, filter, coordinate and surcharge DTOs into app models and turns filters back into
 * DTOs. Missing strings become empty and null list entries are dropped. Filter zone ids are
 * resolved against the zones read from storageManager. toJobFilter and toJobFilterDto reverse each
 * other's date code, so a filter can round-trip to the server.
 */
package valdenia.mapper

import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.data.model.job.JobDto
import com.ralrivio.valdenia.v2.data.model.job.JobFilter
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDto
import com.ralrivio.valdenia.v2.data.model.job.LatLng
import com.ralrivio.valdenia.v2.data.model.job.LatLngDto
import com.ralrivio.valdenia.v2.data.model.job.Surcharges
import com.ralrivio.valdenia.v2.data.model.job.SurchargesDto
import com.ralrivio.valdenia.v2.data.model.zone.Zone
import com.ralrivio.valdenia.v2.utils.Constants
import app.storage.InternalStorageManager
import java.text.DecimalFormat

class JobMapper(private val storageManager: InternalStorageManager) : BaseMapper() {
	fun toJob(item: JobDto): Job {
		val jobNo = item.job_no ?: ""
		val product = item.product ?: ""
		// The pattern keeps two to four decimals, so 12.5 becomes "12.50" and 3.14159 becomes
		// "3.1416"; a missing fee shows "-.--".
		val bookingFee = if (item.booking_fee != null) DecimalFormat("0.00##").format(item.booking_fee!!) else "-.--"
		val companyName = item.company_name ?: ""
		val destination = item.destination ?: ""
		val accessId = item.access_id ?: ""
		val flightInfo = item.flight_info ?: ""
		val notesToDriver = item.notes_to_driver ?: ""
		val paxContact = item.pax_contact ?: ""
		val paxName = item.pax_name ?: ""
		val paymentMode = item.payment_mode ?: ""
		val pickupLocation = item.pickup_location ?: ""
		val pickupTime = item.pickup_time ?: ""
		val surcharges = toSurchargesList(item.surcharges)
		val vehicleId = item.vehicle_id ?: ""
		val destLatLng = toLatLng(item.dest_latlng)
		val pickupLatLng = toLatLng(item.pickup_latlng)
		val productType = item.product_type ?: ""
		val bidToken = item.bid_token ?: ""
		// The boolean is true only when both points came from the DTO, because toLatLng turns a
		// missing point into 0.0, 0.0, which cannot be told apart afterwards.
		return Job(
			surcharges, productType, vehicleId, destination, product, bookingFee, companyName, paxName,
			jobNo, pickupTime, pickupLocation, pickupLatLng, destLatLng, paxContact, notesToDriver,
			accessId, 0, paymentMode, flightInfo, item.pickup_latlng != null && item.dest_latlng != null, bidToken
		)
	}

	fun toJobFilter(item: JobFilterDto, zoneList: ArrayList<Zone>): JobFilter {
		// A single "ALL" entry selects the default zone list itself
		val pickupZone = item.pickup_zone.let { allZones ->
			if (allZones != null && allZones.size == 1 && allZones[0] == "ALL")
				// Only an exact one-item list ["ALL"] gets this constant; ["ALL", "Z1"] goes
				// through the id matching below.
				Constants.PICKUP_ZONE_DEFAULT
			else {
				// Zones keep the order of zoneList, not of the DTO; ids with no stored zone are
				// dropped, and a null id list gives an empty list.
				ArrayList<Zone>().apply {
					zoneList.forEach { zone ->
						if (allZones?.contains(zone.id) == true)
							add(zone)
					}
				}
			}
		}
		// "MT2D" is the server code for this label; toJobFilterDto maps it back.
		val pickupDate = if (item.pickup_date == "MT2D") "MORE THAN 2 DAYS" else (item.pickup_date ?: "")
		val isActive = item.active == "Y"
		val filterId = item.filter_id ?: ""
		val productType = item.product_type ?: ""
		// Strips every space, so "08:00 - 10:00" becomes "08:00-10:00".
		val pickupTime = item.pickup_time?.replace(" ", "", true) ?: ""
		return JobFilter(pickupDate, isActive, filterId, productType, pickupZone, pickupTime)
	}

	fun toJobFilterDto(item: JobFilter): JobFilterDto {
		val pickupDate = if (item.pickupDate == "MORE THAN 2 DAYS") "MT2D" else item.pickupDate
		val active = if (item.isActive) "Y" else "N"
		// An "ALL" filter read by toJobFilter is sent back as the ids of
		// Constants.PICKUP_ZONE_DEFAULT, not as "ALL".
		val pickupZone = item.pickupZone.map { it.id }
		val pickupTime = item.pickupTime.replace(" ", "", true)
		return JobFilterDto(pickupDate, active, item.filterId, item.productType, pickupZone, pickupTime)
	}

	fun toJobFilterDtos(itemList: ArrayList<JobFilter>) = ArrayList<JobFilterDto>().apply {
		val loopCount = if (itemList.isEmpty()) 0 else itemList.size
		repeat(loopCount) {
			add(toJobFilterDto(itemList[it]))
		}
	}

	fun toJobFilters(list: List<JobFilterDto?>?): ArrayList<JobFilter> {
		// Zones are read once per call and shared by every filter in the list.
		val zoneList = storageManager.getZones()
		val jobFilterList = ArrayList<JobFilter>()
		if (!list.isNullOrEmpty()) {
			list.forEach {
				it ?: return@forEach
				jobFilterList.add(toJobFilter(it, zoneList))
			}
		}
		return jobFilterList
	}

	fun toJobs(list: List<JobDto?>?) = ArrayList<Job>().apply {
		if (!list.isNullOrEmpty()) {
			list.forEach {
				it ?: return@forEach
				add(toJob(it))
			}
		}
	}

	// LatLng takes the longitude first, then the latitude
	fun toLatLng(item: LatLngDto?): LatLng {
		// A null point or a null coordinate becomes 0.0.
		val lat = item?.lat ?: 0.0
		val lng = item?.lng ?: 0.0
		return LatLng(lng, lat)
	}

	fun toSurcharges(item: SurchargesDto) = Surcharges(
		item.surc_name ?: "",
		item.surc_qty ?: 0
	)

	fun toSurchargesList(list: List<SurchargesDto?>?) = ArrayList<Surcharges>().apply {
		if (!list.isNullOrEmpty()) {
			list.forEach {
				it ?: return@forEach
				add(toSurcharges(it))
			}
		}
	}
}
