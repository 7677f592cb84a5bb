/*
 * Data holder for one payment type, set once through the constructor, with getters for typeId,
 * payname and discount and a setter only for payname.
 */
package com.jalvovio.kuramasdk.bean;

public class PurchaseType {

    public int typeId; // 序号
    public String images; // 图片
    public String payname; // 名称
    public int app_id; // 存在id
    public int priority; // 优先级
    public double discount; // 折扣

    /**
     * Stores the arguments unchanged; discount and priority are not checked against any range.
     */
    public PurchaseType(int typeId, String images, String payname, int app_id, int priority, double discount) {
        this.typeId = typeId;
        this.images = images;
        this.payname = payname;
        this.app_id = app_id;
        this.priority = priority;
        this.discount = discount;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public String getPayname() {
        return this.payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public double getDiscount() {
        return this.discount;
    }
}
