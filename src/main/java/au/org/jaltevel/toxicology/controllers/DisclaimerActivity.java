/*
 * Shows the configuration's legal disclaimer, read from the shared DataController when created,
 * and lets two intent extras decide what accept and back do. An intent with neither extra, as the
 * start-up path uses, launches the main screen on accept and swallows back.
 */
package au.org.jaltevel.toxicology.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import au.org.jaltevel.toxicology.R;
import au.org.jaltevel.toxicology.data.DataActivity;
import au.org.jaltevel.toxicology.data.DataController;

/**
 * Shows the legal disclaimer. From the start it must be accepted and then opens the main screen;
 * from the info page back is permitted and accept only closes it.
 */
public class DisclaimerActivity extends DataActivity {

    public static final String EXTRA_PERMIT_BACK = "permitBack";
    public static final String EXTRA_LAUNCH_ON_ACCEPT = "launchOnAccept";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer_activity);

        ((TextView) findViewById(R.id.disclaimer_text)).setText(DataController.shared.configuration.legalDisclaimer);
        findViewById(R.id.disclaimer_accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to true, so the main screen opens unless the caller set
                // EXTRA_LAUNCH_ON_ACCEPT to false; finish() runs either way, so the disclaimer
                // never stays behind.
                if (getIntent().getBooleanExtra(EXTRA_LAUNCH_ON_ACCEPT, true)) {
                    startActivity(new Intent(DisclaimerActivity.this, ToxicologyActivity.class));
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without EXTRA_PERMIT_BACK the press is dropped and the screen stays open.
        if (getIntent().getBooleanExtra(EXTRA_PERMIT_BACK, false)) {
            super.onBackPressed();
        }
    }
}
