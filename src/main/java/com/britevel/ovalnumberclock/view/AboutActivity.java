/*
 * Builds its only view in code with no layout file: a centred TextView. Its second line fills the
 * version string resource with the name MainActivity.getAppVersionName reports.
 */
package com.britevel.ovalnumberclock.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.britevel.ovalnumberclock.R;

/**
 * Shows the app's name and its version name.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView=new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(R.string.app_name)+"\n"+getString(R.string.version, MainActivity.getAppVersionName(this)));
        setContentView(textView);
    }
}
