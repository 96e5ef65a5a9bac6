/*
 * Shared string constants for notification topics, job, vehicle and product types, pickup day and
 * zone defaults, and payment modes. Also holds one default zone list.
 */
package com.ralrivio.valdenia.v2.utils;

import com.ralrivio.valdenia.v2.data.model.zone.Zone;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class Constants {

    public static final String NOTI_TOPIC_NAME_GENERAL = "general";
    public static final String NOTI_TOPIC_NAME_TEST = "test";
    /**
     * Joins the general and test topic names with a comma.
     */
    public static final String NOTI_TOPIC_NAME_GENERAL_TEST = "general,test";
    public static final String NOTI_CHANNEL_NAME_GENERAL = "General";

    public static final String REPORT_TYPE = "report_type";

    /**
     * JOB_TYPE_NORMAL and VEHICLE_TYPE_NORMAL hold the same text, "NORMAL", but are separate
     * constants.
     */
    public static final String JOB_TYPE_NORMAL = "NORMAL";
    public static final String JOB_TYPE_PREMIER = "PREMIER";
    public static final String JOB_TYPE_ALL = "ALL";

    public static final String VEHICLE_TYPE_NORMAL = "NORMAL";

    public static final String PRODUCT_STANDARD = "STANDARD";

    /**
     * The default pickup day is the same string as PICKUP_DAY_TODAY, so comparing either with a
     * value gives the same result.
     */
    public static final String PICKUP_DAY_DEFAULT = "TODAY";
    public static final String PICKUP_DAY_TODAY = "TODAY";
    public static final String PICKUP_DAY_TOMORROW = "TOMORROW";
    public static final String PICKUP_DAY_MT2D = "MORE THAN 2 DAYS";

    public static final String DEVICE = "ANDROID";

    public static final String EMAIL = "email";
    public static final String PICKUP_ZONE_ALL_ID = "ALL";
    public static final String PICKUP_ZONE_ALL_DESC = "ALL ZONES";
    /**
     * One shared ArrayList holding a single Zone built from the all-zones id and description.
     * Every reader, including getPICKUP_ZONE_DEFAULT, gets this same instance, so any add or
     * remove on it changes the default everywhere.
     */
    public static final ArrayList<Zone> PICKUP_ZONE_DEFAULT = CollectionsKt.arrayListOf(new Zone[]{new Zone(PICKUP_ZONE_ALL_ID, PICKUP_ZONE_ALL_DESC, false)});
    public static final String PICKUP_TIME_RANGE_DEFAULT = "00:00-23:00";
    public static final String PAYMENT_MODE_COMPLIMENTARY = "COMPLIMENTARY";
    public static final String PAYMENT_MODE_INVOICE = "INVOICE";

    /**
     * Built once in the static initializer. The private constructor means no other instance can be
     * made.
     */
    public static final Constants INSTANCE;

    private Constants() {
    }

    /**
     * Returns the shared static list, not a new one for each call.
     */
    public final ArrayList<Zone> getPICKUP_ZONE_DEFAULT() {
        return PICKUP_ZONE_DEFAULT;
    }

    static {
        Constants instance = new Constants();
        INSTANCE = instance;
    }

}
