/*
 * Shows a strip of launchable apps in a RecyclerView, forcing every cell to a width the caller
 * supplies. Tapping a cell logs a quick_open_app event with the app's label and package through
 * MainApplication. It then starts the app's launch intent when the package manager has one. The
 * adapter shares the caller's list, and clearApps empties that same list.
 */
package com.bradaza.hydraclient.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.klmobile.maxvpnpro.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bradaza.hydraclient.MainApplication;
import com.bradaza.hydraclient.model.AppInfo;

import java.util.List;

public class ListAppAdapter extends RecyclerView.Adapter<ListAppAdapter.AppViewHolder>{

	/**
	 * Width, as a LayoutParams value, written into every cell's container on bind, overriding the
	 * width in the layout file.
	 */
	int itemWidth;
	List<AppInfo> apps;
	
	public ListAppAdapter(List<AppInfo> apps, int itemWidth) {
		this.apps = apps;
		this.itemWidth = itemWidth;
	}
	
	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
		return inflateViewHolder(parent, pos);
	}
	
	@Override
	public void onBindViewHolder(AppViewHolder holder, int pos) {
		bindItem(holder, pos);
	}
	
	public void bindItem(AppViewHolder holder, int position) {
		holder.bind(apps.get(position));
	}
	
	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}
	
	public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.app_item, parent, false);
		return new AppViewHolder(v);
	}
	
	class AppViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.iv_app_icon) RoundedImageView ivAppIcon;
		@BindView(R.id.tv_app_name) TextView tvAppName;
		@BindView(R.id.item_parent) View itemParent;
		
		public AppViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
		
		public void bind(final AppInfo appInfo) {
			// Set on every bind so that recycled cells also get the width.
			itemParent.getLayoutParams().width = itemWidth;
			ivAppIcon.setImageDrawable(appInfo.getIcon());
			tvAppName.setText(appInfo.getLabel().toString());
			itemParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logging requires the cell's context to be an AppCompatActivity whose
					// Application is a MainApplication; otherwise the casts throw before the app
					// is launched.
					Bundle bundle = new Bundle();
					bundle.putString("app_name", appInfo.getLabel().toString());
					bundle.putString("app_package", appInfo.getPackageName());
					((MainApplication)((AppCompatActivity)v.getContext()).getApplication())
							.logEvent("quick_open_app", bundle);
					Intent intent = v.getContext().getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
					// getLaunchIntentForPackage returns null for packages with no launcher entry,
					// so for those the tap only logs the event.
					if (intent != null) {
						v.getContext().startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Empties the list the caller passed in rather than a copy, then redraws every row.
	 */
	public void clearApps() {
		apps.clear();
		notifyDataSetChanged();
	}
}
