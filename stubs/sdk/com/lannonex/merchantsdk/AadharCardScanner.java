// Stand-in for com.lannonex.merchantsdk.AadharCardScanner of the LannoNex Aadhaar Pay merchant
// SDK, which cannot be had here: the camera scanner of the Aadhaar card's QR code. The camera is
// a device and is not rebuilt: there is no scanner, so it says so and closes without a number;
// the Aadhaar number is typed instead (AadhaarProcessing.aadharCardResponse is never called).
package com.lannonex.merchantsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class AadharCardScanner extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "No card scanner available. Please type the Aadhaar number.",
                Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
