/*
 * Stand-in for the billing library's goods (a billing service is not rebuilt here): an id that
 * hears its own purchase success.
 */
package com.dm.doodlestorelibrary;

public abstract class Goods {

    private final String id;

    public Goods(String id, int type, boolean consumable) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract void onPurchaseSuccess();
}
