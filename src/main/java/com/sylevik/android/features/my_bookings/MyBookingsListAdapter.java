/*
 * Binds booking records to list rows. Each row shows the reservation number, hotel name, status,
 * and check-in and check-out dates formatted by TravflexUtil.dateToString. Label and value text
 * views get Montserrat regular and light typefaces once, when each holder is created. The "view"
 * button on a row reports its current position and booking to the OnBookingClickListener. The
 * adapter keeps the caller's list by reference and exposes it through getItems, so the caller can
 * remove items directly and then send the matching notify call.
 */
package com.sylevik.android.features.my_bookings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.network.responses.GetBookingsResponse;
import com.sylevik.android.utils.TravflexUtil;

import java.util.ArrayList;

public class MyBookingsListAdapter extends RecyclerView.Adapter<MyBookingsListAdapter.BookingViewHolder> {

    /**
     * The same list object the constructor received; it is not copied, so outside changes show up
     * on the next bind.
     */
    private final ArrayList<GetBookingsResponse.RSVN> items;
    private final OnBookingClickListener listener;
    private static TypeFace mFontClass;
    Context context;

    public MyBookingsListAdapter(OnBookingClickListener listener, ArrayList<GetBookingsResponse.RSVN> items, Context context) {
        this.listener = listener;
        this.items = items;
        this.context = context;
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params of the row XML apply.
        return new BookingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking, parent, false));
    }

    @Override
    public void onBindViewHolder(BookingViewHolder holder, int position) {
        // position comes from RecyclerView and stays within getItemCount, so the list is indexed
        // directly.
        GetBookingsResponse.RSVN item = items.get(position);

        holder.fileNo.setText(item.resNo);
        holder.hotel.setText(item.hotel.name);
        holder.checkIn.setText(TravflexUtil.dateToString(item.checkIn));
        holder.checkOut.setText(TravflexUtil.dateToString(item.checkOut));
        holder.status.setText(item.status);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the backing list itself. A caller that changes it must call the matching notify
     * method, or the displayed rows drift from the data.
     */
    public ArrayList<GetBookingsResponse.RSVN> getItems() {
        return items;
    }

    /**
     * Implemented by the hosting screen to receive the row position and the booking it showed.
     */
    public interface OnBookingClickListener {
        void onBookingClicked(int pos, GetBookingsResponse.RSVN rsvn);
    }

    /**
     * Inner (non-static) class, so it can reach the adapter's items, listener and context.
     */
    public class BookingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fileNo;
        TextView hotel;
        TextView checkIn;
        TextView checkOut;
        TextView status;
        Button viewDetail;

        TextView tv_lbl_file_no;
        TextView tv_lbl_hotel_name;
        TextView tv_lbl_check_in;
        TextView tv_lbl_check_out;
        TextView tv_lbl_status;

        public BookingViewHolder(View itemView) {
            super(itemView);
            fileNo = itemView.findViewById(R.id.booking_file_no);
            hotel = itemView.findViewById(R.id.booking_hotel);
            checkIn = itemView.findViewById(R.id.booking_check_in);
            checkOut = itemView.findViewById(R.id.booking_check_out);
            status = itemView.findViewById(R.id.booking_status);
            viewDetail = itemView.findViewById(R.id.booking_view);

            tv_lbl_file_no = itemView.findViewById(R.id.tv_lbl_file_no);
            tv_lbl_hotel_name = itemView.findViewById(R.id.tv_lbl_hotel_name);
            tv_lbl_check_in = itemView.findViewById(R.id.tv_lbl_check_in);
            tv_lbl_check_out = itemView.findViewById(R.id.tv_lbl_check_out);
            tv_lbl_status = itemView.findViewById(R.id.tv_lbl_status);

            // Headings use the regular face and values use the light face, so the two stand apart.
            tv_lbl_file_no.setTypeface(mFontClass.RegularMontserratTypeFace(context));
            tv_lbl_hotel_name.setTypeface(mFontClass.RegularMontserratTypeFace(context));
            tv_lbl_check_in.setTypeface(mFontClass.RegularMontserratTypeFace(context));
            tv_lbl_check_out.setTypeface(mFontClass.RegularMontserratTypeFace(context));
            tv_lbl_status.setTypeface(mFontClass.RegularMontserratTypeFace(context));

            fileNo.setTypeface(mFontClass.lightMontserratTypeFace(context));
            hotel.setTypeface(mFontClass.lightMontserratTypeFace(context));
            checkIn.setTypeface(mFontClass.lightMontserratTypeFace(context));
            checkOut.setTypeface(mFontClass.lightMontserratTypeFace(context));
            status.setTypeface(mFontClass.lightMontserratTypeFace(context));
            viewDetail.setTypeface(mFontClass.lightMontserratTypeFace(context));

            // Only the button triggers a click; tapping elsewhere on the row does nothing.
            viewDetail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition tracks removals and inserts, so the reported index matches the
            // current list rather than the position at bind time.
            int pos = getAdapterPosition();
            // NO_POSITION occurs while the row is being removed or is not yet laid out; ignoring
            // the click avoids indexing the list with -1.
            if (pos == RecyclerView.NO_POSITION) return;
            listener.onBookingClicked(pos, items.get(pos));
        }
    }


}
