package com.bradaza.hydraclient.dialog;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.klmobile.maxvpnpro.R;

public class RegionChooserDialog_ViewBinding implements Unbinder {
    private RegionChooserDialog target;

    public RegionChooserDialog_ViewBinding(RegionChooserDialog target, View source) {
        this.target = target;
        target.regionsRecyclerView = butterknife.a.b_2.a(source, R.id.regions_recycler_view, "field 'regionsRecyclerView'", RecyclerView.class);
        target.regionsProgressBar = butterknife.a.b_2.a(source, R.id.regions_progress, "field 'regionsProgressBar'", ProgressBar.class);
    }
}
