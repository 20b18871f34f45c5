/*
 * Looks up the three views of one excluded-app row by id and stores them in the holder's fields,
 * then clears those fields again on unbind. Each lookup goes through findRequiredViewAsType, which
 * throws an exception naming the field if the id is absent from the row or the view has a
 * different type.
 */
package com.bradaza.hydraclient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;

public class ExceptAppAdapter$ExceptAppViewHolder_ViewBinding implements Unbinder {
  private ExceptAppAdapter.ExceptAppViewHolder target;

  public ExceptAppAdapter$ExceptAppViewHolder_ViewBinding(ExceptAppAdapter.ExceptAppViewHolder target,
      View source) {
    this.target = target;

    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.ivDisabled = Utils.findRequiredViewAsType(source, R.id.iv_disabled, "field 'ivDisabled'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExceptAppAdapter.ExceptAppViewHolder target = this.target;
    // Unbind works only once per binding. The first call nulls target, so a second call throws
    // here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvAppName = null;
    target.ivDisabled = null;
  }
}
