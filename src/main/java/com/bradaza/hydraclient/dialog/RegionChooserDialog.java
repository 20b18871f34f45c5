/*
 * Shows a list of countries in a dialog and passes the user's choice to the hosting context.
 * showWithRegions stores a given list, wires the views in initViews, then shows the dialog.
 * initViews either fills the adapter from that list or asks the SDK for countries, showing a
 * spinner in place of the list until the reply comes. Taps come back from the adapter to
 * onCountrySelected, which passes the country on and dismisses the dialog. Both entry points do
 * nothing while a Main2Activity or HydraActivity host is paused.
 */
package com.bradaza.hydraclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.activity.HydraActivity;
import com.bradaza.hydraclient.activity.Main2Activity;
import com.bradaza.hydraclient.adapter.RegionListAdapter;
import com.bradaza.hydraclient.util.ActionHelper;

import java.util.List;

public class RegionChooserDialog extends Dialog implements RegionListAdapter.OnCountrySelectedListener {
    private Context context;
    private RegionChooserDialog.CountrySelectListener listener;

    /**
     * Given by showWithRegions; when it is null or empty, initViews fetches countries from the SDK
     * instead.
     */
    private List<Country> regions;
    private RegionListAdapter adapter;

    RecyclerView recyclerView;
    ProgressBar progressBar;

    public RegionChooserDialog(Context context) {
        super(context);
        this.context = context;
        if (this.context instanceof RegionChooserDialog.CountrySelectListener) {
            listener = (RegionChooserDialog.CountrySelectListener) this.context;
        }
        // Both calls are made here so the views exist before initViews looks them up by id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_region_chooser);
    }

    private void loadRegions() {
        showLoading();
        HydraSdk.countries(new com.anchorfree.hydrasdk.callbacks.Callback<List<Country>>() {
            @Override
            public void failure(HydraException e) {
                // On failure the dialog just closes without showing an error.
                hideLoading();
                dismiss();
            }

            @Override
            public void success(List<Country> countries) {
                hideLoading();
                adapter.setCountries(countries);
                if (context == null) {
                    return;
                }
                // The fetched list goes to the host only when the host's own list is null or
                // empty, so an existing host list is kept.
                if (context instanceof Main2Activity && (((Main2Activity) context).getCountries() == null || ((Main2Activity) context).getCountries().isEmpty())) {
                    ((Main2Activity) context).setCountries(countries);
                }
                if (context instanceof HydraActivity && (((HydraActivity) context).getCountries() == null || ((HydraActivity) context).getCountries().isEmpty())) {
                    ((HydraActivity) context).setCountries(countries);
                }
            }
        });
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void initViews() {
        // Only initViews creates the views and the adapter, so loadRegions, showLoading and
        // hideLoading need it to run first.
        progressBar = findViewById(R.id.regions_progress);
        recyclerView = findViewById(R.id.regions_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RegionListAdapter(this);
        recyclerView.setAdapter(adapter);

        if (regions != null && !regions.isEmpty()) {
            hideLoading();
            adapter.setCountries(regions);
        } else {
            loadRegions();
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        // A tap while the host is paused is dropped, and the dialog stays open.
        if (context instanceof Main2Activity && ((Main2Activity) context).paused) return;
        if (context instanceof HydraActivity && ((HydraActivity) context).paused) return;

        listener.onCountrySelected(country);
        dismiss();
    }

    public void setRegions(List<Country> regions) {
        this.regions = regions;
    }

    public void showWithRegions(List<Country> regions) {
        if (context instanceof Main2Activity && ((Main2Activity) context).paused) return;
        if (context instanceof HydraActivity && ((HydraActivity) context).paused) return;

        setRegions(regions);
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        show();

        Window window = getWindow();
        // The width is applied after show(). On a 1080-pixel-wide screen, 1080 × 0.95 gives 1026
        // pixels, and the height wraps the content. The context must be an Activity for this cast
        // to work.
        window.setLayout((int) (ActionHelper.getScreenWidth((Activity) context) * 0.95d), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The constructor picks up a host context that implements this interface.
     */
    public interface CountrySelectListener {
        void onCountrySelected(Country country);
    }
}
