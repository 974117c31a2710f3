/*
 * Feeds links to UiBusService.openUri and checks which activity start each one records on the
 * Robolectric application, in some tests then launching that start through next. The application's
 * queue of started intents is shared across a test and each read takes one entry off it, so every
 * assertion depends on the reads before it.
 */
package com.dradelia.news.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.task.about.AboutActivity;
import com.dradelia.news.task.main.MainActivity;
import com.sydator.tech.service.UiBusService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Links: UiBusService.openUri hands a link to its routers by priority. */
public class LinksTest extends AppTestBase {

    /**
     * Takes the next recorded start off the application's queue, or null once the queue is empty.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aTabLinkRestartsTheMainScreenOnThatTab() throws Exception {
        assertTrue(UiBusService.openUri("dradelia://match_list?tabId=2", null));
        // With no source activity, next reads only the application's queue, then builds the
        // MainActivity that the link asked for.
        MainActivity main = (MainActivity) next(null, 1000);
        settle(300);
        // The whole link, query included, travels as the "URL" extra of the started intent.
        assertEquals("dradelia://match_list?tabId=2", main.getIntent().getStringExtra("URL"));
        // The tab's fragment is tagged by scheme and host alone, without the tabId query.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dradelia://match_list").isVisible());
    }

    @Test
    public void aStartUrlWithoutAHostKeepsTheHomeTab() throws Exception {
        // The extra holds a bare "hall" with no scheme, yet the fragment looked up below is tagged
        // with the full dradelia form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("URL", "hall");
        MainActivity main = launch(MainActivity.class, intent);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dradelia://hall").isVisible());
    }

    @Test
    public void theTabRouterComesFirstThenTheScreensThenViewIntentsAndTheUpdatePage() throws Exception {
        // A tab host goes to the main screen only; other hosts pass on to the screen router.
        assertTrue(UiBusService.openUri("hall", null));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // The tab link queued exactly one start, so a second read finds nothing.
        assertNull(started());
        assertTrue(UiBusService.openUri("dradelia://about", null));
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());

        // A web link has no component: it becomes an ACTION_VIEW intent whose data is the link
        // itself.
        assertTrue(UiBusService.openUri("https://example.com/a", null));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        // The target comes from the percent-encoded url parameter and is decoded before it becomes
        // the view intent's data.
        assertTrue(UiBusService.openUri("dradelia://open_http?url=https%3A%2F%2Fexample.com%2Fb", null));
        assertEquals("https://example.com/b", started().getDataString());

        // An unknown host opens the update page and reports false.
        assertFalse(UiBusService.openUri("dradelia://nowhere", null));
        assertEquals("https://wap.newsapp.example/nfop/update/index.htm", started().getDataString());
    }
}
