/*
 * Jackson-mapped value holder for one favorite entry. The @JsonProperty annotations bind the JSON
 * keys to private fields, and read-only getters expose them. isHot arrives as a string and is
 * turned into a boolean on each read.
 */
package com.dradelia.news.task.favorite;

import org.codehaus.jackson.annotate.JsonProperty;

import com.dradelia.news.utils.WeekUtils;

public class FavoriteItem {

    @JsonProperty("countryTeam")
    private boolean countryTeam;

    @JsonProperty("entityId")
    private String entityId;

    @JsonProperty("entityName")
    private String entityName;

    @JsonProperty("entityImg")
    private String entityImg;

    @JsonProperty("isHot")
    private String isHot;

    @JsonProperty("leagueId")
    private String leagueId;

    @JsonProperty("sessionId")
    private String sessionId;

    public boolean getCountryTeam(){
        return countryTeam;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityImg() {
        return entityImg;
    }

    /**
     * The JSON value is kept as a string, so WeekUtils.parseBoolean converts it on every call and
     * no boolean is stored.
     */
    public boolean isHot(){
        return WeekUtils.parseBoolean(isHot);
    }

    public String getLeagueId() {
        return leagueId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
