/*
 * Holds a millisecond time that touch sets to now; isNewerThan is true when the argument's time is
 * later, and updateFrom then copies it and returns true.
 */
package com.dradelia.news.utils;

public class Stamp {

    private long timeMillis;

    public Stamp() {
    }

    public void touch() {
        timeMillis = System.currentTimeMillis();
    }

    public boolean updateFrom(Stamp src) {
        boolean result = isNewerThan(src);
        if(result) {
            timeMillis = src.timeMillis;
        }
        return result;
    }

    public boolean isNewerThan(Stamp oth) {
        return oth.timeMillis > timeMillis;
    }
}
