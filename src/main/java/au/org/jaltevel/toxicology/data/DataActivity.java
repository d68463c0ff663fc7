/*
 * Base activity that sends the user to ErrorActivity whenever DataController broadcasts
 * DidLoadError. The receiver is registered in onCreate and removed in onDestroy. Every live
 * subclass instance, not only the one in front, therefore reacts to a failed load by starting
 * ErrorActivity and finishing itself.
 */
package au.org.jaltevel.toxicology.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import au.org.jaltevel.toxicology.controllers.ErrorActivity;

public class DataActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(didLoadError, new IntentFilter(DataController.DidLoadError));
    }

    private BroadcastReceiver didLoadError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Intent errorIntent = new Intent(DataActivity.this, ErrorActivity.class);
            // NEW_TASK and CLEAR_TOP bring ErrorActivity up over the existing screens, and
            // NO_HISTORY keeps it off the back stack once the user leaves it.
            errorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            errorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            errorIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(errorIntent);

            finish();
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(didLoadError);
        super.onDestroy();
    }
}
