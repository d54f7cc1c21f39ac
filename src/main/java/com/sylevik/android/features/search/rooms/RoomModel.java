/*
 * Holds one room's party (adult and child counts, up to two child ages and a bed type) and carries
 * it through a Parcel. setAdultCountAndBedType derives a default bed type from the party, and the
 * adapter calls it after each count or age change, while setBedType stores an explicit user
 * choice. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.sylevik.android.features.search.rooms;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sylevik.android.models.RoomTypeSearch;

public class RoomModel implements android.os.Parcelable {
    /**
     * Not written to or read from the parcel, so it is null on a model rebuilt from one.
     */
    RoomTypeSearch roomTypeSearch;
    private int adultCount;
    private int childCount;
    /**
     * 0 means no age has been picked; the adapter shows it as "< 18".
     */
    private int childAge1;
    private int childAge2;
    private BedType bedType;

    public RoomModel() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them. The bed type comes back by
     * ordinal, so reordering BedType's constants changes what a parcel decodes to.
     */
    public RoomModel(Parcel in) {
        adultCount = in.readInt();
        childCount = in.readInt();
        childAge1 = in.readInt();
        childAge2 = in.readInt();
        bedType = BedType.values()[in.readInt()];
    }

    public int getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getChildAge1() {
        return childAge1;
    }

    public void setChildAge1(int childAge1) {
        this.childAge1 = childAge1;
    }

    public int getChildAge2() {
        return childAge2;
    }

    public void setChildAge2(int childAge2) {
        this.childAge2 = childAge2;
    }

    public BedType getBedType() {
        return bedType;
    }

    public void setBedType(BedType bedType) {
        this.bedType = bedType;
    }

    /**
     * Sets the adult count and replaces bedType with a default: 1 adult gives Single, 2 adults
     * give Double unless a counted child is over 2 (then Triple), 3 give Triple and 4 give Quad.
     * For example, 2 adults with one child aged 5 gives Triple, and with the child aged 2 it gives
     * Double. Any other adult count leaves bedType as it was.
     */
    public void setAdultCountAndBedType(int adultCount) {
        this.adultCount = adultCount;

        Log.d("Child_count",""+getChildCount());
        if (adultCount == 1) {
            if(childCount == 0) {
                this.bedType = BedType.SINGLE;
            }else if(childCount == 1){
                if(childAge1 <= 2){
                    this.bedType = BedType.SINGLE;
                }else{
                    this.bedType = BedType.SINGLE;
                }
            }else {
                if((childAge1 <= 2) && (childAge2 <= 2)){
                    this.bedType = BedType.SINGLE;
                }else if((childAge1 <= 2) && (childAge2 > 2)){
                    this.bedType = BedType.SINGLE;
                }else if((childAge1 > 2) && (childAge2 <= 2)){
                    this.bedType = BedType.SINGLE;
                }else if((childAge1 > 2) && (childAge2 > 2)){
                    this.bedType = BedType.SINGLE;
                }
            }


        } else if (adultCount == 2) {
            if(childCount == 0) {
                this.bedType = BedType.DOUBLE;
            }else if(childCount == 1){
                if(childAge1 <= 2){
                    this.bedType = BedType.DOUBLE;
                }else{
                    this.bedType = BedType.TRIPLE;
                }
            }else {
                if((childAge1 <= 2) && (childAge2 <= 2)){
                    this.bedType = BedType.DOUBLE;
                }else if((childAge1 <= 2) && (childAge2 > 2)){
                    this.bedType = BedType.TRIPLE;
                }else if((childAge1 > 2) && (childAge2 <= 2)){
                    this.bedType = BedType.TRIPLE;
                }else if((childAge1 > 2) && (childAge2 > 2)){
                    this.bedType = BedType.TRIPLE;
                }
            }

        } else if (adultCount == 3) {
            if(childCount == 0) {
                this.bedType = BedType.TRIPLE;
            }else if(childCount == 1 && childAge1 > 2){
                this.bedType = BedType.TRIPLE;
            } else {
                this.bedType = BedType.TRIPLE;
            }

        } else if (adultCount == 4) {
            this.bedType = BedType.QUAD;
        }
        Log.d("bed_type",""+bedType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adultCount);
        dest.writeInt(childCount);
        dest.writeInt(childAge1);
        dest.writeInt(childAge2);
        // bedType must be set before parceling, since its ordinal is taken here; addRoom sets
        // Single for this reason.
        dest.writeInt(bedType.ordinal());
    }

    /**
     * Lets the platform rebuild RoomModel objects and arrays wherever they pass through a Parcel.
     */
    public static final android.os.Parcelable.Creator<RoomModel> CREATOR = new android.os.Parcelable.Creator<RoomModel>() {
        @Override
        public RoomModel createFromParcel(Parcel source) {
            return new RoomModel(source);
        }

        @Override
        public RoomModel[] newArray(int size) {
            return new RoomModel[size];
        }
    };

}
