/*
 * Looks up ListAppActivity's refresh layout, grid and search box by id and clears them on unbind.
 * A missing view or one of another type makes the constructor fail at once.
 */
package com.bradaza.hydraclient.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;

public class ListAppActivity_ViewBinding implements Unbinder {
    private ListAppActivity target;

    public ListAppActivity_ViewBinding(ListAppActivity target, View source) {
        this.target = target;

        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
        target.rvListApp = Utils.findRequiredViewAsType(source, R.id.rv_apps, "field 'rvListApp'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        ListAppActivity target = this.target;
        // Calling unbind twice throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srl = null;
        target.rvListApp = null;
        target.etSearch = null;
    }
}
