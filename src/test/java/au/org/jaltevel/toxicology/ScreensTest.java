/*
 * Tests the screens after start-up: the disclaimer's two modes, the sorted article lists and their
 * taps, a refresh that swaps in new articles, the info page and its feedback mail. Every test
 * first goes through main(), which serves the given data, follows LoadingActivity to the
 * disclaimer, accepts it and opens the main screen; the disclaimer field keeps that first
 * disclaimer so a test can check it afterwards.
 */
package au.org.jaltevel.toxicology;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.nio.file.Files;

import au.org.jaltevel.toxicology.controllers.DisclaimerActivity;
import au.org.jaltevel.toxicology.controllers.InfoActivity;
import au.org.jaltevel.toxicology.controllers.ToxicologyActivity;
import au.org.jaltevel.toxicology.data.DataController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    public DisclaimerActivity disclaimer;

    /** Starts the app on json and accepts the disclaimer. */
    public ToxicologyActivity main(String json) throws Exception {
        serve(json);
        disclaimer = open(DisclaimerActivity.class, next(start()));
        disclaimer.findViewById(R.id.disclaimer_accept_button).performClick();
        // Accept on an intent without extras is expected to start ToxicologyActivity, as
        // DisclaimerActivity's defaults give.
        return open(ToxicologyActivity.class, shadowOf(disclaimer).getNextStartedActivity());
    }

    /**
     * Joins the text1 of each laid-out row with ";", e.g. "A;b;"; it counts row views, not adapter
     * items.
     */
    public static String texts(ListView list) {
        String texts = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            texts += ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + ";";
        }
        return texts;
    }

    public InfoActivity info(ToxicologyActivity main) {
        main.findViewById(R.id.toxicology_info_button).performClick();
        return open(InfoActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void disclaimerFromTheStartIgnoresBackAndOpensTheMainScreen() throws Exception {
        main(data(article("A"), article("C")));
        assertEquals("Use with care", text(disclaimer, R.id.disclaimer_text));
        assertTrue(disclaimer.isFinishing());
        // The same extra-less intent again, so back must be ignored.
        DisclaimerActivity again = open(DisclaimerActivity.class, disclaimer.getIntent());
        again.onBackPressed();
        assertFalse(again.isFinishing());
    }

    @Test
    public void listsShowArticlesInTitleOrderAndOpenThem() throws Exception {
        ToxicologyActivity main = main(data(article("b") + "," + article("A"), article("C")));
        assertEquals("A;b;", texts(main.toxinsActivity.listView));
        assertEquals("C;", texts(main.treatmentsActivity.listView));
        main.toxinsActivity.listView.performItemClick(null, 1, 1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://clinic.test/b", view.getDataString());
    }

    @Test
    public void refreshShowsProgressThenTheNewArticles() throws Exception {
        ToxicologyActivity main = main(data(article("A"), article("C")));
        // The served file is read anew for each call, so the refresh fetches D and a2.
        Files.write(file, data(article("D") + "," + article("a2"), article("C")).getBytes("UTF-8"));
        // A one-cell array lets the receiver write back; -1 means no DidLoadLocal broadcast came.
        final int[] shown = {-1};
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shown[0] = main.progressView.getVisibility();
            }
        }, new IntentFilter(DataController.DidLoadLocal));
        shadowOf(main).clickMenuItem(R.id.toxicology_menu_refresh);
        // a2 before D is case-insensitive order ('a' before 'd'); a case-sensitive order would
        // give "D;a2;", since 'D' sorts before 'a'.
        await(() -> texts(main.toxinsActivity.listView).equals("a2;D;"));
        // The progress view was visible when the DidLoadLocal broadcast arrived and is hidden once
        // the new list shows.
        assertEquals(View.VISIBLE, shown[0]);
        assertEquals(View.GONE, main.progressView.getVisibility());
    }

    @Test
    public void infoShowsTextsAndItsDisclaimerOnlyCloses() throws Exception {
        InfoActivity info = info(main(data(article("A"), article("C"))));
        assertEquals("About us", info.aboutTextView.getText().toString());
        assertEquals("(c) Clinic", info.copyrightTextView.getText().toString());
        info.legalDisclaimerButton.performClick();
        // This intent is reused twice below: accept must start nothing and only finish, and back
        // must be allowed.
        Intent intent = shadowOf(info).getNextStartedActivity();
        DisclaimerActivity fromInfo = open(DisclaimerActivity.class, intent);
        fromInfo.findViewById(R.id.disclaimer_accept_button).performClick();
        assertNull(shadowOf(fromInfo).getNextStartedActivity());
        assertTrue(fromInfo.isFinishing());
        DisclaimerActivity again = open(DisclaimerActivity.class, intent);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Up navigation is expected to finish the info page.
        info.onSupportNavigateUp();
        assertTrue(info.isFinishing());
    }

    @Test
    public void feedbackOffersMailToTheContactAddress() throws Exception {
        InfoActivity info = info(main(data(article("A"), article("C"))));
        info.feedbackButton.performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        // The mail intent comes wrapped in a chooser; its recipient is CONFIG's contactAddress and
        // its subject a fixed text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"tox@clinic.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Northfield Clinic Clinical Toxicology Guidelines App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
