/*
 * Checks the start-up path through LoadingActivity in three cases: a first start that loads from
 * the server, a start that finds saved rows and opens the disclaimer before its remote load fails,
 * and a server that answers with an error. Each test prepares the database and server, starts the
 * app and follows the intents it starts.
 */
package au.org.jaltevel.toxicology;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import au.org.jaltevel.toxicology.controllers.DisclaimerActivity;
import au.org.jaltevel.toxicology.controllers.ErrorActivity;
import au.org.jaltevel.toxicology.controllers.LoadingActivity;
import au.org.jaltevel.toxicology.data.DataController;
import au.org.jaltevel.toxicology.models.Article;
import au.org.jaltevel.toxicology.models.Config;
import au.org.jaltevel.toxicology.models.Error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadTest extends AppTest {

    /** With -Dfunctions.url given, the app starts against that server instead of the sample. */
    @Test
    public void firstStartShowsLoadingThenOpensDisclaimerAndSavesRows() throws Exception {
        // Without an outside server, stubs/sample.json is served through FunctionsServer.
        if (System.getProperty("functions.url") == null) {
            serve(new String(Files.readAllBytes(Paths.get("stubs/sample.json")), "UTF-8"));
        }
        LoadingActivity loading = start();
        ViewGroup content = loading.findViewById(android.R.id.content);
        // The first child of the content layout must be a ProgressBar while loading.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);

        // next() waits until the load has been handled and the disclaimer started.
        DisclaimerActivity disclaimer = open(DisclaimerActivity.class, next(loading));
        assertEquals(Config.first(Config.class).legalDisclaimer, text(disclaimer, R.id.disclaimer_text));
        assertFalse(DataController.shared.toxins.isEmpty());
        // The saved rows must match the lists in memory: type 0 for toxins, type 1 for treatments.
        assertEquals(DataController.shared.toxins.size(), Article.count(Article.class, "type = 0", null));
        assertEquals(DataController.shared.treatments.size(), Article.count(Article.class, "type = 1", null));
    }

    @Test
    public void cachedStartOpensDisclaimerAtOnceAndAFailedLoadOffersRetry() throws Exception {
        // Rows saved before start are what the app finds as cached data; type is left at 0, so
        // both count as toxins, and "A" coming first shows they are sorted rather than kept in
        // insert order.
        for (String title : new String[]{"b", "A"}) {
            Article article = new Article();
            article.title = title;
            article.save();
        }
        Config config = new Config();
        config.legalDisclaimer = "Cached";
        config.save();
        serve(null);
        LoadingActivity loading = start();
        // No waiting here: with cached rows the disclaimer is expected to start during setup
        // itself.
        DisclaimerActivity disclaimer = open(DisclaimerActivity.class, shadowOf(loading).getNextStartedActivity());
        assertEquals("Cached", text(disclaimer, R.id.disclaimer_text));
        assertEquals("A", DataController.shared.toxins.get(0).title);

        // Closing the silent server makes the pending request fail.
        silent.close();

        ErrorActivity error = open(ErrorActivity.class, next(loading));
        // The failure is expected to close the disclaimer, save an Error whose link is "retry",
        // delete the saved articles and leave the data blank.
        assertTrue(disclaimer.isFinishing());
        assertEquals("retry", Error.first(Error.class).link);
        assertEquals(0, Article.count(Article.class));
        assertTrue(DataController.shared.startsBlank());
        error.findViewById(R.id.error_button).performClick();
        assertEquals(LoadingActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsItsTextsAndItsButtonViewsTheLink() throws Exception {
        // An answer with an "error" member; its "type" becomes the error's title, as the checks
        // below show.
        serve("{\"error\": \"Down for maintenance\", \"type\": \"Closed\", \"button\": \"Website\", \"link\": \"http://clinic.test\"}");
        LoadingActivity loading = start();
        ErrorActivity error = open(ErrorActivity.class, next(loading));
        // Only the error screen is started, nothing after it.
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertEquals("Closed", Error.first(Error.class).title);
        assertEquals("Closed", text(error, R.id.error_title));
        assertEquals("Down for maintenance", text(error, R.id.error_message));
        TextView button = error.findViewById(R.id.error_button);
        assertEquals("Website", button.getText().toString());
        button.performClick();
        Intent view = shadowOf(error).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://clinic.test", view.getDataString());
    }
}
