package au.org.jaltevel.toxicology;

import com.orm.SugarApp;

import au.org.jaltevel.toxicology.data.DataController;

/**
 * Initialises Sugar and creates the one DataController that the screens share.
 */
public class ToxicologyApplication extends SugarApp {

    @Override
    public void onCreate() {
        super.onCreate();
        new DataController(this);
    }
}
