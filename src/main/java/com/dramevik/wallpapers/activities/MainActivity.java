/*
 * Runs the app's main screen: a navigation drawer that swaps the content fragment or launches
 * store, share and settings intents, a banner ad, and an exit screen shown on back with a
 * preloaded native ad. onCreate builds the views and, on a first creation only, opens an external
 * link from the launching intent, shows a startup dialog, reads update rules from Firebase Remote
 * Config and asks Play for update info. Fetched config feeds handleUpdateInstall, which starts a
 * flexible or immediate in-app update by level, and onResume checks again for a downloaded or
 * running update. onStart reloads both ads each time the activity becomes visible.
 */
package com.dramevik.wallpapers.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.dramevik.wallpapers.R;
import com.dramevik.wallpapers.newfragments.StartupDialog;
import com.dramevik.wallpapers.utilities.AdUtils;
import com.dramevik.wallpapers.utilities.DatabaseHelper;
import com.dramevik.wallpapers.utilities.NativeAdViewHolder;
import com.dramevik.wallpapers.utilities.Stopwatch;
import com.dramevik.wallpapers.utilities.UpdateHelper;
import com.wallpapers.common.fragments.CollapsingToolbarFragment;
import com.wallpapers.common.fragments.FavoriteFragment;
import com.wallpapers.common.model.UpdateInfo;

import java.io.IOException;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
        , View.OnClickListener {

    /**
     * Set in onCreate when the activity is recreated from a saved state, because the first
     * creation has already handled the external link.
     */
    Boolean handledExternalLink = false;

    /**
     * Read from the launching intent's "nid" extra; zero means none was given, and only then may
     * externalLink be opened.
     */
    long notificationId = 0;
    /**
     * Starts empty so that, when the intent carries no "nid" extra, the link check in onCreate
     * fails and nothing is opened.
     */
    String externalLink = "";
    AppUpdateManager appUpdateManager;
    /**
     * Requested once in onCreate; checkInAppUpdate attaches to it only after the remote config
     * fetch succeeds, so the Play query and the fetch run side by side.
     */
    Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Parsed from the "update_json" config value in onCreate and again after each successful
     * fetch; onUpdateResume reads it to decide whether to resume an immediate update.
     */
    UpdateInfo updateInfo;
    /**
     * Times only the config parse and the update manager setup in onCreate; the result is logged.
     */
    private final Stopwatch timer = new Stopwatch();
    private DrawerLayout drawerLayout;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * A single instance, reused each time Explore is chosen, so the container gets the same
     * fragment object back.
     */
    private final CollapsingToolbarFragment collapsingToolbarFragment = new CollapsingToolbarFragment();
    private AdView mAdView;
    /**
     * Null until an exit ad loads; onBackPressed hides the ad area of the exit screen while it is
     * null.
     */
    private NativeAd exitNativeAd = null;
    private View exitAdContainer;

    /**
     * Runs on a plain background thread so that creating the database does not block the main
     * thread; it uses the application object as context, not this activity. An IOException is only
     * printed.
     */
    private void createDatabaseAsync() {
        new Thread(() -> {
            try {
                DatabaseHelper db = new DatabaseHelper(MyApplication.getInstance());
                db.createDatabase();
                Log.d("Database", "Database created");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void fetchRemoteConfig() {
        // The argument is the minimum fetch interval in seconds; the listener is scoped to this
        // activity, so it is dropped once the activity stops.
        mFirebaseRemoteConfig.fetch(10L)
                .addOnCompleteListener(this, this::onRemoteConfigFetched);
    }

    private void checkInAppUpdate(UpdateInfo updateInfo) {
        // The listener only fires if Play returns update info; on failure no update flow starts.
        appUpdateInfoTask.addOnSuccessListener(result -> handleUpdateInstall(updateInfo, result));
    }

    private void populateNativeAd(NativeAd nativeAd) {
        new NativeAdViewHolder(exitAdContainer)
                .bindNativeAd(nativeAd);
    }

    /**
     * getString runs before activate, so it reads the values active before this fetch; the fetched
     * ones become active for later reads.
     */
    private void onRemoteConfigFetched(com.google.android.gms.tasks.Task task) {
        if (task.isSuccessful()) {
            String update_json = mFirebaseRemoteConfig.getString("update_json");
            updateInfo = new Gson().fromJson(update_json, UpdateInfo.class);
            checkInAppUpdate(updateInfo);
            mFirebaseRemoteConfig.activate();
        }
    }

    /**
     * Acts only when Play reports an update. Level 1 asks for a flexible update and level 2 or
     * more for an immediate one, each only if Play allows that type; a level can match at most one
     * branch, and lower levels start nothing. For example, level 3 with IMMEDIATE allowed logs
     * "main_screen_immediate_install" and starts the immediate flow.
     */
    private void handleUpdateInstall(UpdateInfo updateInfo, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (UpdateHelper.getUpdateLevel(updateInfo) == 1 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "show flexible install");
                FirebaseAnalytics.getInstance(this).logEvent("main_screen_flexible_install", bundle);
                startUpdate(appUpdateManager, appUpdateInfo, AppUpdateType.FLEXIBLE);
            }
            if (UpdateHelper.getUpdateLevel(updateInfo) >= 2 && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "show immediate install");
                FirebaseAnalytics.getInstance(this).logEvent("main_screen_immediate_install", bundle);
                startUpdate(appUpdateManager, appUpdateInfo, AppUpdateType.IMMEDIATE);
            }
        }
    }


    private void postNativeAdLoaded(NativeAd nativeAd) {
        // The ad loader may deliver the ad off the main thread; binding the ad views must happen
        // on the UI thread.
        runOnUiThread(() -> onNativeAdLoaded(nativeAd));
    }

    /**
     * An ad loaded on an earlier start is destroyed before the new one replaces it. If the
     * activity was destroyed before this ad arrived, onDestroy has already run without seeing it,
     * so the ad is handled here instead.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        Log.d("MainActivity", "onUnifiedNativeAdLoaded");

        if (exitNativeAd != null)
            exitNativeAd.destroy();
        exitNativeAd = nativeAd;
        populateNativeAd(nativeAd);

        if (isDestroyed()) {
            nativeAd.destroy();
            exitNativeAd.destroy();
        }
    }

    private void exitApp(View view) {
        // Finishes this activity and removes its task from the recent tasks list.
        finishAndRemoveTask();
    }

    /**
     * A flexible update that has finished downloading is announced with a snackbar whose restart
     * action installs it.
     */
    private void onUpdateResume(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }

        // If an in-app update is already running, resume the update.

        if (UpdateHelper.getUpdateLevel(updateInfo) >= 2 &&
                appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // Resuming uses the immediate type, so a user who left an immediate update flow is
            // returned to it.
            Bundle bundle = new Bundle();
            bundle.putString("type", "show onResume immediate install");

            FirebaseAnalytics.getInstance(this).logEvent("main_screen_immediate_install", bundle);

            startUpdate(appUpdateManager, appUpdateInfo, AppUpdateType.IMMEDIATE);
        }
    }

    private void onRestartClicked(View view) {
        // Installs the downloaded flexible update, which restarts the app.
        appUpdateManager.completeUpdate();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The banner is hidden when it fails to load or its overlay closes, so no empty ad space stays
     * on screen.
     */
    private void loadBannerAd() {
        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {

            }
        });
        AdRequest adRequest = AdUtils.buildAdRequest(this);
        mAdView.loadAd(adRequest);
    }

    /**
     * Shows the ad slot, then requests one native ad; the delivered ad goes through
     * postNativeAdLoaded. A failed load is only logged, and the slot stays visible but unfilled.
     */
    private void loadExitNativeAd() {
        exitAdContainer.setVisibility(View.VISIBLE);
        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, getString(R.string.admob_native_unit_id_exit));
        builder.forNativeAd(this::postNativeAdLoaded);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");
            }
        });
        AdLoader adLoader = builder.build();
        if (adLoader != null) {
            adLoader.loadAds(AdUtils.buildAdRequest(this), 1);
        }
    }

    private void showCollapsingToolbarFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing rather than adding leaves a single fragment in the container; the tag lets the
        // fragment be looked up later.
        transaction.replace(R.id.fragment_container, collapsingToolbarFragment, "collapsing_toolbar");
        transaction.commit();

    }

    /**
     * The snackbar stays until dismissed or acted on, since LENGTH_INDEFINITE has no timeout.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.main_content), R.string.update_has_been_dwnd, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.restart).toUpperCase(), this::onRestartClicked);
        snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
        snackbar.setTextColor(getResources().getColor(R.color.lightgray));
        snackbar.show();
    }

    private void startUpdate(AppUpdateManager
                                     appUpdateManager, AppUpdateInfo appUpdateInfo,
                             int appUpdateType) {

        try {
            // Passes this activity as the flow's host, with 301 as the request code for the
            // result.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, appUpdateType, this, 301);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Explore and Favorites act only when not already checked, so tapping the current item does
     * nothing new. Rate, Share, More and Settings are not checkable in the drawer menu, so they act
     * on every tap.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            // Explore and Favorites both replace the same container, so only one of them is on
            // screen at a time.
            case R.id.drawer_explore:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    showCollapsingToolbarFragment();
                }
                break;

            case R.id.drawer_favorite:
                if (!menuItem.isChecked()) {
                    menuItem.setChecked(true);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    FavoriteFragment f = new FavoriteFragment();
                    transaction.replace(R.id.fragment_container, f, "favorite");
                    transaction.commit();

                }
                break;

            case R.id.drawer_rate:
                if (!menuItem.isChecked()) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // The market scheme opens the Play Store app; if no app handles it, the
                        // catch falls back to the same page over the web.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        startActivity(intent);
                    }
                }
                break;

            case R.id.drawer_share:
                if (!menuItem.isChecked()) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String app_url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.share_text) + "\n" + app_url));
                    intent.setType("text/plain");
                    // Wrapping in a chooser makes the system show the app picker on every share.
                    intent = Intent.createChooser(intent, "Share");
                    startActivity(intent);
                }

                break;

            case R.id.drawer_more:
                if (!menuItem.isChecked()) {
                    String url = getString(R.string.play_more_apps);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                break;

            case R.id.drawer_settings:
                // Starts the settings screen with the application context, not this activity.
                intent = new Intent(this.getApplicationContext(), ActivitySettings.class);
                startActivity(intent);
                break;

            default:
                // Returning false for an unknown item leaves the drawer open and the item
                // unselected.
                return false;
        }

        // Reached only for handled items, which close the drawer and mark the selection as
        // handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The toggle draws the drawer indicator on the toolbar and tracks the drawer as a listener;
     * syncState matches the indicator to the drawer's current open or closed state. The overrides
     * add nothing beyond the default behaviour.
     */
    public void setupDrawerToggle(Toolbar toolbar) {
        ActionBarDrawerToggle mDrawerToggle;
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it shows the exit screen instead of leaving
        // the activity.
        DrawerLayout drawer_layout = findViewById(R.id.drawer_layout);
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            View v = findViewById(R.id.incExitScreen);

            if (exitNativeAd == null) {
                v.findViewById(R.id.incNativeAd).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.incNativeAd).setVisibility(View.VISIBLE);

            }

            v.setVisibility(View.VISIBLE);

            // Listeners are set again on each back press, replacing the previous ones, so a click
            // runs only one handler.
            v.findViewById(R.id.btnCancel).setOnClickListener(view -> v.setVisibility(View.GONE));

            v.findViewById(R.id.btnExit).setOnClickListener(this::exitApp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default);

        showCollapsingToolbarFragment();

        // Both extras are read only when "nid" is present; otherwise externalLink keeps its empty
        // default.
        if (getIntent().hasExtra("nid")) {
            notificationId = getIntent().getLongExtra("nid", 0);
            externalLink = getIntent().getStringExtra("external_link");
        }

        // Opens the link only when no notification id came with it and the link is neither empty
        // nor "no_url", and only on the first creation, not on a recreation.
        this.handledExternalLink = savedInstanceState != null;
        if (!this.handledExternalLink && notificationId == 0 &&
                !externalLink.equals("") && !externalLink.equals("no_url")) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink)));
        }

        // Started on every creation, including recreations.
        createDatabaseAsync();

        // The native ad slot inside the exit screen; it must be found before onStart loads the
        // exit ad.
        exitAdContainer = findViewById(R.id.incExitScreen).findViewById(R.id.incNativeAd);

        final NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);

        //Для инициализации
        View header = navigationView.getHeaderView(0);
        LinearLayout lyt_profile = header.findViewById(R.id.lyt_drawer_info);
        TextView subviewName = header.findViewById(R.id.subviewversion);

        final String ver = "Версия 76(3.0.76)";

        subviewName.setText(ver);
        lyt_profile.setVisibility(View.VISIBLE);

        // On a recreation the checked drawer item is restored and onCreate returns here, skipping
        // the startup dialog, the update helper, the update manager and the config fetch. If
        // restoring throws, the exception is printed and the full first-creation setup runs.
        if (savedInstanceState != null) {
            try {
                navigationView.getMenu().getItem(savedInstanceState.getInt("selected_index")).setChecked(true);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        new StartupDialog(this);

        UpdateHelper.init(this);

        // Parsed synchronously from the currently active config, which may still be the XML
        // defaults, before the network fetch refreshes it.
        String update_json = mFirebaseRemoteConfig.getString("update_json");
        timer.start();
        updateInfo = new Gson().fromJson(update_json, UpdateInfo.class);

        this.appUpdateManager = AppUpdateManagerFactory.create(this);
        this.appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        timer.stop();
        // Starts the network fetch only after appUpdateInfoTask exists, because the fetch callback
        // attaches to that task.
        fetchRemoteConfig();

        Log.e("MainActivity_timerKEKS", timer.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Frees an ad that loaded before destruction; an ad that arrives later is handled in
        // onNativeAdLoaded.
        if (exitNativeAd != null)
            exitNativeAd.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like back: it closes the drawer or shows the exit screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On a recreation where onCreate returned early, appUpdateManager stays null; the
        // NullPointerException is caught, so no update check runs.
        try {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(this::onUpdateResume);
        } catch (NullPointerException e) {
            e.fillInStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to the screen requests a fresh banner and a fresh
        // exit ad; any exception is printed so the activity still starts.
        try {
            loadBannerAd();
            loadExitNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
