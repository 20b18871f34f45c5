/*
 * Finds a website row's text view and remove button by id and stores them in the holder, nulling
 * them on unbind. The button is kept as a plain View, so only its presence is checked.
 */
package com.bradaza.hydraclient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;

public class WebsiteAdapter$WebsiteViewHolder_ViewBinding implements Unbinder {
  private WebsiteAdapter.WebsiteViewHolder target;

  public WebsiteAdapter$WebsiteViewHolder_ViewBinding(WebsiteAdapter.WebsiteViewHolder target,
      View source) {
    this.target = target;

    target.tvWebsite = Utils.findRequiredViewAsType(source, R.id.tvWebsite, "field 'tvWebsite'", TextView.class);
    target.btRemove = Utils.findRequiredView(source, R.id.btRemove, "field 'btRemove'");
  }

  @Override
  public void unbind() {
    WebsiteAdapter.WebsiteViewHolder target = this.target;
    // After the first unbind target is null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWebsite = null;
    target.btRemove = null;
  }
}
