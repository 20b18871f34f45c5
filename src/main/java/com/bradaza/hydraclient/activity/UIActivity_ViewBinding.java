/*
 * Wires UIActivity's toolbar, text views and progress bars from the inflated layout and attaches
 * click handlers for the login, connect and server-chooser buttons. The constructor looks up each
 * required view and throws if one is missing or of the wrong type. Clicks go through debouncing
 * listeners to the activity's handler methods. The three clickable views are also kept in fields
 * here, so unbind can detach their listeners after it clears the activity's view fields.
 */
package com.bradaza.hydraclient.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.klmobile.maxvpnpro.R;

public class UIActivity_ViewBinding implements Unbinder {
  private UIActivity target;

  /**
   * Kept only so unbind can remove the listener after the activity's own field for this view has
   * been nulled.
   */
  private View serverBtnView;

  private View connectBtnView;

  private View loginBtnView;

  public UIActivity_ViewBinding(final UIActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up once as a plain View, then cast for the field and reused for the listener, so one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtnTextView' and method 'onLoginBtnClick'");
    target.loginBtnTextView = Utils.castView(view, R.id.login_btn, "field 'loginBtnTextView'", TextView.class);
    loginBtnView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap calls onLoginBtnClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginBtnClick(clicked);
      }
    });
    target.loginStateTextView = Utils.findRequiredViewAsType(source, R.id.login_state, "field 'loginStateTextView'", TextView.class);
    target.loginProgressBar = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'loginProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.connect_btn, "field 'connectBtnTextView' and method 'onConnectBtnClick'");
    target.connectBtnTextView = Utils.castView(view, R.id.connect_btn, "field 'connectBtnTextView'", TextView.class);
    connectBtnView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onConnectBtnClick(clicked);
      }
    });
    target.connectionStateTextView = Utils.findRequiredViewAsType(source, R.id.connection_state, "field 'connectionStateTextView'", TextView.class);
    target.connectionProgressBar = Utils.findRequiredViewAsType(source, R.id.connection_progress, "field 'connectionProgressBar'", ProgressBar.class);
    target.trafficStats = Utils.findRequiredViewAsType(source, R.id.traffic_stats, "field 'trafficStats'", TextView.class);
    target.trafficLimitTextView = Utils.findRequiredViewAsType(source, R.id.traffic_limit, "field 'trafficLimitTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.optimal_server_btn, "field 'currentServerBtn' and method 'onServerChooserClick'");
    target.currentServerBtn = Utils.castView(view, R.id.optimal_server_btn, "field 'currentServerBtn'", TextView.class);
    serverBtnView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onServerChooserClick(clicked);
      }
    });
    target.selectedServerTextView = Utils.findRequiredViewAsType(source, R.id.selected_server, "field 'selectedServerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    UIActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.loginBtnTextView = null;
    target.loginStateTextView = null;
    target.loginProgressBar = null;
    target.connectBtnTextView = null;
    target.connectionStateTextView = null;
    target.connectionProgressBar = null;
    target.trafficStats = null;
    target.trafficLimitTextView = null;
    target.currentServerBtn = null;
    target.selectedServerTextView = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes after unbinding.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    connectBtnView.setOnClickListener(null);
    connectBtnView = null;
    serverBtnView.setOnClickListener(null);
    serverBtnView = null;
  }
}
