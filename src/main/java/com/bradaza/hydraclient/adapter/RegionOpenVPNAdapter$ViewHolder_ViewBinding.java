/*
 * Finds the title and flag views of one region row by id and stores them in the holder, nulling
 * them on unbind. A missing id or a mismatched view type makes the lookup throw.
 */
package com.bradaza.hydraclient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;

public class RegionOpenVPNAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegionOpenVPNAdapter.ViewHolder target;

  public RegionOpenVPNAdapter$ViewHolder_ViewBinding(RegionOpenVPNAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.regionTitle = Utils.findRequiredViewAsType(source, R.id.region_title, "field 'regionTitle'", TextView.class);
    target.regionFlag = Utils.findRequiredViewAsType(source, R.id.region_icon, "field 'regionFlag'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegionOpenVPNAdapter.ViewHolder target = this.target;
    // Nulling target before the fields means a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regionTitle = null;
    target.regionFlag = null;
  }
}
