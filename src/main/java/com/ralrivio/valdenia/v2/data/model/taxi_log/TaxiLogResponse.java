/*
 * Empty final class with no fields, so instances carry no data.
 */
package com.ralrivio.valdenia.v2.data.model.taxi_log;

public final class TaxiLogResponse {

}
