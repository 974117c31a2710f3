/*
 * Checks the ranking screens. RankingListActivity builds one tab per league from the leagues
 * reply, with sub tabs under each, and each league page loads its table from info/dataList/table
 * with that league's tabId. A table reply can hold a league table with a legend, cup group tables
 * or a knock-out bracket, and each shows differently. The stats sub tabs show brief rankings and
 * open RankDetailActivity for the full one. Each test sets its replies, opens the activity, waits
 * a second, then reads the texts on screen and the bodies of the requests sent; failure replies
 * check the placeholder and retry views.
 */
package com.dradelia.news.task.rankinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.sydator.tech.utils.CustomBroadcastReceiver;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class RankingListTest extends AppTestBase {
    /**
     * Row template whose three slots are rank, team name and points. The other columns are fixed,
     * so tests vary only what they assert on.
     */
    private static final String ROW = "{\"rank\":\"%s\",\"teamName\":\"%s\",\"matchEnd\":\"38\",\"win\":\"32\",\"draw\":\"2\","
            + "\"lose\":\"4\",\"goalIn\":\"95\",\"miss\":\"23\",\"retain\":\"72\",\"accumulateScore\":\"%s\"}";

    @Before
    public void leagues() throws Exception {
        // Premier (36) has three sub tabs and Champions (72) only one, so the tests can tell the
        // two league pages apart.
        reply("datalist/leagues", "[{\"tabId\":\"36\",\"tabName\":\"Premier\",\"subTabs\":[{\"tabId\":\"1\",\"tabName\":\"Table\"},"
                + "{\"tabId\":\"2\",\"tabName\":\"Players\"},{\"tabId\":\"3\",\"tabName\":\"Teams\"}]},"
                + "{\"tabId\":\"72\",\"tabName\":\"Champions\",\"subTabs\":[{\"tabId\":\"1\",\"tabName\":\"Table\"}]}]");
    }

    private Activity open() throws Exception {
        // No intent is given; the screen builds itself from the leagues reply alone.
        Activity activity = launch(RankingListActivity.class, null);
        settle(1000);
        return activity;
    }

    @Test
    public void theLeaguesReplyGivesOneTabPerLeagueWithItsSubTabs() throws Exception {
        Activity activity = open();
        List<String> texts = texts(activity.findViewById(R.id.tab_layout));
        assertTrue(texts.toString(), texts.contains("Premier") && texts.contains("Champions"));
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Table", "Players", "Teams")));
        // The first league's page loads first, so the first table request carries tabId=36.
        assertTrue(request("info/dataList/table").getBody().readUtf8().contains("tabId=36"));
        // Each receiver registered on the application is checked, and none may be a
        // CustomBroadcastReceiver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            assertFalse("registered outside the app: " + wrapper.broadcastReceiver, wrapper.broadcastReceiver instanceof CustomBroadcastReceiver);
        }
    }

    @Test
    public void aLeagueTableShowsItsHeaderRowsAndLegend() throws Exception {
        // A league table reply: a title, two rows and one legend entry whose name must show.
        reply("info/dataList/table", "{\"title\":\"Premier 2019\",\"leagueTable\":[" + String.format(ROW, "1", "City", "98")
                + "," + String.format(ROW, "2", "Reds", "97") + "],\"cup\":[{\"name\":\"To Europe\",\"color\":\"#FF3377DD\"}]}");
        List<String> texts = texts(open().findViewById(R.id.layout_content));
        assertEquals("Premier 2019", texts.get(0));
        // Indexes 0 and 2 pin the order: the title comes first and the team column header third.
        assertEquals(texts.toString(), "球队", texts.get(2));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("City", "98", "Reds", "97", "To Europe")));
    }

    @Test
    public void anotherLeaguesTabAsksForItsOwnTableAndShowsIt() throws Exception {
        reply("info/dataList/table", "{\"title\":\"Champions 2019\",\"leagueTable\":[" + String.format(ROW, "1", "Madrid", "13") + "]}");
        Activity activity = open();
        ((View) find(activity.findViewById(R.id.tab_layout), "Champions").getParent()).performClick();
        // The click goes to the parent of the tab's label, which is the tab view itself. Selecting
        // Champions makes its page load its own table.
        settle(300);
        // The two calls read the table requests one after the other, Premier's first and then
        // Champions'.
        assertTrue(request("info/dataList/table").getBody().readUtf8().contains("tabId=36"));
        assertTrue(request("info/dataList/table").getBody().readUtf8().contains("tabId=72"));
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so position
        // 1 is the Champions page.
        View page = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager_match + ":1").getView();
        assertTrue(texts(page).toString(), page.isShown() && texts(page).containsAll(Arrays.asList("Champions 2019", "Madrid")));
    }

    @Test
    public void aCupShowsItsGroupTablesAndKnockOutBracket() throws Exception {
        // Fifteen knock-out matches; only the fifteenth has the score 1:3, and the rest carry
        // -1:-1.
        StringBuilder rounds = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            rounds.append(i > 1 ? "," : "").append("{\"homeName\":\"H").append(i).append("\",\"awayName\":\"A").append(i)
                    .append("\",\"matchTime\":1560000000000,\"score\":\"").append(i == 15 ? "1:3" : "-1:-1").append("\"}");
        }
        reply("info/dataList/table", "{\"title\":\"Cup\",\"cupGroupTable\":[{\"groupName\":\"Group A\",\"groupTable\":["
                + String.format(ROW, "1", "Dortmund", "14") + "]}],\"cupKnockOut\":[" + rounds + "]}");
        Activity activity = open();
        List<String> texts = texts(activity.findViewById(R.id.layout_content));
        // The group name, the row's team and points, and the first and last bracket matches must
        // all show.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Group A", "Dortmund", "14", "H1", "A1", "H15", "1:3", "A15")));
        // The title of this cup reply is not shown.
        assertFalse(texts.contains("Cup"));
        // In match 15 the away side scored more, 1:3. The marker on its second slot shows, and the
        // first stays INVISIBLE, which keeps its space.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_15_2_rank).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_15_1_rank).getVisibility());
    }

    @Test
    public void aCupWithFewerKnockOutRoundsShowsThoseItHas() throws Exception {
        // Only two knock-out entries, with names but no time or score.
        reply("info/dataList/table", "{\"title\":\"Cup\",\"cupKnockOut\":[{\"homeName\":\"Porto\",\"awayName\":\"Benfica\"},"
                + "{\"homeName\":\"Ajax\",\"awayName\":\"PSV\"}]}");
        Activity activity = open();
        assertTrue(texts(activity.findViewById(R.id.layout_content)).containsAll(Arrays.asList("Porto", "Benfica", "Ajax", "PSV")));
        // The bracket layout still shows when there are fewer than fifteen entries.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_fight).getVisibility());
    }

    @Test
    public void aStatsSectionShowsItsTopRowsAndOpensTheFullRanking() throws Exception {
        // The brief ranking has one row and one value column. The detail reply adds a Games column
        // and a second player.
        reply("info/dataList/person/brief", "[{\"rankId\":\"goal\",\"rankName\":\"Scorers\",\"rankHeader\":[\"Goals\"],"
                + "\"rankData\":[{\"rank\":\"1\",\"playerName\":\"Salah\",\"teamName\":\"Reds\",\"values\":[\"22\"]}]}]");
        reply("info/dataList/person/detail", "{\"rankId\":\"goal\",\"rankName\":\"Scorers\",\"rankHeader\":[\"Goals\",\"Games\"],"
                + "\"rankData\":[{\"rank\":\"1\",\"playerName\":\"Salah\",\"teamName\":\"Reds\",\"values\":[\"22\",\"38\"]},"
                + "{\"rank\":\"2\",\"playerName\":\"Kun\",\"teamName\":\"City\",\"values\":[\"21\",\"33\"]}]}");
        Activity activity = open();
        // The Players sub tab asks for the person brief ranking.
        find(activity.getWindow().getDecorView(), "Players").performClick();
        settle(1000);
        View content = activity.findViewById(R.id.list_view_content);
        assertTrue(texts(content).toString(), texts(content).containsAll(Arrays.asList("Scorers", "Goals", "Salah", "Reds", "22")));
        // The watch-all row opens the full ranking, which asks for person detail with the
        // section's rankId.
        content.findViewById(R.id.layout_watch_all).performClick();
        Activity detail = next(activity, 2000);
        assertEquals(RankDetailActivity.class, detail.getClass());
        settle(1000);
        assertTrue(request("info/dataList/person/detail").getBody().readUtf8().contains("rankId=goal"));
        List<String> texts = texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Scorers", "Goals", "Games", "Salah", "Kun", "33")));
    }

    @Test
    public void aFailedTeamTableRetriesTheTeamDetail() throws Exception {
        // The first team detail reply fails with result -1, so the page shows the retry tip.
        replyRaw("info/dataList/team/detail", "{\"result\":-1,\"resultDesc\":\"\",\"data\":null}");
        // With pageType 1 the detail page asks for the team ranking, as the team/detail requests
        // show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankDetailActivity.class)
                .putExtra("rankId", "goal").putExtra("tabId", "36").putExtra("pageType", 1).putExtra("pageTitle", "Goals");
        Activity detail = launch(RankDetailActivity.class, intent);
        settle(1000);
        reply("info/dataList/team/detail", "{\"rankId\":\"goal\",\"rankName\":\"Goals\",\"rankHeader\":[\"Goals\"],"
                + "\"rankData\":[{\"rank\":\"2\",\"teamName\":\"City\",\"values\":[\"95\"]}]}");
        // The retry is found by its tip text and clicked only after the reply for this path has
        // been replaced with a good one.
        find(detail.getWindow().getDecorView(), detail.getString(R.string.refresh_again_tip)).performClick();
        settle(1000);
        // The first recorded request is the failed one. The second is the retry and must carry
        // rankId=goal.
        RecordedRequest first = request("info/dataList/team/detail");
        assertTrue(request("info/dataList/team/detail").getBody().readUtf8().contains("rankId=goal"));
        assertTrue(first != null && texts(detail.findViewById(R.id.list_view)).contains("City"));
    }

    @Test
    public void emptyStatsAndAFailedTableShowTheirPlaceholders() throws Exception {
        // An empty rankData list for the Teams sub tab, and a failed table for the league page.
        reply("info/dataList/team/brief", "[{\"rankId\":\"goal\",\"rankName\":\"Goals\",\"rankHeader\":[\"Goals\"],\"rankData\":[]}]");
        replyRaw("info/dataList/table", "{\"result\":-1,\"resultDesc\":\"\",\"data\":null}");
        Activity activity = open();
        // The failed table shows the network error tip in the content area.
        assertTrue(texts(activity.findViewById(R.id.layout_content)).contains(activity.getString(R.string.net_error_tips)));
        find(activity.getWindow().getDecorView(), "Teams").performClick();
        settle(1000);
        View content = activity.findViewById(R.id.list_view_content);
        assertTrue(texts(content).toString(), texts(content).contains(activity.getString(R.string.no_team_rank)));
        // With no rows, the watch-all row is gone.
        assertEquals(View.GONE, content.findViewById(R.id.layout_watch_all).getVisibility());
    }
}
