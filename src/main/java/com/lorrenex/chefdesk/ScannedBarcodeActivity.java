package com.lorrenex.chefdesk;

/**
 * Item barcode scanner of the orders screen; returns the code as "ITEMCODE" like ScannerActivity.
 */
public class ScannedBarcodeActivity extends ScannerActivity {
}
