package com.lorrenex.chefdesk.utils;

import java.text.SimpleDateFormat;

/**
 * Shared date formats: business dates are yyyy-MM-dd, time stamps add the time of day.
 */
public class DateFormater {

    public static SimpleDateFormat dateFormat_US = new SimpleDateFormat("yyyy-MM-dd");

    public static SimpleDateFormat dateTimeFormat_US = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static SimpleDateFormat dateTimeFormat_IN = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
}
