/*
 * Runs a single screen that signs in anonymously, starts or ends a VPN session for the chosen
 * country, and shows the sign-in state, the connection state and the traffic figures. Each button
 * handler shows its progress bar and makes an asynchronous SDK call. When the call returns, the
 * handler either calls updateUi, which reads the state back from the SDK and hides the bars, or
 * calls showError, which hides only the connection bar and shows the message. The country picked
 * in the dialog is kept in selectedCountry and is read only when a new session config is built.
 * updateUi chains two callbacks: the VPN state first, then the remaining traffic.
 */
package com.bradaza.hydraclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.SessionConfig;
import com.anchorfree.hydrasdk.api.AuthMethod;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.api.data.ServerCredentials;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.api.response.User;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.dialog.RegionChooserDialog;
import com.bradaza.hydraclient.model.ServerLocation;
import com.bradaza.hydraclient.util.ByteFormatter;

import java.util.ArrayList;

/**
 * Login and connect screen: signs in to the SDK, starts or ends a session in the chosen country
 * and shows the state and the remaining traffic.
 */
public class UIActivity extends AppCompatActivity implements RegionChooserDialog.CountrySelectListener {
    @BindView(R.id.main_toolbar) Toolbar toolbar;
    @BindView(R.id.login_btn) TextView loginBtnTextView;
    @BindView(R.id.login_state) TextView loginStateTextView;
    @BindView(R.id.login_progress) ProgressBar loginProgressBar;
    @BindView(R.id.connect_btn) TextView connectBtnTextView;
    @BindView(R.id.connection_state) TextView connectionStateTextView;
    @BindView(R.id.connection_progress) ProgressBar connectionProgressBar;
    @BindView(R.id.traffic_stats) TextView trafficStats;
    @BindView(R.id.traffic_limit) TextView trafficLimitTextView;
    @BindView(R.id.optimal_server_btn) TextView currentServerBtn;
    @BindView(R.id.selected_server) TextView selectedServerTextView;

    // Empty means the optimal location.
    private String selectedCountry = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui);
        // Binding must come after setContentView; before it, every @BindView field is null and the
        // updateUi call below would fail.
        ButterKnife.bind(this);
        // The label matches selectedCountry starting empty, which stands for the optimal location.
        selectedServerTextView.setText(R.string.optimal_location);
        updateUi();
    }

    @OnClick(R.id.login_btn)
    void onLoginBtnClick(View view) {
        // Both outcomes below go through updateUi, which hides this bar again.
        loginProgressBar.setVisibility(View.VISIBLE);
        HydraSdk.login(AuthMethod.anonymous(), new Callback<User>() {
            @Override
            public void success(User user) {
                updateUi();
            }

            @Override
            public void failure(HydraException error) {
                updateUi();
                // Set after updateUi so that the error text replaces the logged-in or logged-out
                // text that updateUi just wrote.
                loginStateTextView.setText(error.getMessage());
            }
        });
    }

    @OnClick(R.id.connect_btn)
    void onConnectBtnClick(View view) {
        connectionProgressBar.setVisibility(View.VISIBLE);
        // The branch depends on the state at the moment of the tap: CONNECTED takes the first
        // path, and any other state builds a new session config.
        HydraSdk.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(VPNState state) {
                if (state == VPNState.CONNECTED) {
                    HydraSdk.a("m_ui", new com.anchorfree.hydrasdk.a.c_2() {
                        @Override
                        public void a() {
                            updateUi();
                        }

                        @Override
                        public void a(HydraException error) {
                            showError(error);
                        }
                    });
                } else {
                    // The config carries the tag "m_ui" and selectedCountry, which is still empty
                    // if the user picked nothing.
                    HydraSdk.a(new SessionConfig.a_2().b("m_ui").c(selectedCountry).b(), new Callback<ServerCredentials>() {
                        @Override
                        public void success(ServerCredentials credentials) {
                            updateUi();
                        }

                        @Override
                        public void failure(HydraException error) {
                            showError(error);
                        }
                    });
                }
            }

            @Override
            public void failure(HydraException error) {
                showError(error);
            }
        });
    }

    @OnClick(R.id.optimal_server_btn)
    void onServerChooserClick(View view) {
        // The dialog gets an empty list. Any choice comes back through onCountrySelected, because
        // this activity implements RegionChooserDialog.CountrySelectListener.
        new RegionChooserDialog(this).showWithRegions(new ArrayList<>());
    }

    @Override
    public void onCountrySelected(Country country) {
        // Only the stored choice changes, and no session is started or switched here. The choice
        // is used on the next connect tap made while not CONNECTED.
        selectedCountry = country.getCountry();
        // The label comes from ServerLocation, so an unknown code shows its fallback name;
        // LocalRulesTest shows that an unknown code yields "".
        selectedServerTextView.setText(new ServerLocation(selectedCountry, this).getName());
    }

    private void showError(HydraException error) {
        // The login bar is left as it is; only updateUi hides it.
        connectionProgressBar.setVisibility(View.GONE);
        connectionStateTextView.setText(error.getMessage());
    }

    private void updateUi() {
        loginProgressBar.setVisibility(View.GONE);
        // This reads the sign-in state synchronously, so it is shown before the state callback
        // below returns.
        loginStateTextView.setText(HydraSdk.isLoggedIn() ? R.string.logged_in : R.string.logged_out);
        HydraSdk.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(VPNState state) {
                connectionProgressBar.setVisibility(View.GONE);
                // The raw enum constant name is shown as the state text.
                connectionStateTextView.setText(state.name());
                // This uses the same CONNECTED test as onConnectBtnClick, so the label names the
                // action that the next tap will take.
                connectBtnTextView.setText(state == VPNState.CONNECTED ? R.string.disconnect : R.string.connect);
                // Traffic is asked for only after the state call succeeds. A failure of either
                // call leaves the earlier texts on screen.
                HydraSdk.a(new Callback<RemainingTraffic>() {
                    @Override
                    public void success(RemainingTraffic traffic) {
                        // The false flag gives binary units; for example, 1536 × 1024 bytes
                        // becomes "1.5 MiB" in LocalRulesTest.
                        trafficStats.setText(ByteFormatter.formatBytes(traffic.getTrafficUsed(), false));
                        // An unlimited plan shows the unlimited text in place of any limit figure.
                        if (traffic.isUnlimited()) {
                            trafficLimitTextView.setText(R.string.unlimited);
                        } else {
                            trafficLimitTextView.setText(ByteFormatter.formatBytes(traffic.getTrafficLimit(), false));
                        }
                    }

                    @Override
                    public void failure(HydraException error) {
                    }
                });
            }

            @Override
            public void failure(HydraException error) {
            }
        });
    }
}
