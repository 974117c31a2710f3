/*
 * Maps one ranking from JSON via Jackson: its name and id, a list of header strings and a list of
 * RankItem rows, all returned by getters without copying.
 */
package com.dradelia.news.model.sports;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class Ranking{
	@JsonProperty("rankName")
	private String rankName;
	@JsonProperty("rankId")
	private String rankId;
	@JsonProperty("rankHeader")
	private ArrayList<String> rankHeader;
	@JsonProperty("rankData")
	private ArrayList<RankItem> rankData;
	public String getRankName(){
		return rankName;
	}
	public String getRankId(){
		return rankId;
	}
	public ArrayList<String> getRankHeader(){
		return rankHeader;
	}
	public ArrayList<RankItem> getRankData(){
		return rankData;
	}
}
