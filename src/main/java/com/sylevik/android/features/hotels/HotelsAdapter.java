/*
 * Shows a list of hotels held in the shared app object as RecyclerView rows with name, address,
 * rating, lowest room price and first image. The constructor caches each hotel's cheapest room
 * price and first image URL, then calls search(null) to fill the visible list. search and filter
 * both rebuild that one list from the shared hotels, hand it back to the shared object, reapply
 * the last chosen sort and refresh the view. Row clicks pass the hotel id to the creating context,
 * which must implement OnHotelClickListener.
 */
package com.sylevik.android.features.hotels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.models.Hotel;
import com.sylevik.android.models.HotelDetail;
import com.sylevik.android.models.HotelInfo;
import com.sylevik.android.models.RoomCategory;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelsAdapter extends RecyclerView.Adapter<HotelsAdapter.ViewHolder>{

    /**
     * Orders accepted by sort; the last one used is kept and reapplied after every search or
     * filter.
     */
    public enum Sort {NAME_AZ, NAME_ZA, PRICE_LOW_HIGH, PRICE_HIGH_LOW}

    public interface OnHotelClickListener {
        void onHotelClick(String hotelId);
    }


    private Context context;
    private OnHotelClickListener listener;
    private SharedObject sharedObject;

    /**
     * Hotels currently shown, in display order; search and filter replace its contents, and sort
     * reorders it in place.
     */
    private final List<Hotel> hotels;
    /**
     * Cheapest room price per hotel id, built once in the constructor and not refreshed when the
     * shared hotels are reloaded.
     */
    private final Map<String, Float> hotelPrices;
    private final Map<String, String> hotelImages;

    private long totalNights;
    private Sort sort = Sort.NAME_AZ;


    /**
     * The context is cast to OnHotelClickListener, so passing one that does not implement it fails
     * here with a ClassCastException.
     */
    public HotelsAdapter(Context context, long totalNights) {
        this.context = context.getApplicationContext();
        sharedObject = App.get(context).getSharedObject();
        listener = (OnHotelClickListener) context;
        this.totalNights = totalNights;
        this.hotels = new ArrayList<Hotel>();
        this.hotelPrices = new HashMap<String, Float>();
        this.hotelImages = new HashMap<String, String>();

        if (sharedObject.HOTELS != null) {
            for (Map.Entry<String, Hotel> entry : sharedObject.HOTELS.entrySet()) {
                Hotel hotel = entry.getValue();
                HotelInfo info = hotel.getInfo();
                HotelDetail detail = hotel.getDetail();

                if (info != null) {
                    // Starting at Float.MAX_VALUE lets any real price replace it; for categories
                    // priced 120 and 95 the loop ends at 95.
                    float price = Float.MAX_VALUE;
                    if (info.roomCategory != null) {
                        for (RoomCategory category : info.roomCategory) {
                            if (price > category.price) {
                                price = category.price;
                            }
                        }
                    }
                    // A hotel with no room categories keeps MAX_VALUE and is stored as 0, so it
                    // sorts as the cheapest and passes any filter whose minimum is 0.
                    hotelPrices.put(info.id, price == Float.MAX_VALUE ? 0 : price);
                }

                if (detail != null && detail.images != null && !detail.images.isEmpty()) {
                    hotelImages.put(detail.id, detail.images.get(0).url);
                }
            }
        }

        // A null query counts as empty, so every shared hotel is listed at first.
        search(null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(HotelsAdapter.ViewHolder holder, int position) {
        Hotel hotel = hotels.get(position);
        HotelInfo info = hotel.getInfo();
        HotelDetail detail = hotel.getDetail();

        holder.title.setText(info.name);

        if (detail.address1 != null) {
            holder.desc.setText(detail.address1);
        } else {
            holder.desc.setText("");
        }
        holder.ratingBar.setRating(info.rating);

        // The "mg" build flavor puts the currency before the amount; every other flavor puts it
        // after.
        if(BuildConfig.FLAVOR.equals("mg"))
        {
            // A hotel with no cached price shows 0 through nullToZero.
            holder.price.setText(info.currency + " " + TravflexUtil.friendlyPrice(nullToZero(hotelPrices.get(info.id))));
        }else
        {
            holder.price.setText((TravflexUtil.friendlyPrice(nullToZero(hotelPrices.get(info.id)))) + " " + info.currency);
        }

        holder.nights.setText(String.format("Total for %d Nights(s)", totalNights));
        if (hotelImages.containsKey(info.id)) {
            // Picasso loads the URL asynchronously and falls back to the no_image drawable if the
            // load fails.
            Picasso.with(context).load(hotelImages.get(info.id)).error(R.drawable.no_image).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.no_image);
        }
    }

    @Override
    public int getItemCount() {
        return hotels.size();
    }

    /**
     * Both names and prices are read for every comparison, whatever the order; any exception, such
     * as a hotel without info, is logged and the pair is treated as equal.
     */
    public void sort(final Sort sortBy) {
        sort = sortBy;
        Collections.sort(hotels, (hotel1, hotel2) -> {
            try {
                // Names are upper-cased so the alphabetical orders ignore case.
                String hotelName1 = hotel1.getInfo().name.toUpperCase();
                String hotelName2 = hotel2.getInfo().name.toUpperCase();
                float price1 = nullToZero(hotelPrices.get(hotel1.getInfo().id));
                float price2 = nullToZero(hotelPrices.get(hotel2.getInfo().id));

                if (sortBy == Sort.NAME_AZ) {
                    return hotelName1.compareTo(hotelName2);
                } else if (sortBy == Sort.NAME_ZA) {
                    return hotelName2.compareTo(hotelName1);
                } else if (sortBy == Sort.PRICE_LOW_HIGH) {
                    return Float.compare(price1, price2);
                } else if (sortBy == Sort.PRICE_HIGH_LOW) {
                    return Float.compare(price2, price1);
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
            return 0;
        });
    }

    /**
     * Keeps hotels whose cached price lies in the inclusive range min to max; a rating of 0 turns
     * the star check off.
     */
    public void filter(float min, float max, int rating) {
        try {
            // The shared object is fetched again so the list is rebuilt from the current hotels
            // rather than from the copy taken in the constructor.
            sharedObject = App.get(context).getSharedObject();
            hotels.clear();

            if (sharedObject.HOTELS != null) {
                for (Map.Entry<String, Hotel> entry : sharedObject.HOTELS.entrySet()) {
                    Hotel hotel = entry.getValue();
                    float hotelRating = hotel.getInfo().rating;
                    float price = nullToZero(hotelPrices.get(hotel.getInfo().id));
                    if (min <= price && price <= max) {
                        if (rating == 0) {
                            hotels.add(hotel);
                        } else if (Math.floor(hotelRating) <= rating && rating <= Math.ceil(hotelRating)) {
                            hotels.add(hotel);
                        }
                    }
                }

                sharedObject.setHotelList(hotels);
            }

            // Rebuilding from the map loses the previous order, so the stored sort is applied
            // again before the view is told to redraw.
            sort(sort);
            notifyDataSetChanged();
        } catch (Exception ex) {}
    }

    public void search(String query) {
        hotels.clear();
        sharedObject = App.get(context).getSharedObject();
        boolean showAll = TextUtils.isEmpty(query);

        if (sharedObject.HOTELS != null) {
            for (Map.Entry<String, Hotel> entry : sharedObject.HOTELS.entrySet()) {
                Hotel hotel = entry.getValue();
                if (showAll) {
                    hotels.add(hotel);
                } else if (hotel.getInfo().name.toLowerCase().contains(query)) {
                    hotels.add(hotel);
                }
            }
        }

        sharedObject.setHotelList(hotels);
        sort(sort);
        notifyDataSetChanged();
    }

    /**
     * Scans the cached cheapest prices, one per hotel, to find the lowest and highest, for example
     * as bounds for a price filter.
     */
    public Pair<Float, Float> getMinMaxPrice() {
        float min = Float.MAX_VALUE;
        float max = Float.MIN_VALUE;
        for (Map.Entry<String, Float> entry: hotelPrices.entrySet()) {
            float price = entry.getValue();
            if (min > price) {
                min = price;
            }

            if (max < price) {
                max = price;
            }
        }

        return new Pair<>(min, max);
    }

    private float nullToZero(Float value) {
        return value == null ? 0 : value;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        TextView title;
        TextView desc;
        RatingBar ratingBar;
        TextView price;
        TextView nights;

        public ViewHolder(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);

            image = (ImageView)itemView.findViewById(R.id.hotel_image);
            title = (TextView)itemView.findViewById(R.id.hotel_title);
            desc = (TextView)itemView.findViewById(R.id.hotel_desc);
            ratingBar = (RatingBar)itemView.findViewById(R.id.hotel_rating);
            price = (TextView)itemView.findViewById(R.id.hotel_price);
            nights = (TextView)itemView.findViewById(R.id.hotel_nights);

            title.setTypeface(mFontClass.boldMontserratTypeFace(context));
            desc.setTypeface(mFontClass.RegularMontserratTypeFace(context));
            price.setTypeface(mFontClass.boldMontserratTypeFace(context));
            nights.setTypeface(mFontClass.ultraLightMontserratTypeFace(context));
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition indexes the currently displayed list, so the id is for the hotel
            // that was tapped after any sort or filter.
            listener.onHotelClick(hotels.get(getLayoutPosition()).getInfo().id);

        }
    }

    private static TypeFace mFontClass;
}
