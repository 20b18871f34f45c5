/*
 * Connects HydraActivity's layout to its fields and click handlers. The constructor finds each
 * view by id and, where the activity has a field for it, stores it there. For each clickable view
 * it wraps the matching activity method in a DebouncingOnClickListener. Each clickable view is
 * also kept in a private field here so unbind can later detach its listener. unbind may run only
 * once: it nulls the activity's fields, removes every listener the constructor attached and drops
 * its own references.
 */
package com.bradaza.hydraclient.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.klmobile.maxvpnpro.R;
import com.skyfishjy.library.RippleBackground;

public class HydraActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already released.
   */
  private HydraActivity target;

  /**
   * Each view reference is kept so the listener can be detached later.
   */
  private View viewBtConnect;

  private View viewTvIp;

  private View viewBtRemoveAds;

  /**
   * Holds the flOpenWeb2 view, which is also the activity's flOpenWeb field; viewFlOpenWeb below
   * holds the separate flOpenWeb view.
   */
  private View viewFlOpenWeb2;

  /**
   * From here on, each view is bound only for its click. The activity has no field for it, so this
   * reference is the only handle unbind has.
   */
  private View viewBtMenu;

  private View viewMnShare;

  private View viewFlOpenWeb;

  private View viewMnSpeedTest;

  private View viewMnDisallowApps;

  private View viewMnFeedback;

  private View viewMnPolicy;

  private View viewMnIp;

  private View viewBtIp;

  private View viewBtSelectCountry;

  public HydraActivity_ViewBinding(HydraActivity target, View source) {
    this.target = target;

    // The string argument names the field in the failure message raised when the view is missing
    // or is not of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_main, "field 'toolbar'", Toolbar.class);
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.rippleView, "field 'rippleView'", RippleBackground.class);
    // parentConnect stays a plain View, so no cast is made.
    target.parentConnect = Utils.findRequiredView(source, R.id.parent_connect, "field 'parentConnect'");
    View view;
    // A view with both a field and a handler is found once, then cast for the field, kept for
    // unbind and given its listener.
    view = Utils.findRequiredView(source, R.id.bt_connect, "field 'btConnect' and method 'onConnectClick'");
    target.btConnect = Utils.castView(view, R.id.bt_connect, "field 'btConnect'", TextView.class);
    viewBtConnect = view;
    // The debouncing listener ignores taps that arrive before the previous click has been handled,
    // so a quick double tap runs onConnectClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectClick();
      }
    });
    target.tvLocationInfo = Utils.findRequiredViewAsType(source, R.id.tv_location_info, "field 'tvLocationInfo'", TextView.class);
    target.tvCurrentCountryName = Utils.findRequiredViewAsType(source, R.id.tv_current_country_name, "field 'tvCurrentCountryName'", TextView.class);
    target.ivCurrentCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_current_country_flag, "field 'ivCurrentCountryFlag'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // tv_ip and mn_ip both call onIpCheckClick, so either one starts the same check.
    view = Utils.findRequiredView(source, R.id.tv_ip, "field 'tvIp' and method 'onIpCheckClick'");
    target.tvIp = Utils.castView(view, R.id.tv_ip, "field 'tvIp'", TextView.class);
    viewTvIp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIpCheckClick();
      }
    });
    // btRemoveAds is stored without a cast, so the activity field only has to be a View.
    view = Utils.findRequiredView(source, R.id.bt_remove_ads, "field 'btRemoveAds' and method 'removeAds'");
    target.btRemoveAds = view;
    viewBtRemoveAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeAds();
      }
    });
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.bannerLarge, "field 'banner'", AdView.class);
    // flOpenWeb2 and flOpenWeb both open showDialogOpenWeb, but only flOpenWeb2 fills the
    // activity's flOpenWeb field.
    view = Utils.findRequiredView(source, R.id.flOpenWeb2, "field 'flOpenWeb' and method 'showDialogOpenWeb'");
    target.flOpenWeb = view;
    viewFlOpenWeb2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDialogOpenWeb();
      }
    });
    target.clAds = Utils.findRequiredView(source, R.id.clAds, "field 'clAds'");
    view = Utils.findRequiredView(source, R.id.bt_menu, "method 'onMenuClick'");
    viewBtMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_share, "method 'shareApp'");
    viewMnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.flOpenWeb, "method 'showDialogOpenWeb'");
    viewFlOpenWeb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDialogOpenWeb();
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_speed_test, "method 'speedTest'");
    viewMnSpeedTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.speedTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_disallow_apps, "method 'setDisallowApps'");
    viewMnDisallowApps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setDisallowApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_feedback, "method 'feedback'");
    viewMnFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_policy, "method 'policy'");
    viewMnPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.policy();
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_ip, "method 'onIpCheckClick'");
    viewMnIp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIpCheckClick();
      }
    });
    // bt_ip calls showListApp, not the IP check that tv_ip and mn_ip run.
    view = Utils.findRequiredView(source, R.id.bt_ip, "method 'showListApp'");
    viewBtIp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showListApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_select_country, "method 'selectCountry'");
    viewBtSelectCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCountry();
      }
    });
  }

  @Override
  public void unbind() {
    HydraActivity target = this.target;
    // Throws on a second call, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's references are cleared so it no longer points at views of the layout being
    // released.
    target.toolbar = null;
    target.rippleView = null;
    target.parentConnect = null;
    target.btConnect = null;
    target.tvLocationInfo = null;
    target.tvCurrentCountryName = null;
    target.ivCurrentCountryFlag = null;
    target.tvVersion = null;
    target.drawerLayout = null;
    target.tvIp = null;
    target.btRemoveAds = null;
    target.rlAds = null;
    target.banner = null;
    target.flOpenWeb = null;
    target.clAds = null;

    // Each listener is an anonymous class that captures target, so it is removed before the
    // reference to its view is dropped.
    viewBtConnect.setOnClickListener(null);
    viewBtConnect = null;
    viewTvIp.setOnClickListener(null);
    viewTvIp = null;
    viewBtRemoveAds.setOnClickListener(null);
    viewBtRemoveAds = null;
    viewFlOpenWeb2.setOnClickListener(null);
    viewFlOpenWeb2 = null;
    viewBtMenu.setOnClickListener(null);
    viewBtMenu = null;
    viewMnShare.setOnClickListener(null);
    viewMnShare = null;
    viewFlOpenWeb.setOnClickListener(null);
    viewFlOpenWeb = null;
    viewMnSpeedTest.setOnClickListener(null);
    viewMnSpeedTest = null;
    viewMnDisallowApps.setOnClickListener(null);
    viewMnDisallowApps = null;
    viewMnFeedback.setOnClickListener(null);
    viewMnFeedback = null;
    viewMnPolicy.setOnClickListener(null);
    viewMnPolicy = null;
    viewMnIp.setOnClickListener(null);
    viewMnIp = null;
    viewBtIp.setOnClickListener(null);
    viewBtIp = null;
    viewBtSelectCountry.setOnClickListener(null);
    viewBtSelectCountry = null;
  }
}
