/*
 * Looks up ExceptAppActivity's three view fields by id in the inflated layout and clears them
 * again on unbind. Each lookup fails at once if its view is missing or has another type.
 */
package com.bradaza.hydraclient.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;

public class ExceptAppActivity_ViewBinding implements Unbinder {
    private ExceptAppActivity target;

    public ExceptAppActivity_ViewBinding(ExceptAppActivity target, View source) {
        this.target = target;

        target.rvApps = Utils.findRequiredViewAsType(source, R.id.rv_apps, "field 'rvApps'", RecyclerView.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        ExceptAppActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvApps = null;
        target.srl = null;
        target.etSearch = null;
    }
}
