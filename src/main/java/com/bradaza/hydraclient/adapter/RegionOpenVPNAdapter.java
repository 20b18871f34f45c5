/*
 * Shows a list of ServerLocation entries in a RecyclerView using the same row layout as the
 * country list, and passes the tapped entry to an optional listener. The list is held by reference
 * and has no setter. Changing the rows therefore means changing the caller's list and then calling
 * a notify method.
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
import com.bradaza.hydraclient.model.ServerLocation;

import java.util.List;

public class RegionOpenVPNAdapter extends RecyclerView.Adapter<RegionOpenVPNAdapter.ViewHolder>{

	private List<ServerLocation> regions;
	private OnRegionSelectedListener listener;

	public RegionOpenVPNAdapter(List<ServerLocation> regions, OnRegionSelectedListener listener) {
		this.regions = regions;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// The regions list must be non-null from construction, since it is dereferenced here
		// without a check.
		return regions.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindItem(holder, position);
	}

	public void bindItem(ViewHolder viewHolder, int i) {
		viewHolder.bind(regions.get(i));
	}

	public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.region_list_item, parent, false);
		return new ViewHolder(view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.region_title) TextView regionTitle;
		@BindView(R.id.region_icon) ImageView regionFlag;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(final ServerLocation location) {
			regionTitle.setText(location.getName());
			regionFlag.setImageResource(location.getFlagRes());
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A null listener is allowed; taps are then ignored.
					if(listener != null) {
						listener.onRegionSelected(location);
					}
				}
			});
		}
	}

	public interface OnRegionSelectedListener{
		void onRegionSelected(ServerLocation location);
	}
}
