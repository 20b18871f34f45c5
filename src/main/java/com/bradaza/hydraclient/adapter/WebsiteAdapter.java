/*
 * Shows an editable list of website strings in a RecyclerView, with each row passing taps to a
 * listener. Tapping the row reports a click. Tapping its remove button first deletes the entry
 * from the shared list and animates its removal, then reports the removal. The list is the
 * caller's own ArrayList, so removals here change it directly.
 */
package com.bradaza.hydraclient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.klmobile.maxvpnpro.R;

import java.util.ArrayList;

public class WebsiteAdapter extends RecyclerView.Adapter<WebsiteAdapter.WebsiteViewHolder> {
    private ArrayList<String> websites;
    private OnWebsiteActionListener listener;

    public WebsiteAdapter(ArrayList<String> websites, OnWebsiteActionListener listener) {
        this.websites = websites;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The websites list must be non-null from construction.
        return websites.size();
    }

    @Override
    public WebsiteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(WebsiteViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(WebsiteAdapter.WebsiteViewHolder holder, int position) {
        holder.bind(websites.get(position));
    }

    public WebsiteAdapter.WebsiteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.iitem_website, parent, false);
        return new WebsiteAdapter.WebsiteViewHolder(v);
    }

    public interface OnWebsiteActionListener {
        void onWebsiteClicked(String website);
        void onWebsiteRemoved(String website);
    }

    class WebsiteViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvWebsite) TextView tvWebsite;
        @BindView(R.id.btRemove) View btRemove;

        public WebsiteViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(String website) {
            tvWebsite.setText(website);
            // One listener serves both the row and its remove button; handleAction tells them
            // apart by the clicked view's id.
            View.OnClickListener viewClickListener = v -> {
                handleAction(website, v);
            };

            btRemove.setOnClickListener(viewClickListener);
            itemView.setOnClickListener(viewClickListener);
        }

        private void handleAction(String website, View v) {
            if (v.getId() == R.id.btRemove) {
                // The index is found at tap time by value, so earlier removals that shifted
                // positions do not matter. With duplicates, such as two entries of the same string
                // at indexes 1 and 4, indexOf returns 1, so the first copy is removed.
                int indexOf = websites.indexOf(website);
                websites.remove(indexOf);
                // Notifying after the removal means RecyclerView already reads the reduced count
                // when it animates.
                notifyItemRemoved(indexOf);
                // The listener hears of the removal only after the adapter is updated. It is not
                // null-checked, so a non-null listener is required.
                listener.onWebsiteRemoved(website);
            } else {
                listener.onWebsiteClicked(website);
            }
        }
    }
}
