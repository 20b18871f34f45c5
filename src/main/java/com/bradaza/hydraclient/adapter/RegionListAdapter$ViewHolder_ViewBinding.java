/*
 * Finds the title and flag views of one country row by id and stores them in the holder, nulling
 * them again on unbind. Each lookup throws if the id is missing or has the wrong view type.
 */
package com.bradaza.hydraclient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;

public class RegionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegionListAdapter.ViewHolder target;

  public RegionListAdapter$ViewHolder_ViewBinding(RegionListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.regionTitle = Utils.findRequiredViewAsType(source, R.id.region_title, "field 'regionTitle'", TextView.class);
    target.regionFlag = Utils.findRequiredViewAsType(source, R.id.region_icon, "field 'regionFlag'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw.
    this.target = null;

    target.regionTitle = null;
    target.regionFlag = null;
  }
}
