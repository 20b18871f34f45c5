/*
 * Shows the installed user apps, plus whitelisted system apps, in a four-column grid with a search
 * box and pull-to-refresh. onCreate binds the views and calls setupViews, which sets the grid, the
 * font and the listeners. It then calls loadApps, which runs queryInstalledApps on a background
 * thread and hands a new adapter and the apps list to the UI thread. The search listener filters
 * apps by label, and a refresh clears the adapter and loads again. Both listeners do nothing until
 * the first adapter is attached.
 */
package com.bradaza.hydraclient.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.adapter.ListAppAdapter;
import com.bradaza.hydraclient.model.AppInfo;
import com.bradaza.hydraclient.util.ActionHelper;
import com.bradaza.hydraclient.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ListAppActivity extends AppCompatActivity {
    @BindView(R.id.srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.rv_apps)
    RecyclerView rvListApp;
    @BindView(R.id.etSearch)
    EditText etSearch;

    /**
     * Full list from the last load, assigned only on the UI thread; search results are built from
     * it.
     */
    ArrayList<AppInfo> apps;

    // Higher preset state comes first
    private static int compareByRank(AppInfo a, AppInfo b) {
        // Example: ranks 3 and 1 give -1, so the rank-3 app comes first. A tie gives 0, and the
        // stable Collections.sort keeps PackageManager's order.
        if (a.getPresetState() > b.getPresetState()) {
            return -1;
        } else if (a.getPresetState() < b.getPresetState()) {
            return 1;
        }
        return 0;
    }

    private boolean isSystemApp(ApplicationInfo applicationInfo) {
        // Masks the FLAG_SYSTEM bit, so other bits set in flags do not matter.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private void setupViews() {
        // Four columns, matching the quarter-width item size that loadApps passes to the adapter.
        rvListApp.setLayoutManager(new GridLayoutManager(this, 4));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull before the first load finishes does nothing. Otherwise clearApps empties
                // the grid while the new load runs.
                if (rvListApp.getAdapter() == null) {
                    return;
                }
                ((ListAppAdapter) rvListApp.getAdapter()).clearApps();
                loadApps();
            }
        });

        // The font is read from assets and applied only to the search box.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Regular.ttf");
        etSearch.setTypeface(font);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Returns until loadApps has attached an adapter, which is also when apps is first
                // assigned.
                if(rvListApp.getAdapter() == null) {
                    return;
                }
                ArrayList<AppInfo> filtered;
                ListAppAdapter adapter;
                String searchedText = s.toString();
                // Empty text shows the unfiltered apps list again.
                if (searchedText == null || searchedText.isEmpty()) {
                    adapter = (ListAppAdapter) rvListApp.getAdapter();
                    filtered = apps;
                } else {
                    filtered = new ArrayList<>();
                    for (AppInfo appInfo : apps) {
                        // Case-insensitive substring match: "cam" becomes "CAM", which is found in
                        // "CAMERA".
                        if (appInfo.getLabel().toString().toUpperCase()
                                .contains(searchedText.toUpperCase())) {
                            filtered.add(appInfo);
                        }
                    }
                    adapter = (ListAppAdapter) rvListApp.getAdapter();
                }
                // Everything is redrawn, because the set of matching rows can change freely
                // between keystrokes.
                adapter.setApps(filtered);
                rvListApp.getAdapter().notifyDataSetChanged();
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
                // A fresh list is built and handed over on the UI thread, so the search listener
                // never sees a half-filled shared list.
                final ArrayList<AppInfo> loadedApps = new ArrayList<>();
                // The PackageManager query runs here so it does not block the UI thread.
                ArrayList<AppInfo> installedApps = queryInstalledApps();
                // apps and the list given to the adapter are separate ArrayList objects holding
                // the same AppInfo items. For the item size, a 1080-pixel-wide screen gives 1080 /
                // 4 = 270 pixels, using integer division.
                loadedApps.addAll(installedApps);
                // Four columns, each a quarter of the screen width
                final ListAppAdapter adapter = new ListAppAdapter(installedApps,
                        ActionHelper.getScreenWidth(ListAppActivity.this) / 4);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned together with the adapter on the UI thread, the same thread the
                        // search listener runs on.
                        apps = loadedApps;
                        rvListApp.setAdapter(adapter);
                        // The spinner stops only once the new adapter is in place.
                        srl.setRefreshing(false);
                    }
                });
            }
        }).start();
    }

    private ArrayList<AppInfo> queryInstalledApps() {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> listInstalledApps = packageManager.getInstalledApplications(
                PackageManager.GET_META_DATA);
        Iterator<ApplicationInfo> iterator = listInstalledApps.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo applicationInfo = iterator.next();
            // Drops system apps that are not whitelisted, and this app itself
            if (isSystemApp(applicationInfo) && !AppInfo.splitTunnelPackages.contains(applicationInfo.packageName)
                    || applicationInfo.packageName.equals(getPackageName())) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                iterator.remove();
            } else {
                Logger.log("getListInstalledApp:" + applicationInfo.packageName + " - " + packageManager.getApplicationLabel(applicationInfo));
            }
        }
        ArrayList<AppInfo> mAppsList = new ArrayList<>();
        for (ApplicationInfo applicationInfo : listInstalledApps) {
            AppInfo appInfo = new AppInfo(applicationInfo, packageManager);
            // Items are built with no selection state, since this grid does not mark exclusions.
            mAppsList.add(appInfo);
        }
        Collections.sort(mAppsList, (a, b) -> compareByRank(a, b));
        return mAppsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind has to follow setContentView to find the views; setupViews runs before loadApps so
        // the grid layout exists before an adapter is set.
        setContentView(R.layout.activity_list_app);
        ButterKnife.bind(this);
        setupViews();
        loadApps();
    }
}
