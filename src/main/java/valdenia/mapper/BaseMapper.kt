package valdenia.mapper

abstract class BaseMapper {
	// Null options are dropped; a missing list gives an empty one.
	fun toReplyOpts(list: List<String?>?): List<String> = list?.filterNotNull() ?: emptyList()
}
