/*
 * Lists server countries in a RecyclerView and reports the tapped Country to the listener given at
 * construction. Until setCountries runs the list is null and the row count is zero. setCountries
 * copies its input into a fresh ArrayList, so later changes to the caller's list do not show, and
 * then redraws everything. Each row turns the country's getCountry value into a ServerLocation to
 * get its display name and flag.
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

import com.anchorfree.hydrasdk.api.data.Country;
import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.model.ServerLocation;

import java.util.ArrayList;
import java.util.List;

public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.ViewHolder> {

    private OnCountrySelectedListener listener;
    private List<Country> countries;

    public RegionListAdapter(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list means no countries have been set yet, so the count is zero instead of
        // throwing.
        return countries != null ? countries.size() : 0;
    }

    @Override
    public RegionListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RegionListAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(RegionListAdapter.ViewHolder viewHolder, int i) {
        viewHolder.bind(countries.get(i));
    }

    public void setCountries(List<Country> countries) {
        // Copying decouples the adapter from the caller's list. A null argument throws in addAll.
        this.countries = new ArrayList<>();
        this.countries.addAll(countries);
        notifyDataSetChanged();
    }

    public RegionListAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.region_list_item, parent, false);
        return new RegionListAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.region_title) TextView regionTitle;
        @BindView(R.id.region_icon) ImageView regionFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Country country) {
            // When getCountry returns null, no ServerLocation is built and a fixed placeholder
            // title is shown.
            if (country.getCountry() != null) {
                ServerLocation location = toRegionInfo(country);
                regionTitle.setText(location.getName());
                regionFlag.setImageResource(location.getFlagRes());
            } else {
                regionTitle.setText("unknown(null)");
            }
            // The listener is not null-checked, so the constructor must receive a non-null one. It
            // gets the raw Country, including one whose getCountry value is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCountrySelected(country);
                }
            });
        }

        /**
         * Passes the row view's context along with the getCountry value.
         */
        public ServerLocation toRegionInfo(Country src){
			return new ServerLocation(src.getCountry(), itemView.getContext());
        }
    }

    public interface OnCountrySelectedListener{
        void onCountrySelected(Country country);
    }
}
