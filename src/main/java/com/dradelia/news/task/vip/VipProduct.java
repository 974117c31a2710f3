/*
 * Holds one VIP product card as Jackson reads it: name, the two prices, an id, a type and a match
 * name.
 */
package com.dradelia.news.task.vip;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A VIP product card: price for opening, vipPrice for renewal.
 */
public class VipProduct {
    @JsonProperty("productName")
    private String productName;
    /**
     * price and vipPrice are ints with no unit stated here; a card with price 30 and vipPrice 25
     * asks 30 to open and 25 to renew.
     */
    @JsonProperty("price")
    private int price;
    @JsonProperty("vipPrice")
    private int vipPrice;
    @JsonProperty("productId")
    private String productId;
    /**
     * productType is a plain int, so an absent key reads 0.
     */
    @JsonProperty("productType")
    private int productType;
    @JsonProperty("matchName")
    private String matchName;

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }

    public String getMatchName() {
        return matchName;
    }
}
