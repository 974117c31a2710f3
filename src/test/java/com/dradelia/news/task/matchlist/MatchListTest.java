/*
 * Checks the match list both through the running app and directly on its store. The UI tests open
 * MainActivity on a match_list link, wait for it to settle, read the texts on screen and then
 * drain the requests the app sent, in order, through sent(). The store tests parse MatchInfo lists
 * and hand them straight to MatchListStore by key, with no server. They pin down how a refresh and
 * pages anchored at an edge match merge into the list, and what a failed page leaves behind.
 */
package com.dradelia.news.task.matchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.publicservice.MatchFollowService;
import com.dradelia.news.task.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MatchListTest extends AppTestBase {

    /**
     * Builds one match object as JSON text. The id also goes after a fixed prefix to form
     * matchCode, and only the host name and status differ between matches.
     */
    private static String match(String id, String host, String status) {
        return "{\"matchId\":\"" + id + "\",\"matchCode\":\"2024700" + id + "\",\"matchTimeMillis\":1715540400000,"
                + "\"hostName\":\"" + host + "\",\"guestName\":\"Guests\",\"matchStatus\":\"" + status
                + "\",\"aiStatus\":\"0\",\"score\":\"1:0\"}";
    }

    /**
     * Starts MainActivity with the link in its URL extra, then waits 1500 ms so the first loads
     * land before the caller reads the screen.
     */
    private static Activity open(String link) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("URL", link);
        Activity main = launch(MainActivity.class, intent);
        settle(1500);
        return main;
    }

    /** What the app sent so far: each request as path and form body, in order. */
    private String sent() throws InterruptedException {
        StringBuilder out = new StringBuilder();
        // Polls with a one-second timeout until a poll comes back empty. Each call therefore takes
        // at least a second, and it consumes what it reads, so a later call sees only requests
        // sent after this one.
        for (RecordedRequest r = server.getServer().takeRequest(1, TimeUnit.SECONDS); r != null;
                r = server.getServer().takeRequest(1, TimeUnit.SECONDS)) {
            out.append(r.getRequestUrl().encodedPath()).append(' ').append(r.getBody().readUtf8()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void theMatchTabListsItsTabsMatchesAndLoadsMoreAboveAndBelow() throws Exception {
        // Match 1 is the top edge of the listed page and match 2 the bottom edge, so they become
        // the anchors of the two paging requests checked below.
        reply("matchData/v2/matchList", "[" + match("1", "Redfield", "6") + "," + match("2", "Northbay", "1") + "]");
        Activity main = open("dradelia://match_list?tabId=ycjc");
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Redfield"));
        assertTrue(texts.contains("Northbay"));
        // The first load asks for the whole list; then each end asks for the page beyond its edge match.
        String sent = sent();
        // Each expected line ends in a newline, so the whole body must match. lastMatchId=2 with
        // direction=1 pages below Northbay, and lastMatchId=1 with direction=-1 pages above
        // Redfield.
        assertTrue(sent, sent.contains("/matchData/v2/matchList tabId=ycjc\n"));
        assertTrue(sent.contains("/matchData/v2/matchList tabId=ycjc&lastMatchId=2&direction=1\n"));
        assertTrue(sent.contains("/matchData/v2/matchList tabId=ycjc&lastMatchId=1&direction=-1\n"));
    }

    @Test
    public void theLikeButtonFollowsAMatchAndTheFollowTabListsIt() throws Exception {
        // The server's follow list holds only 9, which is not among the listed matches, so the
        // follow state of 9 can only come from the sync.
        reply("favorite/getFollowMatchList", "[\"9\"]");
        reply("favorite/addFollow", "null");
        reply("matchData/v2/matchList", "[" + match("1", "Redfield", "1") + "]");
        Activity main = open("dradelia://match_list?tabId=all");
        // The first look at a follow state syncs the local follow list with the server's.
        assertTrue(MatchFollowService.isFollow("9"));
        assertFalse(MatchFollowService.isFollow("1"));

        // The only listed match is 1, so the like button found here belongs to it and the follow
        // request must name entityId=1.
        main.findViewById(R.id.like).performClick();
        assertTrue(sent().contains("/favorite/addFollow entityId=1"));
        assertTrue(MatchFollowService.isFollow("1"));

        // The follow tab's request gets this later reply for the same path, which the check on
        // Followed FC relies on.
        reply("matchData/v2/matchList", "[" + match("1", "Followed FC", "1") + "]");
        ((ViewPager) main.findViewById(R.id.view_pager_match)).setCurrentItem(0);
        settle(1500);
        // Page 0 of the pager is the follow tab. Its load asks with tabId=myfollow, and with the
        // new reply it lists Followed FC.
        assertTrue(sent().contains("/matchData/v2/matchList tabId=myfollow"));
        assertTrue(texts(main.getWindow().getDecorView()).contains("Followed FC"));
    }

    /**
     * Reads a JSON array into MatchInfo objects through Jackson's collection type, so the store
     * tests can deliver lists without a server. Fields left out of the JSON keep their defaults.
     */
    private static ArrayList<MatchInfo> matches(String json) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, MatchInfo.class));
    }

    @Test
    public void aRefreshUpdatesTheListedMatchesInPlaceAndFillsOnlyAnEmptyList() throws Exception {
        // The refresh request built with the same key delivers into this store, as the size check
        // shows. A key of its own keeps this test apart from the pages test.
        MatchListStore store = MatchListStore.getInstance("refresh");
        new MatchListRefreshRequest("refresh").deliver(100, "", matches(
                "[{\"matchId\":\"r1\",\"matchStatus\":\"1\"},{\"matchId\":\"r2\",\"matchStatus\":\"1\"}]"));
        assertEquals(2, store.getListAgent().getList().size());

        // This delivery updates r2 and brings r3, which the list does not have. The size stays 2
        // and r2 stays at index 1, so a refresh of a non-empty list changes the listed matches in
        // place and adds none. Status 7 with minute 50 must read 50', and score 2:0 must give a
        // first score of 2.
        new MatchListRefreshRequest("refresh").deliver(100, "", matches(
                "[{\"matchId\":\"r2\",\"matchStatus\":\"7\",\"matchMinute\":50,\"injuryMinute\":-1,\"score\":\"2:0\"},"
                        + "{\"matchId\":\"r3\",\"matchStatus\":\"1\"}]"));
        ArrayList<MatchInfo> list = store.getListAgent().getList();
        assertEquals(2, list.size());
        assertEquals("r2", list.get(1).getMatchId());
        assertEquals("50'", list.get(1).getMatchStatusDesc());
        assertEquals(2, list.get(1).getAllScores()[0]);
    }

    @Test
    public void aPageJoinsOnlyAtItsAnchorAndAFailureKeepsTheList() throws Exception {
        // Trace: the first load (anchor null, direction 0) gives p2 p3. p9, anchored at p2 going
        // down, is dropped because p2 is not the bottom edge. p4 after p3 joins below, p1 before
        // p2 joins above, and the failure anchored at p4 adds nothing.
        MatchListStore store = MatchListStore.getInstance("pages");
        store.onRequestResult(100, "", matches("[{\"matchId\":\"p2\"},{\"matchId\":\"p3\"}]"), null, 0);
        store.onRequestResult(100, "", matches("[{\"matchId\":\"p9\"}]"), "p2", 1);
        store.onRequestResult(100, "", matches("[{\"matchId\":\"p4\"}]"), "p3", 1);
        store.onRequestResult(100, "", matches("[{\"matchId\":\"p1\"}]"), "p2", -1);
        store.onRequestResult(-1, "down", null, "p4", 1);
        ArrayList<MatchInfo> list = store.getListAgent().getList();
        assertEquals("p1 p2 p3 p4", list.get(0).getMatchId() + " " + list.get(1).getMatchId() + " "
                + list.get(2).getMatchId() + " " + list.get(3).getMatchId());
        assertEquals(4, list.size());
        // The failure, code -1 with no data, sets the failed flag and ends the bottom load, while
        // the four matches stay.
        assertTrue(store.hasFailed());
        assertFalse(store.isLoadingBottom());
    }
}
