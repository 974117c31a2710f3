/*
 * Checks what MainActivity's home tab builds from three replies: a gallery with a bulletin, the
 * hot match list and the home news. It also checks that a popup reply opens PopupImageActivity.
 * Tapping the popup's image starts the linked URL and finishes the popup.
 */
package com.dradelia.news.task.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.task.popupimage.PopupImageActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomePageTest extends AppTestBase {

    @Test
    public void theHomeTabShowsTheGalleryTheNewsAndTheHotMatches() throws Exception {
        // headFigure feeds the gallery and bulletin the notice line; img is empty, so only the
        // titles are checked.
        reply("clientHall_hallInfoAll", "{\"headFigure\":[{\"img\":\"\",\"title\":\"Derby day\",\"href\":\"dradelia://ranking_list\"}],"
                + "\"bulletin\":[{\"bulletinTitle\":\"Fixtures are out\",\"bulletinHref\":\"dradelia://match_list\"}]}");
        // Status 6 with a penalty score: 2:1 plus 4:3 gives 2+4 and 1+3, shown as 6 : 4.
        reply("hallMatchList", "{\"type\":1,\"list\":[{\"matchId\":\"7\",\"hostName\":\"Redfield\",\"guestName\":\"Bluetown\","
                + "\"matchStatus\":\"6\",\"aiStatus\":\"0\",\"score\":\"2:1\",\"penaltyScore\":\"4:3\"}]}");
        reply("news/api/v1/homepage", "{\"list\":[{\"title\":\"Late winner\",\"pubTime\":\"2024-05-12 21:40\",\"gotoUrl\":\"dradelia://about\"}]}");
        Activity main = launch(MainActivity.class, null);
        settle(1500);
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Derby day"));
        assertTrue(texts.contains("Fixtures are out"));
        assertTrue(texts.contains("Late winner"));
        // A compact card folds the penalties into the score.
        assertTrue(texts.contains("Redfield"));
        assertTrue(texts.contains("6 : 4"));
    }

    @Test
    public void thePopupImageShowsAndATapOpensItsLink() throws Exception {
        // Copies a stub image under folder's root at img/pop.png, the path the popup reply names
        // on server.url().
        java.nio.file.Files.createDirectories(folder.getRoot().toPath().resolve("img"));
        java.nio.file.Files.copy(new java.io.File("stubs/api/img/banner2.png").toPath(),
                folder.getRoot().toPath().resolve("img/pop.png"));
        reply("popup", "{\"imgAddr\":\"" + server.url() + "/img/pop.png\",\"link\":\"dradelia://match_list?tabId=ycjc\"}");
        Activity main = launch(MainActivity.class, null);
        Activity popup = next(main, 3000);
        assertEquals(PopupImageActivity.class, popup.getClass());
        // The image must have been fetched from the server before the tap.
        assertTrue(request("img/pop.png") != null);
        popup.findViewById(R.id.image_view).performClick();
        // The tap starts an activity with the link as its URL extra and finishes the popup.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("dradelia://match_list?tabId=ycjc", opened.getStringExtra("URL"));
        assertTrue(popup.isFinishing());
    }
}
