/*
 * Follows picking an opposing team from the data tab of FavoriteActivity. The chooser asks for the
 * season's teams with the favourite's id and lists them. The pick is stored in CustomPreference
 * under favorite_visit_team_id. Once the favourite page pauses and resumes, its vs request
 * compares the favourite against the picked team.
 */
package com.dradelia.news.task.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.favorite.data.ChooseVsTeamActivity;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.CustomPreference;

import java.util.Arrays;

import org.junit.Test;

public class ChooseVsTeamTest extends AppTestBase {

    @Test
    public void thePickedTeamIsSavedAndTheDataTabComparesAgainstIt() throws Exception {
        AccountInfoService.login();
        settle(200);
        // One favourite, t1, with league and season ids; until a pick is made, info/team/vs
        // reports t2 as the default opponent.
        reply("favorite/getFavorite", "[{\"entityId\":\"t1\",\"entityName\":\"Reds\",\"countryTeam\":false,\"leagueId\":\"36\",\"sessionId\":\"2019\"}]");
        reply("info/team/vs", "{\"defaultTeamId\":\"t2\",\"defaultTeamName\":\"Blues\",\"seasonName\":\"2018/19\"}");
        reply("season/teams", "[{\"entityId\":\"t2\",\"entityName\":\"Blues\"},{\"entityId\":\"t3\",\"entityName\":\"Spurs\"}]");
        Activity favorite = launch(FavoriteActivity.class, null);
        settle(1000);
        ((ViewPager) favorite.findViewById(R.id.view_pager)).setCurrentItem(3);
        settle(1000);
        favorite.findViewById(R.id.layout_vs_team).performClick();
        Activity choose = next(favorite, 2000);
        assertEquals(ChooseVsTeamActivity.class, choose.getClass());
        settle(1000);
        // The season team list is requested with the favourite's id.
        assertTrue(request("season/teams").getBody().readUtf8().contains("teamId=t1"));
        GridView grid = choose.findViewById(R.id.grid_view);
        assertEquals(Arrays.asList("Blues", "Spurs"), texts(grid));
        // Picks the second cell, Spurs, confirms, and expects the chooser to finish with t3 saved.
        grid.getChildAt(1).performClick();
        choose.findViewById(R.id.tv_sure).performClick();
        settle(600);
        assertTrue(choose.isFinishing());
        assertEquals("t3", CustomPreference.get().get("favorite_visit_team_id", String.class));
        // The pause and resume are what prompt the page to ask for vs data again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(favorite);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(favorite);
        settle(1000);
        String vs;
        // Earlier vs requests carry no teamBId; the loop takes recorded requests in turn until one
        // names a second team.
        do {
            vs = request("info/team/vs").getBody().readUtf8();
        } while (!vs.contains("teamBId"));
        assertTrue(vs, vs.contains("teamAId=t1") && vs.contains("teamBId=t3"));
    }
}
