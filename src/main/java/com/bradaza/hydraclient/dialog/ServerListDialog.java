/*
 * Shows OpenVPN regions as a list in a dialog that reuses the region chooser layout. The
 * constructor sets the layout. show(List) hides the spinner, fills the list, shows the dialog and
 * then sizes its window. A tap closes the dialog and passes the region to the context, but only if
 * the context implements OnRegionSelectedListener; otherwise the choice goes nowhere.
 */
package com.bradaza.hydraclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.adapter.RegionOpenVPNAdapter;
import com.bradaza.hydraclient.model.ServerLocation;
import com.bradaza.hydraclient.util.ActionHelper;

import java.util.List;

/**
 * Lists the OpenVPN regions; a tap hands the region to the activity that opened the dialog and
 * closes it.
 */
public class ServerListDialog extends Dialog {
    private Context context;

    public ServerListDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_region_chooser);
    }

    public void show(List<ServerLocation> regions) {
        // The list is handed over complete, so the loading spinner is hidden at once.
        findViewById(R.id.regions_progress).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.regions_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RegionOpenVPNAdapter(regions, region -> {
            dismiss();
            if (context instanceof RegionOpenVPNAdapter.OnRegionSelectedListener) {
                ((RegionOpenVPNAdapter.OnRegionSelectedListener) context).onRegionSelected(region);
            }
        }));
        setCanceledOnTouchOutside(true);
        show();
        // The window is sized after show(). Its width is 95% of the screen, so 1080 px gives 1026
        // px. The context must be an Activity or this cast throws.
        getWindow().setLayout((int) (ActionHelper.getScreenWidth((Activity) context) * 0.95d), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
