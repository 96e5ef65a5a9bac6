/*
 * Converts zone DTOs into Zone objects, with missing id or description becoming empty, and skips
 * null entries when converting a list.
 */
package valdenia.mapper

import com.ralrivio.valdenia.v2.data.model.zone.Zone
import com.ralrivio.valdenia.v2.data.model.zone.ZoneDto

class ZoneMapper : BaseMapper() {
	// New zones always start unselected
	fun toZone(item: ZoneDto) = Zone(
		item.id ?: "",
		item.desc ?: "",
		false
	)

	fun toZones(list: List<ZoneDto?>?) = ArrayList<Zone>().apply {
		if (!list.isNullOrEmpty()) {
			list.forEach {
				it ?: return@forEach
				add(toZone(it))
			}
		}
	}
}
