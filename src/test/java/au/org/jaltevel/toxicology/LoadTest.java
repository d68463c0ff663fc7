package au.org.jaltevel.toxicology;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;

import au.org.jaltevel.toxicology.controllers.DisclaimerActivity;
import au.org.jaltevel.toxicology.controllers.LoadingActivity;
import au.org.jaltevel.toxicology.models.Article;
import au.org.jaltevel.toxicology.models.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoadTest extends AppTest {

    @Test
    public void firstStartShowsLoadingThenOpensDisclaimerAndSavesRows() throws Exception {
        serve(data(article("b") + "," + article("A"), article("C")));
        LoadingActivity loading = start();
        ViewGroup content = loading.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);

        Intent intent = next(loading);
        assertEquals(DisclaimerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, Article.count(Article.class));
        assertEquals("Use with care", Config.first(Config.class).legalDisclaimer);
    }
}
