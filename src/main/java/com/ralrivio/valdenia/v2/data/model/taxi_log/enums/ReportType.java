/*
 * Report kinds, each paired with the text that getType returns.
 */
package com.ralrivio.valdenia.v2.data.model.taxi_log.enums;

public enum ReportType {
    /**
     * The constant names and their strings differ: JOB_POSTINGS returns "SCHEDULED JOB".
     */
    CONFIRMED_JOB("CONFIRMED JOB"),
    JOB_POSTINGS("SCHEDULED JOB"),
    MESSAGES("MESSAGE");


    private final String type;

    public final String getType() {
        return this.type;
    }

    private ReportType(String type) {
        this.type = type;
    }
}
