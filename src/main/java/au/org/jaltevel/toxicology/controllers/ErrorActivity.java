/*
 * Fills the error screen from DataController.shared.error, which must already be set when this
 * starts, and wires its one button either to restart loading or to view the error's link.
 */
package au.org.jaltevel.toxicology.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.org.jaltevel.toxicology.R;
import au.org.jaltevel.toxicology.data.DataController;
import au.org.jaltevel.toxicology.models.Error;

/**
 * Shows the error of a failed load. Its button starts the app over when the link is "retry" and
 * opens the link otherwise.
 */
public class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_activity);

        // Captured once at creation, so the button acts on this error even if the shared one
        // changes later.
        final Error error = DataController.shared.error;
        ((TextView) findViewById(R.id.error_title)).setText(error.title);
        ((TextView) findViewById(R.id.error_message)).setText(error.message);
        Button button = (Button) findViewById(R.id.error_button);
        button.setText(error.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing from the literal keeps a null link from throwing here.
                if ("retry".equals(error.link)) {
                    Intent intent = new Intent(ErrorActivity.this, LoadingActivity.class);
                    // Clearing the task makes LoadingActivity the only activity, so back cannot
                    // return to this or any older screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(error.link)));
                }
            }
        });
    }
}
