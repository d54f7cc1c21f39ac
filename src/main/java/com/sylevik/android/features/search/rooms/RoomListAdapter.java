/*
 * Drives a RecyclerView that lists the rooms being searched for: one editable row per RoomModel,
 * followed by a single done-button row. The adapter and its row holders share the rooms list
 * passed in. Click handlers in RoomViewHolder change that list or its models in place, then ask
 * the adapter to redraw the affected rows, and bind() reads each model back into its views. Row
 * positions map straight to list indexes, and the footer sits at index rooms.size(). Tapping the
 * footer hands the whole list back to the activity.
 */
package com.sylevik.android.features.search.rooms;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;

import java.util.ArrayList;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on; only these
     * two are accepted.
     */
    private static final int VIEW_TYPE_ROOM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static TypeFace mFontClass;
    /**
     * The host activity gives the context for typefaces and the fragment manager for the picker
     * dialogs, and it receives the finished list through onDone.
     */
    private RoomPickerActivity activity;
    /**
     * Shared, mutable list stored by reference without a copy, so every add, delete and edit made
     * here is visible to whoever holds the same list.
     */
    private ArrayList<RoomModel> rooms;

    public RoomListAdapter(RoomPickerActivity activity, ArrayList<RoomModel> rooms) {
        this.activity = activity;
        this.rooms = rooms;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Room rows get the editable item layout and the footer gets the done button; any other
        // view type is a programming error and throws.
        if (viewType == VIEW_TYPE_ROOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false);
            holder = new RoomViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.btn_done, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            throw new RuntimeException("Undefined view type");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding; only room rows get a title and values.
        if (holder instanceof RoomViewHolder) {
            RoomViewHolder roomView = (RoomViewHolder) holder;
            // The title wording depends on the build flavor. Positions start at 0, so the first
            // room is shown as 1.
            if (BuildConfig.FLAVOR.equals("travflex")) {
                roomView.title.setText("Room: " + (position + 1));
            } else {
                roomView.title.setText("Room " + (position + 1));
            }

            roomView.bind(rooms.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows the done button (count 1).
        return rooms.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the row after the last room is the done button
        return (position == rooms.size()) ? VIEW_TYPE_FOOTER : VIEW_TYPE_ROOM;
    }

    /**
     * Appends a room with one adult and a Single bed; the child count and ages keep their int
     * default of 0. Only the new index is reported as inserted. For example, with 2 rooms the new
     * room lands at index 2 and the footer moves to 3.
     */
    public void addRoom() {
        RoomModel room = new RoomModel();
        room.setAdultCount(1);
        room.setBedType(BedType.SINGLE);
        rooms.add(room);
        notifyItemInserted(rooms.size() - 1);
    }

    /**
     * Row for one room. It holds the editable views and handles every tap in the row through one
     * listener that looks up the row's current position.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView title;
        View delete;
        TextView adultCount;
        View adultPlus;
        View adultMinus;
        TextView childCount;
        View childPlus;
        View childMinus;
        View childAge1;
        TextView childAge1Value;
        View childAge2;
        TextView childAge2Value;
        View bedType;
        TextView bedTypeName;
        View childBed;

        /**
         * Looks up each child view once and wires the tappable ones to this holder. Label views
         * are only styled, so they are not kept as fields.
         */
        public RoomViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.room_title);
            delete = itemView.findViewById(R.id.room_del);
            adultCount = itemView.findViewById(R.id.room_adult_count);
            adultPlus = itemView.findViewById(R.id.room_adult_plus);
            adultMinus = itemView.findViewById(R.id.room_adult_minus);
            childCount = itemView.findViewById(R.id.room_child_count);
            childPlus = itemView.findViewById(R.id.room_child_plus);
            childMinus = itemView.findViewById(R.id.room_child_minus);
            childAge1 = itemView.findViewById(R.id.room_child_1);
            childAge1Value = itemView.findViewById(R.id.room_child_1_age);
            childAge2 = itemView.findViewById(R.id.room_child_2);
            childAge2Value = itemView.findViewById(R.id.room_child_2_age);
            bedType = itemView.findViewById(R.id.room_bed_type);
            bedTypeName = itemView.findViewById(R.id.room_bed_type_name);
            childBed = itemView.findViewById(R.id.room_child_bed);

            TextView lbl_adult = itemView.findViewById(R.id.lbl_adult);
            TextView lbl_child = itemView.findViewById(R.id.lbl_child);
            TextView lbl_child1 = itemView.findViewById(R.id.lbl_child1);
            TextView lbl_child2 = itemView.findViewById(R.id.lbl_child2);
            TextView lbl_bedtype = itemView.findViewById(R.id.lbl_bedtype);
            TextView lbl_child_bed = itemView.findViewById(R.id.lbl_child_bed);
            delete.setOnClickListener(this);
            adultPlus.setOnClickListener(this);
            adultMinus.setOnClickListener(this);
            childPlus.setOnClickListener(this);
            childMinus.setOnClickListener(this);
            childAge1.setOnClickListener(this);
            childAge2.setOnClickListener(this);
            bedType.setOnClickListener(this);

            // Values use the light typeface; the title and labels use the regular one.
            title.setTypeface(mFontClass.RegularMontserratTypeFace(activity));
            adultCount.setTypeface(mFontClass.lightMontserratTypeFace(activity));
            childCount.setTypeface(mFontClass.lightMontserratTypeFace(activity));
            childAge1Value.setTypeface(mFontClass.lightMontserratTypeFace(activity));
            childAge2Value.setTypeface(mFontClass.lightMontserratTypeFace(activity));
            bedTypeName.setTypeface(mFontClass.lightMontserratTypeFace(activity));

            lbl_adult.setTypeface(mFontClass.RegularMontserratTypeFace(activity));
            lbl_child.setTypeface(mFontClass.RegularMontserratTypeFace(activity));
            lbl_child1.setTypeface(mFontClass.RegularMontserratTypeFace(activity));
            lbl_child2.setTypeface(mFontClass.RegularMontserratTypeFace(activity));
            lbl_bedtype.setTypeface(mFontClass.RegularMontserratTypeFace(activity));
            lbl_child_bed.setTypeface(mFontClass.RegularMontserratTypeFace(activity));
        }

        /**
         * Copies the model into the views, shows an age row only for each counted child, and picks
         * the bed label to display.
         */
        public void bind(RoomModel room) {
            adultCount.setText(String.valueOf(room.getAdultCount()));
            childCount.setText(String.valueOf(room.getChildCount()));
            // An age of 0 means none has been picked yet and is shown as "< 18".
            childAge1Value.setText(room.getChildAge1() == 0 ? "< 18" : String.valueOf(room.getChildAge1()));
            childAge2Value.setText(room.getChildAge2() == 0 ? "< 18" : String.valueOf(room.getChildAge2()));
            childAge1.setVisibility(room.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            childAge2.setVisibility(room.getChildCount() > 1 ? View.VISIBLE : View.GONE);

            // Counts are parsed back from the TextViews that were just set, so they equal the
            // model's counts.
            String adult_count = adultCount.getText().toString();
            String child_count = childCount.getText().toString();
            int child_age1_value = room.getChildAge1();
            int child_age2_value = room.getChildAge2();

            int adult_count_value = Integer.parseInt(adult_count);
            int child_count_value = Integer.parseInt(child_count);

            // For some parties the label overrides the model's bed type; only the text changes,
            // and room.getBedType() is not updated. With one adult the age threshold is 2, and
            // with two or three adults it is 11. For example, 1 adult with children aged 1 and 5
            // shows Twin, and 3 adults with one child aged 12 shows Quad. Every unlisted case
            // shows the model's own bed type.
            if (adult_count_value == 1){
                if (child_count_value == 1){
                    if (child_age1_value <= 2){
                        bedTypeName.setText(room.getBedType().getAsText());
                    }else{
                        bedTypeName.setText("Twin");
                    }
                }else if (child_count_value == 2){
                    // True when exactly one of the two children is over 2.
                    if ((child_age1_value <= 2 && child_age2_value > 2) || (child_age1_value > 2 && child_age2_value <= 2 )){
                        bedTypeName.setText("Twin");
                    }else if (child_age1_value > 2 && child_age2_value >2){
                        bedTypeName.setText("Triple");
                    }else {
                        bedTypeName.setText(room.getBedType().getAsText());
                    }
                }else {
                    bedTypeName.setText(room.getBedType().getAsText());
                }
            }else if (adult_count_value == 2){
                if (child_count_value == 2){
                    if (child_age1_value > 11 && child_age2_value > 11){
                        bedTypeName.setText("Quad");
                    }else {
                        bedTypeName.setText(room.getBedType().getAsText());
                    }
                }else {
                    bedTypeName.setText(room.getBedType().getAsText());
                }
            }else if (adult_count_value == 3){
                if (child_count_value == 1){
                    if (child_age1_value > 11){
                        bedTypeName.setText("Quad");
                    }else {
                        bedTypeName.setText(room.getBedType().getAsText());
                    }
                }else if (child_count_value == 2){
                    // With three adults one child over 11 is enough for Quad, whereas two adults
                    // need both children over 11.
                    if (child_age1_value > 11 ||  child_age2_value > 11){
                        bedTypeName.setText("Quad");
                    }else {
                        bedTypeName.setText(room.getBedType().getAsText());
                    }
                }else {
                    bedTypeName.setText(room.getBedType().getAsText());
                }
            }else {
                bedTypeName.setText(room.getBedType().getAsText());
            }

        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than at bind time, because deleting an
            // earlier row shifts this one.
            final int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return; // the row is being removed
            final RoomModel room = rooms.get(pos);

            switch (v.getId()) {
                case R.id.room_del:
                    // After the removal, the rows from pos onward are rebound so their "Room N"
                    // titles renumber.
                    rooms.remove(pos);
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, getItemCount());
                    break;
                case R.id.room_adult_plus: {
                    int adultCount = room.getAdultCount();
                    // Adults stay within 1 to 4. setAdultCountAndBedType also resets the bed type
                    // to the default for the new party, so 2 adults with no children going to 3
                    // gives Triple.
                    if (adultCount < 4) {
                        room.setAdultCountAndBedType(adultCount + 1);
                        notifyItemChanged(pos);
                    }
                    break;
                }
                case R.id.room_adult_minus: {
                    int adultCount = room.getAdultCount();
                    if (adultCount > 1) {
                        room.setAdultCountAndBedType(adultCount - 1);
                        notifyItemChanged(pos);
                    }
                    break;
                }
                // Both age rows share one picker, and the id of the tapped view decides which age
                // the callback sets. The callback writes to the room captured at tap time.
                case R.id.room_child_1:
                case R.id.room_child_2:
                    ChildAgePicker childAgePicker = new ChildAgePicker();
                    childAgePicker.showDialog(activity.getSupportFragmentManager(), age -> {
                        if (v.getId() == R.id.room_child_1) {
                            room.setChildAge1(age);
                        } else {
                            room.setChildAge2(age);
                        }
                        // Passing the unchanged adult count only recomputes the default bed type
                        // for the new ages.
                        room.setAdultCountAndBedType(room.getAdultCount());
                        notifyItemChanged(pos);
                    });
                    break;
                case R.id.room_child_plus: {
                    int childCount = room.getChildCount();
                    // Children stay within 0 to 2, matching the two age rows. Each change
                    // recomputes the default bed type.
                    if (childCount < 2) {
                        room.setChildCount(childCount + 1);
                        room.setAdultCountAndBedType(room.getAdultCount());
                        notifyItemChanged(pos);
                    }
                    break;
                }
                case R.id.room_child_minus: {
                    int childCount = room.getChildCount();
                    // The dropped child's age stays stored in the model; bind simply hides its
                    // row.
                    if (childCount > 0) {
                        room.setChildCount(childCount - 1);
                        room.setAdultCountAndBedType(room.getAdultCount());
                        notifyItemChanged(pos);
                    }
                    break;
                }
                case R.id.room_bed_type:
                    // Offers only bed types that fit the adult count, and 2 adults with any child
                    // also get Triple. Counts outside 1 to 4 throw; the plus and minus handlers
                    // keep the count inside that range.
                    BedType[] types;
                    switch (room.getAdultCount()) {
                        case 1:
                            types = new BedType[]{BedType.SINGLE};
                            break;
                        case 2:
                            if (room.getChildCount() > 0) {
                                types = new BedType[]{BedType.DOUBLE, BedType.TWIN, BedType.TRIPLE};
                            } else {
                                types = new BedType[]{BedType.DOUBLE, BedType.TWIN};
                            }
                            break;
                        case 3:
                            types = new BedType[]{BedType.TRIPLE};
                            break;
                        case 4:
                            types = new BedType[]{BedType.QUAD};
                            break;
                        default:
                            throw new IllegalArgumentException("Illegal number of adults: " + room.getAdultCount());
                    }

                    BedTypePicker bedTypePicker = new BedTypePicker();
                    bedTypePicker.showDialog(activity.getSupportFragmentManager(), types, type -> {
                        // The picked type replaces the default until the next count or age change
                        // recomputes it.
                        room.setBedType(type);
                        notifyItemChanged(pos);
                    });
                    break;

            }
        }
    }

    /**
     * Last row; its whole view acts as the done button.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Hands over the same list instance the adapter has been editing.
            activity.onDone(rooms);
        }
    }

}
