/*
 * Main screen with two swipeable tabs, one listing toxin articles and one listing treatment
 * articles. Each tab is backed by a fragment held in a field and served by the inner Adapter. A
 * toolbar menu item reruns DataController.load(). The progress view follows the controller's
 * broadcasts: it is shown on WillLoad and hidden on DidLoadRemote or DidLoadError. The error
 * broadcast is also caught by the inherited DataActivity receiver, which leaves this screen for
 * ErrorActivity. An info button opens InfoActivity.
 */
package au.org.jaltevel.toxicology.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.org.jaltevel.toxicology.R;
import au.org.jaltevel.toxicology.data.DataActivity;
import au.org.jaltevel.toxicology.data.DataController;

public class ToxicologyActivity extends DataActivity {

    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Adapter adapter;
    public ToxinsActivity toxinsActivity;
    public TreatmentsActivity treatmentsActivity;
    public View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toxicology_activity);

        toolbar = (Toolbar) findViewById(R.id.toxicology_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Toxicology");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Adapter hands out these same two instances rather than constructing fragments inside
        // getItem.
        toxinsActivity = new ToxinsActivity();
        treatmentsActivity = new TreatmentsActivity();

        adapter = new Adapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.toxicology_viewpager);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.toxicology_tablayout);
        // setupWithViewPager creates one tab per adapter page, titled from getPageTitle. Those
        // tabs must exist before getTabAt(0) and getTabAt(1) below, which would otherwise return
        // null.
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets an inflated custom view with an upper-case label and an icon, shown in
        // place of the plain getPageTitle text.
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.toxicology_tab, null);
        TextView tabOneText = (TextView) tabOne.findViewById(R.id.toxicology_tab_text);
        tabOneText.setText("TOXINS");
        ImageView tabOneImage = (ImageView) tabOne.findViewById(R.id.toxicology_tab_image);
        tabOneImage.setImageResource(R.drawable.toxin);
        tabLayout.getTabAt(0).setCustomView(tabOne);
        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.toxicology_tab, null);
        TextView tabTwoText = (TextView) tabTwo.findViewById(R.id.toxicology_tab_text);
        tabTwoText.setText("TREATMENTS");
        ImageView tabTwoImage = (ImageView) tabTwo.findViewById(R.id.toxicology_tab_image);
        tabTwoImage.setImageResource(R.drawable.treatment);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        findViewById(R.id.toxicology_info_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToxicologyActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });

        progressView = findViewById(R.id.toxicology_progress_view);
        // The receiver fields are initialised when the object is constructed, before onCreate, so
        // they are non-null here. hideProgressView is registered under two filters so either
        // outcome of a load hides the progress view. DidLoadLocal does not hide it, because the
        // remote call is still pending when that is sent.
        LocalBroadcastManager.getInstance(this).registerReceiver(showProgressView, new IntentFilter(DataController.WillLoad));
        LocalBroadcastManager.getInstance(this).registerReceiver(hideProgressView, new IntentFilter(DataController.DidLoadRemote));
        LocalBroadcastManager.getInstance(this).registerReceiver(hideProgressView, new IntentFilter(DataController.DidLoadError));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toxicology_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reruns the whole load. load() broadcasts WillLoad first, which shows the
        // progress view.
        if (item.getItemId() == R.id.toxicology_menu_refresh) {
            DataController.shared.load();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A single unregisterReceiver removes hideProgressView from both filters it was registered
        // under.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showProgressView);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hideProgressView);
        super.onDestroy();
    }

    /**
     * Two fixed pages: position 0 is the toxins fragment, and any other position, in practice 1,
     * is the treatments fragment.
     */
    public class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return toxinsActivity;
            } else {
                return treatmentsActivity;
            }
        }

        @Override
        public int getCount() {
            // Must match the two branches in getItem and getPageTitle and the two tabs customised
            // in onCreate, since getTabAt(1) needs a second page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Toxins";
            } else {
                return "Treatments";
            }
        }
    }

    /**
     * Shown when any load begins, including the refresh from the menu.
     */
    private BroadcastReceiver showProgressView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressView.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver hideProgressView = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressView.setVisibility(View.GONE);
        }
    };

}
