/*
 * Price breakdown for one room sequence within a rate. It covers occupancy, the room price with
 * its component charges and discounts, and room-type labels. Most attributes are required, so an
 * element lacking any of them fails the read. sCh1, sCh2 and the two New* attributes are optional
 * and stay null when absent.
 */
package com.sylevik.android.models;

import org.simpleframework.xml.Attribute;

public class RoomSeq {
    @Attribute(name = "No")
    public int number;
    @Attribute(name = "AdultNum")
    public int adultNum;
    @Attribute(name = "ChildNum")
    public int childNum;
    /**
     * Both child-age attributes are required whatever ChildNum holds, so the source must supply
     * them even for rooms without children.
     */
    @Attribute(name = "ChildAge1")
    public String childAge1;
    @Attribute(name = "ChildAge2")
    public String childAge2;

    /**
     * Each price component is a separate attribute; nothing here combines them into a total.
     */
    @Attribute(name = "RoomPrice")
    public float roomPrice;
    @Attribute(name = "MinstayPrice")
    public float minStayPrice;
    @Attribute(name = "CompulsoryPrice")
    public float compulsoryPrice;
    @Attribute(name = "SupplementPrice")
    public float supplementPrice;
    @Attribute(name = "PromotionBFPrice")
    public float promotionBFPrice;
    @Attribute(name = "EarlyBirdDiscount")
    public float earlyBirdDiscount;
    @Attribute(name = "CommissionPrice")
    public float commissionPrice;

    @Attribute(name = "sRoomType")
    public String sRoomType;

    /**
     * Optional, and null when absent, so callers must check them before use.
     */
    @Attribute(name = "sCh1", required = false)
    public String sCh1;
    @Attribute(name = "sCh2", required = false)
    public String sCh2;

    /**
     * These fields keep their capitalised attribute names, which is why their setters assign
     * without this.
     */
    @Attribute(name = "NewTypeName", required = false)
    public String NewTypeName;
    @Attribute(name = "NewChildNbr", required = false)
    public String NewChildNbr;

    /**
     * All accessors are plain pass-throughs with no validation or conversion.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAdultNum() {
        return adultNum;
    }

    public void setAdultNum(int adultNum) {
        this.adultNum = adultNum;
    }

    public int getChildNum() {
        return childNum;
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    public String getChildAge1() {
        return childAge1;
    }

    public void setChildAge1(String childAge1) {
        this.childAge1 = childAge1;
    }

    public String getChildAge2() {
        return childAge2;
    }

    public void setChildAge2(String childAge2) {
        this.childAge2 = childAge2;
    }

    public float getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(float roomPrice) {
        this.roomPrice = roomPrice;
    }

    public float getMinStayPrice() {
        return minStayPrice;
    }

    public void setMinStayPrice(float minStayPrice) {
        this.minStayPrice = minStayPrice;
    }

    public float getCompulsoryPrice() {
        return compulsoryPrice;
    }

    public void setCompulsoryPrice(float compulsoryPrice) {
        this.compulsoryPrice = compulsoryPrice;
    }

    public float getSupplementPrice() {
        return supplementPrice;
    }

    public void setSupplementPrice(float supplementPrice) {
        this.supplementPrice = supplementPrice;
    }

    public float getPromotionBFPrice() {
        return promotionBFPrice;
    }

    public void setPromotionBFPrice(float promotionBFPrice) {
        this.promotionBFPrice = promotionBFPrice;
    }

    public float getEarlyBirdDiscount() {
        return earlyBirdDiscount;
    }

    public void setEarlyBirdDiscount(float earlyBirdDiscount) {
        this.earlyBirdDiscount = earlyBirdDiscount;
    }

    public float getCommissionPrice() {
        return commissionPrice;
    }

    public void setCommissionPrice(float commissionPrice) {
        this.commissionPrice = commissionPrice;
    }

    /**
     * The field's s prefix is kept in the accessor names, so callers use getsRoomType, getsCh1 and
     * getsCh2.
     */
    public String getsRoomType() {
        return sRoomType;
    }

    public void setsRoomType(String sRoomType) {
        this.sRoomType = sRoomType;
    }

    public String getsCh1() {
        return sCh1;
    }

    public void setsCh1(String sCh1) {
        this.sCh1 = sCh1;
    }

    public String getsCh2() {
        return sCh2;
    }

    public void setsCh2(String sCh2) {
        this.sCh2 = sCh2;
    }

    public String getNewTypeName() {
        return NewTypeName;
    }

    /**
     * No this. is needed because the capitalised field name differs from the parameter name.
     */
    public void setNewTypeName(String newTypeName) {
        NewTypeName = newTypeName;
    }

    public String getNewChildNbr() {
        return NewChildNbr;
    }

    public void setNewChildNbr(String newChildNbr) {
        NewChildNbr = newChildNbr;
    }
}
