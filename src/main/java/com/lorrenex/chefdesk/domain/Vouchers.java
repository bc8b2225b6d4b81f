package com.lorrenex.chefdesk.domain;

/**
 * The vouchers table: the same columns as Voucher, in a table of its own.
 */
public class Vouchers extends Voucher {
}
