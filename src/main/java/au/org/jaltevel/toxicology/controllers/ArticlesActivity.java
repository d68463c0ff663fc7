/*
 * A Fragment base class for one list of articles: a subclass supplies the list through
 * getArticles(), the adapter builds two-line rows from it, a tap opens the row's url with an
 * ACTION_VIEW intent, and a local broadcast receiver asks the list to redraw after a remote load.
 * The receiver is registered in onCreateView and unregistered in onDestroyView, so it lives as
 * long as the view does.
 */
package au.org.jaltevel.toxicology.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.org.jaltevel.toxicology.data.DataController;
import au.org.jaltevel.toxicology.models.Article;

import java.util.ArrayList;

/**
 * A tab's list of articles, titles and subtitles; tapping one opens its url. The list is read
 * through getArticles() each time, since load() may swap an empty list for a new one.
 */
public abstract class ArticlesActivity extends Fragment {

    public ListView listView;
    /**
     * Every count and row is fetched through getArticles(), so the subclass must return a non-null
     * list, and the adapter shows whatever list that call returns at each layout.
     */
    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return getArticles().size();
        }

        @Override
        public Article getItem(int position) {
            return getArticles().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list is reordered or replaced.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row already holds the simple_list_item_2 layout, so only a fresh row is
            // inflated.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).title);
            ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).subtitle);
            return view;
        }
    };

    public abstract ArrayList<Article> getArticles();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current list, so after a reload it maps to whichever
                // article now sits at that row.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getArticles().get(position).url)));
            }
        });
        LocalBroadcastManager.getInstance(inflater.getContext()).registerReceiver(didLoadRemote, new IntentFilter(DataController.DidLoadRemote));
        return listView;
    }

    @Override
    public void onDestroyView() {
        // The inflater's context is not kept, so the view's context is used; LocalBroadcastManager
        // resolves both to the same application-wide instance.
        LocalBroadcastManager.getInstance(listView.getContext()).unregisterReceiver(didLoadRemote);
        super.onDestroyView();
    }

    private BroadcastReceiver didLoadRemote = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };
}
