/*
 * Covers FavoriteActivity for a signed-in user whose favourites are a club and a national team. It
 * checks the team header, each pager tab filled from its reply, paging of the news tab and retry
 * after failed loads. It also checks switching between the club and national tab sets. The @Before
 * resets FavoriteManager to the first favourite and sets a reply for every endpoint the page
 * calls, so each test overrides only what it changes. page moves the pager, settles and reads
 * texts from the whole pager, which can hold more than one page.
 */
package com.dradelia.news.task.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.tech.refresh.EmptyOrErrorView;
import com.sydator.tech.service.AccountInfoService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;

public class FavoriteTest extends AppTestBase {
    /**
     * The club favourite, marked hot; LIONS is the national one. Tests derive variants of both by
     * string replacement.
     */
    private static final String REDS = "{\"entityId\":\"t1\",\"entityName\":\"Reds\",\"countryTeam\":false,\"isHot\":\"true\",\"leagueId\":\"36\",\"sessionId\":\"2019\"}";
    private static final String LIONS = "{\"entityId\":\"n1\",\"entityName\":\"Lions\",\"countryTeam\":true,\"isHot\":\"false\",\"leagueId\":\"100\",\"sessionId\":\"2018\"}";

    @Before
    public void signIn() throws Exception {
        AccountInfoService.login();
        settle(200);
        // FavoriteManager is a single shared instance, so the selected favourite is reset to the
        // first, Reds.
        FavoriteManager.getInstance().setSelectedIndex(0);
        reply("favorite/getFavorite", "[" + REDS + "," + LIONS + "]");
        reply("info/team/summary", "{\"teamId\":\"t1\",\"teamName\":\"Reds\",\"recentResults\":\"310\"}");
        reply("news/api/v1/list", "{\"list\":[{\"title\":\"Reds win at home\",\"pubTime\":\"06-08\",\"authorName\":\"Desk\"}]}");
        reply("favorite/v2/teamMatch", "[{\"matchId\":\"m1\",\"matchTimeMillis\":1560000000000,\"leagueName\":\"Premier\",\"hostId\":\"t1\","
                + "\"guestId\":\"t2\",\"hostName\":\"Reds\",\"guestName\":\"Blues\",\"score\":\"2:1\",\"matchStatus\":\"3\"}]");
        reply("favorite/teamInfo", "{\"chiefCoach\":\"Klopp\",\"coachAge\":\"52\",\"coachCountry\":\"Germany\","
                + "\"forwardList\":[{\"number\":\"11\",\"name\":\"Salah\",\"assist\":\"8\",\"goalIn\":\"22\",\"appearance\":\"38\"}]}");
        reply("favorite/teamRank", "{\"title\":\"Premier\",\"rankings\":[{\"rankText\":\"1\",\"rankColorIndex\":\"0\",\"teamName\":\"City\","
                + "\"matchEnd\":\"38\",\"win\":\"32\",\"draw\":\"2\",\"lose\":\"4\",\"goalIn\":\"95\",\"miss\":\"23\",\"retain\":\"72\",\"accumulateScore\":\"98\"}]}");
        reply("info/team/vs", "{\"defaultTeamId\":\"t2\",\"defaultTeamName\":\"Blues\",\"seasonName\":\"2018/19\"}");
    }

    private Activity open() throws Exception {
        Activity activity = launch(FavoriteActivity.class, null);
        settle(1500);
        return activity;
    }

    private List<String> page(Activity activity, int index) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        settle(1500);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return texts(pager);
    }

    @Test
    public void thePageShowsTheTeamHeaderAndItsTabsFromTheReplies() throws Exception {
        Activity activity = open();
        List<String> header = texts(activity.findViewById(R.id.summary_layout));
        // The header is the team name followed by three fixed labels.
        assertEquals(Arrays.asList("Reds", "胜", "平", "负"), header);
        assertEquals(Arrays.asList("动态", "赛程", "球员", "积分", "数据"), texts(activity.findViewById(R.id.tab_layout)));
        assertTrue(page(activity, 0).contains("Reds win at home"));
        // The news request filters by the team's name.
        assertTrue(request("news/api/v1/list").getBody().readUtf8().contains("hostName=Reds"));
        assertTrue(page(activity, 2).containsAll(Arrays.asList("Klopp", "Salah", "22")));
        assertTrue(page(activity, 3).containsAll(Arrays.asList("City", "98")));
        List<String> data = page(activity, 4);
        assertTrue(data.toString(), data.containsAll(Arrays.asList("2018/19", "Reds", "Blues")));
        String vs = request("info/team/vs").getBody().readUtf8();
        // The vs request carries the favourite's id as teamAId, its leagueId, and its sessionId as
        // seasonId.
        assertTrue(vs, vs.contains("teamAId=t1") && vs.contains("leagueId=36") && vs.contains("seasonId=2019"));
    }

    @Test
    public void theNewsTabListsEachPageOnce() throws Exception {
        // Replaces the dispatcher. News requests with a pageNum get one story for pages below 3
        // and an empty list from page 3, which ends paging. Every other request goes to
        // server.answer.
        server.getServer().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Reads a clone of the body, so the recorded request's own body stays readable.
                Matcher page = Pattern.compile("pageNum=(\\d+)").matcher(request.getBody().clone().readUtf8());
                if (!request.getPath().startsWith("/news/api/v1/list") || !page.find()) {
                    return server.answer(request);
                }
                String item = Integer.parseInt(page.group(1)) < 3 ? "{\"title\":\"Story " + page.group(1) + "\"}" : "";
                return new MockResponse().setBody("{\"result\":100,\"resultDesc\":\"\",\"data\":{\"list\":[" + item + "]}}");
            }
        });
        List<String> news = page(open(), 0);
        // Each story must appear exactly once, so no page is added twice.
        assertEquals(news.toString(), 1, Collections.frequency(news, "Story 1"));
        assertEquals(news.toString(), 1, Collections.frequency(news, "Story 2"));
    }

    @Test
    public void failedTeamPagesOfferARetryThatAsksForTheFirstPageAgain() throws Exception {
        // A team that the process-wide stores have not loaded in another test.
        reply("favorite/getFavorite", "[" + REDS.replace("t1", "t9") + "," + LIONS + "]");
        // Every tab's endpoint answers -1, so each page shows the network error tip.
        for (String path : Arrays.asList("news/api/v1/list", "favorite/v2/teamMatch", "favorite/teamInfo", "favorite/teamRank")) {
            replyRaw(path, "{\"result\":-1,\"resultDesc\":\"busy\"}");
        }
        Activity activity = open();
        // Visits pages 3 down to 0, ending on the news page.
        for (int index = 3; index >= 0; index--) {
            assertTrue(String.valueOf(index), page(activity, index).contains(EmptyOrErrorView.netErrorTips));
        }
        // News now succeeds. Only the error view on the visible page is tapped, found by its left
        // edge matching the pager's scroll.
        reply("news/api/v1/list", "{\"list\":[{\"title\":\"Reds win at home\"}]}");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View error = find(pager.getChildAt(i), EmptyOrErrorView.netErrorTips);
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && error != null) {
                ((View) error.getParent()).performClick();
            }
        }
        settle(1000);
        assertTrue(texts(pager).contains("Reds win at home"));
        // Drains the remaining requests, each waited on for up to one second; none may ask news
        // for pageNum=0.
        for (RecordedRequest r; (r = server.getServer().takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            assertFalse(r.getPath().startsWith("/news/api/v1/list") && r.getBody().readUtf8().contains("pageNum=0"));
        }
    }

    @Test
    public void theSwitchPicksTheTabSetOfEachKindOrPromptsForAMissingTeam() throws Exception {
        Activity activity = open();
        // With a national favourite, the switch gives the national tab set.
        activity.findViewById(R.id.nation).performClick();
        settle(1000);
        assertEquals(Arrays.asList("赛程", "球员", "积分", "资讯"), texts(activity.findViewById(R.id.tab_layout)));
        // Only REDS, with isHot turned false: the club tabs then start at 赛程, and the national
        // switch finds no team.
        reply("favorite/getFavorite", "[" + REDS.replace("true", "false") + "]");
        activity = open();
        assertEquals(Arrays.asList("赛程", "球员", "积分", "数据"), texts(activity.findViewById(R.id.tab_layout)));
        activity.findViewById(R.id.nation).performClick();
        settle(500);
        List<String> texts = texts(activity.findViewById(R.id.content));
        // The prompt for a missing national team shows its text and button, and the tab row is
        // hidden.
        assertTrue(texts.toString(), texts.contains("还没有关注国家队") && texts.contains(activity.getString(R.string.tips_no_favorite_btn)));
        assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());
    }
}
