package au.org.jaltevel.toxicology.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import au.org.jaltevel.toxicology.R;
import au.org.jaltevel.toxicology.data.DataActivity;
import au.org.jaltevel.toxicology.data.DataController;

public class InfoActivity extends DataActivity {

    private static final int REQUEST = 112;
    public TextView aboutTextView;
    public View legalDisclaimerButton;
    public View feedbackButton;
    public TextView copyrightTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);

        this.setTitle("About App");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        aboutTextView = (TextView) findViewById(R.id.info_about);
        legalDisclaimerButton = findViewById(R.id.info_legaldisclaimer_button);
        feedbackButton = findViewById(R.id.info_feedback_button);
        copyrightTextView = (TextView) findViewById(R.id.info_copyright);

        // Requires DataController.shared.configuration to be non-null here. It is only set by
        // DataController.load(), from stored rows or from a successful remote result.
        aboutTextView.setText(DataController.shared.configuration.about);
        copyrightTextView.setText(DataController.shared.configuration.copyright);

        legalDisclaimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, DisclaimerActivity.class);
                // Sets the two DisclaimerActivity extras for this entry point: back permitted
                // true, launch-on-accept false.
                intent.putExtra(DisclaimerActivity.EXTRA_PERMIT_BACK, true);
                intent.putExtra(DisclaimerActivity.EXTRA_LAUNCH_ON_ACCEPT, false);
                startActivity(intent);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String subject = "Northfield Clinic Clinical Toxicology Guidelines App";
                // ACTION_SEND wrapped in a chooser lets the user pick any app that handles the
                // send. The recipient is the configured contact address and the subject is fixed.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                // Mail clients expect the recipients as a String array
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{DataController.shared.configuration.contactAddress});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);

                startActivity(Intent.createChooser(intent, "Send Feedback"));
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen before the default up handling runs, so up returns to the
        // screen beneath it rather than starting a new one.
        finish();
        return super.onSupportNavigateUp();
    }

}
