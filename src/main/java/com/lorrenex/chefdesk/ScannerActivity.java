/*
 * Fills the screen with a ZXing camera view and, on the first decoded code, returns its text to
 * the caller and finishes.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Camera scanner for QR codes and barcodes. The scanned text is returned as "ITEMCODE".
 */
public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler and the camera are set up in onResume and the camera is stopped in onPause,
        // so the camera is held only while the screen is in the foreground.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        scannerView.stopCamera();
        super.onPause();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra("ITEMCODE", result.getText());
        // The text goes under ITEMCODE with RESULT_OK; leaving without a scan keeps the default
        // cancelled result.
        setResult(RESULT_OK, data);
        finish();
    }
}
