/*
 * Looks up the icon, name and container views of one quick-launch cell by id and stores them in
 * the holder, clearing them again on unbind. The icon must be a RoundedImageView and the name a
 * TextView, or the lookup throws.
 */
package com.bradaza.hydraclient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ListAppAdapter$AppViewHolder_ViewBinding implements Unbinder {
  private ListAppAdapter.AppViewHolder target;

  public ListAppAdapter$AppViewHolder_ViewBinding(ListAppAdapter.AppViewHolder target, View source) {
    this.target = target;

    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", RoundedImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    // The container field is a plain View, so the untyped findRequiredView is enough and no cast
    // check is made.
    target.itemParent = Utils.findRequiredView(source, R.id.item_parent, "field 'itemParent'");
  }

  @Override
  public void unbind() {
    ListAppAdapter.AppViewHolder target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvAppName = null;
    target.itemParent = null;
  }
}
