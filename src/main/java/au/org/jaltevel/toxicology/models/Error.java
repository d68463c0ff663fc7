package au.org.jaltevel.toxicology.models;

import com.orm.SugarRecord;

/**
 * A failed load, shown by ErrorActivity; its button follows link ("retry" starts the app over).
 */
public class Error extends SugarRecord {

    public String title;
    public String message;
    public String button;
    public String link;
}
