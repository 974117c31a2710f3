/*
 * Checks how MatchInfo, read from JSON with Jackson's ObjectMapper, turns status codes, minutes
 * and score strings into texts and number pairs.
 */
package com.dradelia.data_cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class MatchInfoTest {

    /**
     * Each call uses a new ObjectMapper and maps the JSON straight into MatchInfo.
     */
    private static MatchInfo match(String json) throws Exception {
        return new ObjectMapper().readValue(json, MatchInfo.class);
    }

    @Test
    public void theStatusTextNamesTheStateOrThePlayedMinutes() throws Exception {
        assertEquals("未开赛", match("{\"matchStatus\":\"99\"}").getMatchStatusDesc());
        assertEquals("未开赛", MatchInfo.getMatchStatusDesc("99"));
        assertEquals("已结束", match("{\"matchStatus\":\"6\"}").getMatchStatusDesc());
        // An injury minute of -1 leaves only the played minute, 34'; with 2 the text becomes
        // 45'+2'.
        assertEquals("34'", match("{\"matchStatus\":\"7\",\"matchMinute\":34,\"injuryMinute\":-1}").getMatchStatusDesc());
        assertEquals("45'+2'", match("{\"matchStatus\":\"8\",\"matchMinute\":45,\"injuryMinute\":2}").getMatchStatusDesc());
        // A status that reads as 进行中 but carries a minute of -1 shows that plain text instead of
        // minutes.
        assertEquals("进行中", match("{\"matchStatus\":\"4\",\"matchMinute\":-1}").getMatchStatusDesc());
        // The static form never shows minutes.
        assertEquals("进行中", MatchInfo.getMatchStatusDesc("7"));
        // A match without status fields reads as not started and without an AI line.
        assertEquals("未开赛", match("{}").getMatchStatusDesc());
        assertEquals("", match("{}").getAiIndexDesc());
    }

    @Test
    public void theScoresAddExtraTimeAndAnUnreadableScoreIsUnknown() throws Exception {
        // getAllScores adds extra time to the regular score, 1:1 plus 1:0 giving 2:1, while
        // getScores keeps 1:1 and penalties stay apart as 4:3.
        MatchInfo match = match("{\"score\":\"1:1\",\"extraScore\":\"1:0\",\"penaltyScore\":\"4:3\"}");
        assertArrayEquals(new int[]{2, 1}, match.getAllScores());
        assertArrayEquals(new int[]{1, 1}, match.getScores());
        assertArrayEquals(new int[]{4, 3}, match.getPenaltyScores());
        // One unreadable part, x, makes the whole sum unknown, given as -1 on both sides; a match
        // with no score at all reads the same.
        assertArrayEquals(new int[]{-1, -1}, match("{\"score\":\"2:x\",\"extraScore\":\"1:0\"}").getAllScores());
        assertArrayEquals(new int[]{-1, -1}, match("{}").getScores());
    }
}
