/*
 * Turns a driver DTO into a Driver, with each missing string becoming empty and its vehicle
 * entries converted one by one through toVehicle.
 */
package valdenia.mapper

import com.ralrivio.valdenia.v2.data.model.auth.Driver
import com.ralrivio.valdenia.v2.data.model.auth.DriverDto
import com.ralrivio.valdenia.v2.data.model.auth.Vehicle
import com.ralrivio.valdenia.v2.data.model.auth.VehicleDto

class DriverMapper : BaseMapper() {
	fun toDriver(item: DriverDto) = Driver(
		item.access_id ?: "",
		item.driver_name ?: "",
		item.email ?: "",
		item.mobile_no ?: "",
		toVehicles(item.associated_vehicle)
	)

	// New vehicles always start unselected
	fun toVehicle(item: VehicleDto) = Vehicle(
		item.vehicle_id ?: "",
		item.vehicle_type ?: "",
		false
	)

	fun toVehicles(list: List<VehicleDto?>?): ArrayList<Vehicle> = ArrayList<Vehicle>().apply {
		if (!list.isNullOrEmpty()) {
			list.forEach {
				// Null entries are skipped, so the result can be shorter than the input; a null or
				// empty list gives an empty list.
				it ?: return@forEach
				add(toVehicle(it))
			}
		}
	}
}
