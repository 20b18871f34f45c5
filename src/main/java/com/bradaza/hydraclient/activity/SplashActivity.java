/*
 * Shows a splash screen that prepares the VPN client in the background during a fixed delay and
 * then hands off to the next screen. onCreate starts an interstitial load if one is needed, draws
 * the background, and signs in anonymously when no session exists. It then fetches the country
 * list into Preferences and asks the SDK for the VPN state. That state is kept in vpnConnected,
 * which the SDK callback writes and the timer reads. onResume starts a 2.5 second timer whose
 * finish picks the next activity from that flag, and onPause cancels the timer.
 */
package com.bradaza.hydraclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.MainApplication;
import com.bradaza.hydraclient.util.Preferences;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.ivBackground) ImageView ivBackground;

    /**
     * Recreated on every onResume and cancelled on every onPause, so the hand-off comes only after
     * an unbroken 2.5 s in the foreground.
     */
    CountDownTimer splashTimer;
    /**
     * Set by the VPN-state callback and read when the timer finishes; if the callback has not
     * arrived by then, it is still false and Main2Activity opens.
     */
    boolean vpnConnected = false;

    /**
     * Requests an interstitial only when the application holds one that has not loaded yet, so
     * coming back to the splash does not reload an ad already loaded.
     */
    private void loadAd() {
        if(((MainApplication)getApplication()).getInterstitialAd() != null) {
            if (!((MainApplication) getApplication()).getInterstitialAd().isLoaded())
                ((MainApplication) getApplication()).getInterstitialAd().loadAd(buildAdRequest());
        }
    }

    // Ad request with the registered test devices
    private AdRequest buildAdRequest() {
        return new AdRequest.Builder()
                .addTestDevice("2339AF4BA21E5CA2612E160845A2C758")
                .addTestDevice("AA76BCB17065725CC921FF3121F354FB")
                .addTestDevice("2339AF4BA21E5CA2612E160845A2C758")
                .addTestDevice("24FD0777473912ACF69EFC95CACE40D0")
                .addTestDevice("047ABE612516ECF99831E99835068459")
                .build();
    }

    /**
     * Countries are fetched only from the success callback, so that fetch always follows a
     * completed login.
     */
    private void loginUser() {
        HydraSdk.login(AuthMethod.anonymous(), new Callback<User>() {
            @Override
            public void success(User data) {
                loadCountries();
            }

            @Override
            public void failure(HydraException ex) {

            }
        });
    }

    private void loadCountries() {
        HydraSdk.countries(new Callback<List<Country>>() {
            @Override
            public void failure(HydraException ex) {

            }

            @Override
            public void success(List<Country> data) {
                Preferences.saveHydraCountries(SplashActivity.this, data);
            }
        });
    }


    private void cancelTimer() {
        if (splashTimer != null) {
            splashTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        loadAd();
        Glide.with(this).load(R.drawable.test_bg)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(ivBackground);
        // Already signed in: skip the login and refresh the country list directly.
        if(!HydraSdk.isLoggedIn()) {
            loginUser();
        }else{
            loadCountries();
        }
        HydraSdk.getVpnState(new Callback<VPNState>() {
            @Override
            public void failure(HydraException ex) {

            }

            @Override
            public void success(VPNState data) {
                // Only CONNECTED routes to HydraActivity; every other state counts as not
                // connected.
                vpnConnected = data.equals(VPNState.CONNECTED);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels any timer left from an earlier resume before the reference is replaced, so two
        // timers never run at once.
        cancelTimer();
        // After the splash delay, go straight to the VPN screen when already connected
        splashTimer = new CountDownTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(vpnConnected){
                    startActivity(new Intent(SplashActivity.this, HydraActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, Main2Activity.class));
                }
                // Finishing removes the splash, so Back from the next screen does not return to
                // it.
                finish();
            }
        }.start();
    }
}
