/*
 * Shows the dispute request layout and nothing more; the activity holds no state and attaches no
 * listeners.
 */
package com.belberio.tatkal.Main;

import android.app.Activity;
import android.os.Bundle;

import com.belberio.tatkal.R;

public class RunDisputeRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_dispute_request);
    }

}
