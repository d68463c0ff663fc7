/*
 * Treatments tab fragment: it feeds the inherited ArticlesActivity view with the controller's
 * treatment list. The list object returned is the live one, so the remote refill that clears and
 * re-adds in place is visible through it.
 */
package au.org.jaltevel.toxicology.controllers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.org.jaltevel.toxicology.data.DataController;
import au.org.jaltevel.toxicology.models.Article;

import java.util.ArrayList;

public class TreatmentsActivity extends ArticlesActivity {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public ArrayList<Article> getArticles() {
        return DataController.shared.treatments;
    }

}
