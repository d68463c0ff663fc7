package au.org.jaltevel.toxicology.models;

import com.orm.SugarRecord;

import java.util.Comparator;

/**
 * A toxin (type 0) or treatment (type 1) whose article opens at url.
 */
public class Article extends SugarRecord {

    // Orders by title, case aside; the SQL order by title is case-sensitive.
    public static Comparator<Article> comparator = new Comparator<Article>() {
        @Override
        public int compare(Article a, Article b) {
            return a.title.compareToIgnoreCase(b.title);
        }
    };

    public int type;
    public String title;
    public String subtitle;
    public String url;
}
