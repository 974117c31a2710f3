/*
 * Holds one coupon as Jackson reads it: its state, a link, its validity window, title and
 * description, amount, type, remaining count and minimum spend.
 */
package com.dradelia.news.task.couponlist;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One coupon. status: 1 usable, 2 pending, 3 expired, 4 used up, 5 invalid. Times are millis.
 */
public class CouponData {
    /**
     * A missing status key leaves 0, which is none of the five states the class comment lists.
     */
    @JsonProperty("status")
    private int status;
    @JsonProperty("url")
    private String url;
    /**
     * startTime and endTime are epoch milliseconds, and either reads 0 when its key is absent.
     */
    @JsonProperty("startTime")
    private long startTime;
    @JsonProperty("endTime")
    private long endTime;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    /**
     * amount, remaining and minSpend are plain ints with no unit stated here; each also falls back
     * to 0 when absent.
     */
    @JsonProperty("amount")
    private int amount;
    @JsonProperty("couponType")
    private int couponType;
    @JsonProperty("remaining")
    private int remaining;
    @JsonProperty("minSpend")
    private int minSpend;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }

    public int getCouponType() {
        return couponType;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getMinSpend() {
        return minSpend;
    }
}
