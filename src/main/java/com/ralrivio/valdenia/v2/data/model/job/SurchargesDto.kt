/*
 * Counterpart of Surcharges whose surc_ fields are both nullable.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class SurchargesDto(
   var surc_name: String?, var surc_qty: Int?
)
