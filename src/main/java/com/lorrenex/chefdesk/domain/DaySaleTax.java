package com.lorrenex.chefdesk.domain;

/**
 * A tax total of the day-end report.
 */
public class DaySaleTax {
}
