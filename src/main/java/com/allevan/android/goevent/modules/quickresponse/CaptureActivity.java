package com.allevan.android.goevent.modules.quickresponse;

/**
 * Barcode scanning activity used to scan QR codes.
 */
public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
