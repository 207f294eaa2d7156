/*
 * Only inflates the activity_my_rungroup layout; no views are looked up, loaded or given listeners
 * here.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.os.Bundle;

import com.seldeno.mls.R;

public class MyRunGroupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rungroup);
    }
}
