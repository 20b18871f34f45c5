/*
 * Binds the dialog's list and spinner fields to views found under a given root view, and clears
 * them again on unbind.
 */
package com.bradaza.hydraclient.dialog;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;

public class RegionChooserDialog_ViewBinding implements Unbinder {
    private RegionChooserDialog target;

    public RegionChooserDialog_ViewBinding(RegionChooserDialog target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.regions_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.regions_progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        RegionChooserDialog target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progressBar = null;
    }
}
