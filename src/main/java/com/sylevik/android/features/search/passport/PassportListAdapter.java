/*
 * Lists countries by name in a RecyclerView and hands the tapped Country to the listener given at
 * construction. setItems copies the caller's list into the adapter's own and redraws every row.
 * Each ViewHolder, as an inner class, reads that list and listener directly when clicked.
 */
package com.sylevik.android.features.search.passport;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.models.Country;

import java.util.ArrayList;
import java.util.List;

public class PassportListAdapter extends RecyclerView.Adapter<PassportListAdapter.ViewHolder> {

    /**
     * Owned by the adapter: setItems copies into it, so later changes to the caller's list show
     * only after setItems runs again.
     */
    private List<Country> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public PassportListAdapter(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_passport, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(mItems.get(position).name);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<Country> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Country selected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_passport_name);
            name.setTypeface(TypeFace.RegularMontserratTypeFace(itemView.getContext()));
            // The click listener is attached once per holder, not per bind, so onClick must look
            // up the row at click time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when clicked, so a holder reused for another row reports that
            // row's country.
            mListener.onItemClick(mItems.get(getLayoutPosition()));
        }
    }
}
