/*
 * Shows the applicant information layout; onCreate only sets the content view and binds no data or
 * listeners.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;

import com.seldeno.mls.R;

public class ApplicantInformationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applican_information);
    }
}
