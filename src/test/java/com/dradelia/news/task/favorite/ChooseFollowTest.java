/*
 * Checks the favourite picker opened by URI while signed out. Its tabs and grid come from
 * getEntityList, and picks from both tabs go to setFavorite in one request. The page closes only
 * when that save succeeds. The @Before signs out and sets the favourite and entity replies for
 * both tests.
 */
package com.dradelia.news.task.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.service.UiBusService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ChooseFollowTest extends AppTestBase {

    @Before
    public void lists() throws Exception {
        AccountInfoService.logout();
        reply("favorite/getFavorite", "[]");
        // Two classes: a club class of two teams and a national class of one; each tab label
        // appends its size in brackets.
        reply("favorite/getEntityList", "[{\"className\":\"Premier\",\"size\":\"2\",\"entityList\":["
                + "{\"entityId\":\"t1\",\"entityName\":\"Reds\",\"countryTeam\":false},{\"entityId\":\"t2\",\"entityName\":\"Blues\",\"countryTeam\":false}]},"
                + "{\"className\":\"Nations\",\"size\":\"1\",\"entityList\":[{\"entityId\":\"n1\",\"entityName\":\"Lions\",\"countryTeam\":true}]}]");
    }

    private Activity open() throws Exception {
        UiBusService.openUri("dradelia://choose_favorite", null);
        settle(300);
        // Passes null since no activity was launched first; the extra settle lets the lists load.
        Activity activity = next(null, 3000);
        assertEquals(ChooseFollowActivity.class, activity.getClass());
        settle(1000);
        return activity;
    }

    @Test
    public void afterSignInThePicksOfBothKindsAreSentAsFavourites() throws Exception {
        reply("favorite/setFavorite", "null");
        Activity activity = open();
        RadioGroup tabs = activity.findViewById(R.id.layout_tab);
        assertEquals(Arrays.asList("Premier(2)", "Nations(1)"), texts(tabs));
        GridView grid = activity.findViewById(R.id.layout_team);
        assertEquals(Arrays.asList("Reds", "Blues"), texts(grid));
        // Picks Blues on the first tab, then switches to the second tab and picks Lions.
        grid.getChildAt(1).performClick();
        ((RadioButton) tabs.getChildAt(1)).setChecked(true);
        settle(300);
        grid.getChildAt(0).performClick();
        // The club name label still shows Blues after the national pick, so one pick of each kind
        // is kept.
        assertEquals("Blues", texts(activity.findViewById(R.id.tv_club_team_name)).get(0));
        activity.findViewById(R.id.tv_confirm).performClick();
        settle(1000);
        // Both ids go in one comma-joined entityIds field (%2C is the encoded comma), the national
        // id first.
        assertTrue(request("favorite/setFavorite").getBody().readUtf8().contains("entityIds=n1%2Ct2"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPickSendsNothingAndARefusedPickKeepsThePageOpen() throws Exception {
        // The envelope reports result -1, so the save is refused.
        replyRaw("favorite/setFavorite", "{\"result\":-1,\"resultDesc\":\"busy\",\"data\":null}");
        Activity activity = open();
        // With nothing picked, confirm leaves the page open; the first setFavorite recorded
        // afterwards carries t1, so the empty confirm sent nothing.
        activity.findViewById(R.id.tv_confirm).performClick();
        settle(300);
        assertFalse(activity.isFinishing());
        ((GridView) activity.findViewById(R.id.layout_team)).getChildAt(0).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        settle(1000);
        assertTrue(request("favorite/setFavorite").getBody().readUtf8().contains("entityIds=t1"));
        // A refused save keeps the page open after the request.
        assertFalse(activity.isFinishing());
    }
}
