/*
 * Startup screen that calls DataController.load() and moves on to DisclaimerActivity once usable
 * data exists. With stored data and no stored error it moves on at once; otherwise it waits for
 * the remote-load broadcast. A failed load is handled by DataActivity's inherited error receiver,
 * not here.
 */
package au.org.jaltevel.toxicology.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import au.org.jaltevel.toxicology.R;
import au.org.jaltevel.toxicology.data.DataActivity;
import au.org.jaltevel.toxicology.data.DataController;

public class LoadingActivity extends DataActivity {

    /**
     * Fires when a remote load succeeds. When the app started blank, this is the only way forward.
     */
    private BroadcastReceiver didLoadRemote = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadApp();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);

        LocalBroadcastManager.getInstance(this).registerReceiver(didLoadRemote, new IntentFilter(DataController.DidLoadRemote));
        // Captured before load() so the decision reflects the stored rows as they were before this
        // load's result replaces them.
        boolean startsBlank = DataController.shared.startsBlank();
        DataController.shared.load();
        if (!startsBlank) {
            loadApp();
        }
    }

    public void loadApp() {
        // With an error present nothing happens, and the inherited DataActivity receiver takes
        // over. NO_HISTORY keeps the disclaimer itself off the back stack, while finish() removes
        // this screen.
        if (DataController.shared.error == null) {
            Intent intent = new Intent(this, DisclaimerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(didLoadRemote);
        super.onDestroy();
    }
}
