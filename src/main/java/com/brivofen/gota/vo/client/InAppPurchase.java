package com.brivofen.gota.vo.client;

import com.brivofen.gota.storage.InAppManager;

/**
 * An item of the shop: its store product id, name, description, the crystals (or items) it gives,
 * its image and how it is advertised. clone gives a shallow copy, so an amount can be changed
 * without touching the shop list.
 */
public class InAppPurchase implements Cloneable {

    private String id;
    private String name;
    private String description;
    private int amount;
    private int image;
    private InAppManager.InAppSaleType inAppSaleType;

    public InAppPurchase() {
    }

    public InAppPurchase(String id, String name, String description, int amount, int image,
                         InAppManager.InAppSaleType inAppSaleType) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.amount = amount;
        this.image = image;
        this.inAppSaleType = inAppSaleType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getImage() {
        return image;
    }

    public InAppManager.InAppSaleType getInAppSaleType() {
        return inAppSaleType;
    }

    @Override
    public InAppPurchase clone() {
        try {
            return (InAppPurchase) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
