/*
 * Shows the installed apps in a searchable list where each app can be marked for exclusion,
 * starting from the saved exception list. onCreate binds the views, sets up the search box, then
 * calls loadApps. loadApps reads Preferences and queries PackageManager on a background thread,
 * then attaches the adapter on the UI thread. The apps and excludedPackages fields are shared by
 * that loader, the search listener and updateExcludedList. The listener refilters apps and
 * re-derives each item's selected flag from excludedPackages, while updateExcludedList edits
 * excludedPackages from an item's flag.
 */
package com.bradaza.hydraclient.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.adapter.ExceptAppAdapter;
import com.bradaza.hydraclient.model.AppInfo;
import com.bradaza.hydraclient.util.Logger;
import com.bradaza.hydraclient.util.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ExceptAppActivity extends AppCompatActivity {
    @BindView(R.id.rv_apps)
    RecyclerView rvApps;
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.etSearch)
    EditText etSearch;

    /**
     * Full sorted list from the last load; the search listener builds its results from it and
     * never replaces it.
     */
    ArrayList<AppInfo> apps;
    /**
     * Starts as the list Preferences returned and is then edited in place by updateExcludedList.
     */
    List<String> excludedPackages;

    // Higher preset state comes first
    private static int compareByRank(AppInfo a, AppInfo b) {
        // Example: ranks 2 and 0 give -1, so the rank-2 app sorts first. Equal ranks give 0, and
        // because Collections.sort is stable they keep PackageManager's order.
        if (a.getPresetState() > b.getPresetState()) {
            return -1;
        } else if (a.getPresetState() < b.getPresetState()) {
            return 1;
        }
        return 0;
    }

    private boolean isSystemApp(ApplicationInfo applicationInfo) {
        // FLAG_SYSTEM is one bit of flags, so it is masked; other bits set beside it do not change
        // the result.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private ArrayList<AppInfo> loadInstalledApps(List<String> excludedPackages) {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> listInstalledApps = packageManager.getInstalledApplications(
                PackageManager.GET_META_DATA);
        Iterator<ApplicationInfo> iterator = listInstalledApps.iterator();
        while (iterator.hasNext()) {
            // Because && binds before ||, a whitelisted system app is kept, while this app's own
            // package is dropped whether or not it is whitelisted.
            ApplicationInfo applicationInfo = iterator.next();
            // Drops system apps that are not whitelisted, and this app itself
            if (isSystemApp(applicationInfo) && !AppInfo.splitTunnelPackages.contains(applicationInfo.packageName)
                    || applicationInfo.packageName.equals(getPackageName())) {
                // Removing through the iterator lets the list shrink during the loop without a
                // ConcurrentModificationException.
                iterator.remove();
            } else {
                Logger.log("getListInstalledApp:" + applicationInfo.packageName + " - " + packageManager.getApplicationLabel(applicationInfo));
            }
        }
        ArrayList<AppInfo> mAppsList = new ArrayList<>();
        for (ApplicationInfo applicationInfo : listInstalledApps) {
            AppInfo appInfo = new AppInfo(applicationInfo, packageManager);
            // Apps already in the saved exception list start out selected.
            appInfo.setSelected(appInfo.isInList(excludedPackages));
            mAppsList.add(appInfo);
        }
        Collections.sort(mAppsList, (a, b) -> compareByRank(a, b));
        return mAppsList;
    }

    private void setupSearch() {
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Returns until loadApps has attached an adapter, which is also when apps and
                // excludedPackages have been assigned.
                if (rvApps.getAdapter() == null) {
                    return;
                }
                ArrayList<AppInfo> filtered;
                ExceptAppAdapter adapter;
                String searchedText = s.toString();
                // Empty text restores the full list. The selected flags are refreshed first, so
                // changes made through updateExcludedList while the list was filtered show up.
                if (searchedText == null || searchedText.isEmpty()) {
                    for (AppInfo appInfo : apps) {
                        appInfo.setSelected(appInfo.isInList(excludedPackages));
                    }
                    adapter = (ExceptAppAdapter) rvApps.getAdapter();
                    filtered = apps;
                } else {
                    filtered = new ArrayList<>();
                    for (AppInfo appInfo : apps) {
                        // Case-insensitive substring match on the label: typing "map" becomes
                        // "MAP", which is found in "STREET MAPS".
                        if (appInfo.getLabel().toString().toUpperCase()
                                .contains(searchedText.toUpperCase())) {
                            appInfo.setSelected(appInfo.isInList(excludedPackages));
                            filtered.add(appInfo);
                        }
                    }
                    adapter = (ExceptAppAdapter) rvApps.getAdapter();
                }
                // The whole list is redrawn, because any set of rows can appear or vanish between
                // keystrokes.
                adapter.setApps(filtered);
                rvApps.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void loadApps() {
        srl.setRefreshing(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Preferences read and the PackageManager query run off the UI thread; the
                // adapter shares these same apps and excludedPackages objects.
                excludedPackages = Preferences.getExceptApps(ExceptAppActivity.this);
                apps = loadInstalledApps(excludedPackages);
                ExceptAppAdapter adapter = new ExceptAppAdapter(apps, excludedPackages);
                // Views may only be touched on the UI thread, so the spinner and the adapter are
                // handled through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        srl.setRefreshing(false);
                        rvApps.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

    /**
     * Adds a selected app only if it is absent, so selecting it twice never duplicates it, and
     * removes a deselected one. This relies on loadApps having already assigned excludedPackages.
     */
    public void updateExcludedList(AppInfo appInfo) {
        if (appInfo.isSelected()) {
            if (!(excludedPackages.contains(appInfo.getPackageName()))) {
                excludedPackages.add(appInfo.getPackageName());
            }
        } else {
            excludedPackages.remove(appInfo.getPackageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_except_apps);
        // bind must follow setContentView because it looks up views in the inflated layout;
        // setupSearch runs before loadApps so the layout manager exists before an adapter is set.
        ButterKnife.bind(this);
        setupSearch();
        loadApps();
    }
}
