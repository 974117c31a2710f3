/*
 * Opens the bought-match list through the dradelia URI route from a running MainActivity and
 * checks what the list asks for and shows. It covers rows built from the order/predict reply,
 * including a row with no status fields. It also covers the empty list's button, which opens the
 * predictions tab of the match list.
 */
package com.dradelia.news.task.boughtlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.task.main.MainActivity;
import com.sydator.tech.service.UiBusService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BoughtMatchListTest extends AppTestBase {

    /**
     * Routes through UiBusService, waits up to 3000 ms for the next activity, then settles so the
     * list requests have finished before the caller reads them.
     */
    private Activity openBoughtList() throws Exception {
        Activity main = launch(MainActivity.class, null);
        UiBusService.openUri("dradelia://bought_match_list", null);
        Activity bought = next(main, 3000);
        assertEquals(BoughtMatchListActivity.class, bought.getClass());
        settle(1500);
        return bought;
    }

    @Test
    public void theBoughtListSignsInAndShowsTheBoughtMatches() throws Exception {
        reply("order/predict", "[{\"matchId\":\"1\",\"hostName\":\"Redfield\",\"guestName\":\"Bluetown\","
                + "\"matchStatus\":\"1\",\"aiStatus\":\"1\",\"aiIndex\":\"85\"}]");
        Activity bought = openBoughtList();
        // One request a tab, in either order: the going tab's is type 1.
        String sent = request("order/predict").getBody().readUtf8() + request("order/predict").getBody().readUtf8();
        assertTrue(sent, sent.contains("type=1"));
        ArrayList<String> texts = new ArrayList<>(texts(bought.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.contains("Redfield"));
    }

    @Test
    public void aMatchWithoutStatusFieldsIsListedToo() throws Exception {
        // Without matchStatus or aiStatus, the row must still render by its team names.
        reply("order/predict", "[{\"matchId\":\"3\",\"hostName\":\"Eastham\",\"guestName\":\"Westport\"}]");
        List<String> texts = texts(openBoughtList().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Eastham"));
    }

    @Test
    public void anEmptyListOffersTheMatchTabOfPredictions() throws Exception {
        reply("order/predict", "[]");
        Activity bought = openBoughtList();
        // The empty state's button starts an activity whose URL extra names the ycjc tab of the
        // match list.
        find(bought.getWindow().getDecorView(), "去看看").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("dradelia://match_list?tabId=ycjc", opened.getStringExtra("URL"));
    }
}
