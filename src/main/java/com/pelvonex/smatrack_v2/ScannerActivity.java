package com.pelvonex.smatrack_v2;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Capture screen that assmb_frag hands to IntentIntegrator. The library's CaptureActivity does the
 * camera work and returns the scanned text to the starting activity (configurator_screen) in the
 * library's result intent, which IntentIntegrator.parseActivityResult reads.
 */
public class ScannerActivity extends CaptureActivity {
}
