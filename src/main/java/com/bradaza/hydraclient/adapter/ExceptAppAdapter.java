/*
 * Shows installed apps as a RecyclerView list in which tapping a row toggles whether that app is
 * excluded. A click flips the AppInfo selected flag, writes the change to Preferences, and mirrors
 * it in the excludedPackages list. It then tells the hosting activity and redraws that row. Both
 * lists are kept by reference from the constructor, so the caller sees every change made here.
 */
package com.bradaza.hydraclient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.activity.ExceptAppActivity;
import com.bradaza.hydraclient.model.AppInfo;
import com.bradaza.hydraclient.util.Preferences;

import java.util.List;

public class ExceptAppAdapter extends RecyclerView.Adapter<ExceptAppAdapter.ExceptAppViewHolder> {
	List<AppInfo> apps;
	List<String> excludedPackages;

	public ExceptAppAdapter(List<AppInfo> apps, List<String> excludePackages) {
		this.apps = apps;
		this.excludedPackages = excludePackages;
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public ExceptAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(ExceptAppViewHolder appViewHolder, int i) {
		bindItem(appViewHolder, i);
	}

	public void bindItem(ExceptAppAdapter.ExceptAppViewHolder holder, int position) {
		holder.bind(apps.get(position), position);
	}

	/**
	 * Replaces the backing list without any notify call, so the caller must notify the adapter for
	 * the new list to appear.
	 */
	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}

	public ExceptAppAdapter.ExceptAppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_except_list, parent, false);
		return new ExceptAppAdapter.ExceptAppViewHolder(v);
	}

	class ExceptAppViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.iv_app_icon)
		ImageView ivAppIcon;
		@BindView(R.id.tv_app_name)
		TextView tvAppName;
		@BindView(R.id.iv_disabled)
		ImageView ivDisabled;

		public ExceptAppViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(final AppInfo appInfo, final int position) {
			ivAppIcon.setImageDrawable(appInfo.getIcon());
			tvAppName.setText(appInfo.getLabel().toString());

			// Both states are set explicitly because recycled holders keep the visibility left by
			// the previous row they showed.
			ivDisabled.setVisibility(appInfo.isSelected() ? View.VISIBLE : View.GONE);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All three updates happen before the activity callback, so updateExcludedList
					// sees the new selected state. The callback casts the row's context to
					// ExceptAppActivity, so a row shown in any other context throws
					// ClassCastException.
					if (appInfo.isSelected()) {
						Preferences.removeExceptApp(v.getContext(), appInfo.getPackageName());
						excludedPackages.remove(appInfo.getPackageName());
						appInfo.setSelected(false);
					} else {
						Preferences.addExceptApp(v.getContext(), appInfo.getPackageName());
						excludedPackages.add(appInfo.getPackageName());
						appInfo.setSelected(true);
					}
					((ExceptAppActivity) v.getContext()).updateExcludedList(appInfo);
					// Only this row is redrawn, to swap the disabled marker. The position used is
					// the one captured when the row was bound.
					notifyItemChanged(position);
				}
			});
		}
	}
}
