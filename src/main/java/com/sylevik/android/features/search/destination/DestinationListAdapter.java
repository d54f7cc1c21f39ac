/*
 * Shows destinations as "city, country" rows and reports the tapped one to a listener given at
 * construction. setItems replaces the whole list. Each row holder is an inner class, so it reads
 * the adapter's context, items and listener directly.
 */
package com.sylevik.android.features.search.destination;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.models.Destination;

import java.util.ArrayList;
import java.util.List;

public class DestinationListAdapter
        extends RecyclerView.Adapter<DestinationListAdapter.ViewHolder> {

    Context context;
    private static TypeFace mFontClass ;
    private List<Destination> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public DestinationListAdapter(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_destination, parent, false);
        // Stored before the holder is built, because the holder constructor reads it to load the
        // font.
        context=parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Destination dest = mItems.get(position);
        // The trailing separator makes the two views read as one label: city Oslo and country
        // Norway show as "Oslo, Norway".
        holder.city.setText(dest.getCity() + ", ");
        holder.country.setText(dest.getCountry());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<Destination> items) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // don't alter the rows until setItems runs again.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Destination selected);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView city;
        TextView country;

        public ViewHolder(View itemView) {
            super(itemView);
            city = (TextView) itemView.findViewById(R.id.item_destination_city);
            country = (TextView) itemView.findViewById(R.id.item_destination_country);

            city.setTypeface(TypeFace.RegularMontserratTypeFace(context));
            country.setTypeface(TypeFace.RegularMontserratTypeFace(context));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks the item up by its current layout position, so the reported destination
            // matches the row the user saw when tapping.
            mListener.onItemClick(mItems.get(getLayoutPosition()));
        }
    }
}
