package au.org.jaltevel.toxicology.models;

import com.orm.SugarRecord;

/**
 * The texts and contact details that the remote function sends with the articles.
 */
public class Config extends SugarRecord {

    public String about;
    public String legalDisclaimer;
    public String contactPhone;
    public String contactAddress;
    public String copyright;
}
