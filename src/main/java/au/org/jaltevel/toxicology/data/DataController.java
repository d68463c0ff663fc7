/*
 * Holds the app's shared data in one instance reached through shared: the toxin and treatment
 * article lists, the configuration and the current error. load() first fills empty lists, the
 * configuration and the error from the local database, then calls a Firebase callable function.
 * The function's result replaces the in-memory data. The completion step then rewrites the
 * database to hold either the new data or one error. Progress is reported by local broadcasts in
 * the order WillLoad, DidLoadLocal, then DidLoadRemote or DidLoadError.
 */
package au.org.jaltevel.toxicology.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import au.org.jaltevel.toxicology.models.Article;
import au.org.jaltevel.toxicology.models.Config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataController {

    /**
     * Action strings for the local broadcasts; the activities use them as IntentFilter actions.
     */
    public static String DidLoadError = "DataControllerDidLoadErrorNotification";
    public static String DidLoadRemote = "DataControllerDidLoadRemoteNotification";
    public static String WillLoad = "DataControllerWillLoadNotification";
    public static String DidLoadLocal = "DataControllerDidLoadLocalNotification";
    /**
     * Assigned by the constructor, so the last instance built wins. It is null until one is built,
     * and the activities read it directly.
     */
    public static DataController shared;
    /**
     * Sorted with Article.comparator after every fill. load() may replace these list objects when
     * they are empty, but the remote path clears and refills them in place.
     */
    public ArrayList<Article> toxins = new ArrayList<Article>();
    public ArrayList<Article> treatments = new ArrayList<Article>();
    public Config configuration = null;
    /**
     * Non-null when the last stored or remote load ended in an error; LoadingActivity checks it
     * before moving on.
     */
    public au.org.jaltevel.toxicology.models.Error error = null;
    private FirebaseFunctions functions;
    private Context context;

    public DataController(Context context) {
        shared = this;
        this.context = context;
        functions = FirebaseFunctions.getInstance();
    }

    /**
     * True when there is no stored configuration or any stored error remains. For example, a first
     * run has zero Config rows, so it returns true. After a failed remote load the database holds
     * one Error and no Config, so it returns true again. After a success it holds one Config and
     * no Error, so it returns false.
     */
    public boolean startsBlank() {
        return (Config.listAll(Config.class).isEmpty() || !au.org.jaltevel.toxicology.models.Error.listAll(au.org.jaltevel.toxicology.models.Error.class).isEmpty());
    }

    public void load() {
        // Sent before any work so the progress view appears at the start of every load.
        broadcastNotification(WillLoad);

        // Stored articles are read only into an empty list, so a refresh keeps the lists already
        // in memory until the remote result arrives. Type 0 rows are toxins and type 1 rows are
        // treatments, matching the values set when parsing the remote result.
        if (toxins.isEmpty()) {
            toxins = new ArrayList<Article>(Article.find(Article.class, "type = 0", new String[]{}, "", "title", "99999"));
            Collections.sort(toxins, Article.comparator);
        }
        if (treatments.isEmpty()) {
            treatments = new ArrayList<Article>(Article.find(Article.class, "type = 1", new String[]{}, "", "title", "99999"));
            Collections.sort(treatments, Article.comparator);
        }

        // Only the first stored row is used; each completion step below stores a single Config or
        // a single Error.
        List<Config> configs = Config.listAll(Config.class);
        if (!configs.isEmpty()) {
            this.configuration = configs.get(0);
        }

        List<au.org.jaltevel.toxicology.models.Error> errors = au.org.jaltevel.toxicology.models.Error.listAll(au.org.jaltevel.toxicology.models.Error.class);
        // A stored error is picked up, but a missing one does not clear an error already held in
        // memory.
        if (!errors.isEmpty()) {
            this.error = errors.get(0);
        }

        broadcastNotification(DidLoadLocal);

        // Falls back to 1 if the package lookup fails. The number is sent to the remote function
        // along with the platform.
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, Object> data = new HashMap<>();
        data.put("platform", "android");
        data.put("version", versionCode);

        // The completion listener reads error as the success or failure listener left it, so it
        // relies on one of those having run first.
        functions
            .getHttpsCallable("loadv1")
            .call(data)
            .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                    @Override
                    public void onSuccess(HttpsCallableResult httpsCallableResult) {
                        // An "error" key means the call returned an error instead of data; its
                        // type, error, button and link entries become the Error. Returning here
                        // leaves the in-memory lists and configuration as they were.
                        HashMap<Object, Object> result = (HashMap) httpsCallableResult.getData();

                        if (result.containsKey("error")) {
                            error = new au.org.jaltevel.toxicology.models.Error();
                            error.title = (String) result.get("type");
                            error.message = (String) result.get("error");
                            error.button = (String) result.get("button");
                            error.link = (String) result.get("link");
                            return;
                        }

                        // Clears any error read from the database, so a successful response
                        // overrides a stored failure.
                        error = null;

                        // Cleared and refilled in place so callers holding the list see the new
                        // articles. Each entry copies title, subtitle and url, and type is set to
                        // 0 here and 1 for treatments.
                        toxins.clear();
                        for (HashMap toxin : (ArrayList<HashMap>) result.get("toxins")) {
                            Article article = new Article();
                            article.type = 0;
                            article.title = (String) toxin.get("title");
                            article.subtitle = (String) toxin.get("subtitle");
                            article.url = (String) toxin.get("url");
                            toxins.add(article);
                        }

                        Collections.sort(toxins, Article.comparator);

                        treatments.clear();
                        for (HashMap treatment : (ArrayList<HashMap>) result.get("treatments")) {
                            Article article = new Article();
                            article.type = 1;
                            article.title = (String) treatment.get("title");
                            article.subtitle = (String) treatment.get("subtitle");
                            article.url = (String) treatment.get("url");
                            treatments.add(article);
                        }

                        Collections.sort(treatments, Article.comparator);

                        // A new Config object replaces the old one instead of updating it. The old
                        // row is removed by deleteAll in the completion step.
                        HashMap configuration = ((HashMap) result.get("configuration"));
                        DataController.this.configuration = new Config();
                        DataController.this.configuration.about = (String) configuration.get("about");
                        DataController.this.configuration.legalDisclaimer = (String) configuration.get("legalDisclaimer");
                        DataController.this.configuration.contactPhone = (String) configuration.get("contactPhone");
                        DataController.this.configuration.contactAddress = (String) configuration.get("contactAddress");
                        DataController.this.configuration.copyright = (String) configuration.get("copyright");
                    }
                })
            .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed call becomes a local error carrying the exception's localized
                        // message, with "Retry" as the button text and "retry" as the link.
                        error = new au.org.jaltevel.toxicology.models.Error();
                        error.title = "Uh Oh";
                        error.message = e.getLocalizedMessage();
                        error.button = "Retry";
                        error.link = "retry";
                    }
                })
            .addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                    @Override
                    public void onComplete(@NonNull Task<HttpsCallableResult> task) {
                        // Every stored article, error and configuration is deleted first, so the
                        // database ends up holding either the fresh data or the one error, never
                        // both. For example, after a failure the in-memory lists keep their
                        // articles but the database has none, so the next startsBlank() returns
                        // true.
                        Article.deleteAll(Article.class);
                        au.org.jaltevel.toxicology.models.Error.deleteAll(au.org.jaltevel.toxicology.models.Error.class);
                        Config.deleteAll(Config.class);

                        if (error == null) {
                            Article.saveInTx(toxins);
                            Article.saveInTx(treatments);
                            Config.saveInTx(configuration);
                            broadcastNotification(DidLoadRemote);
                        } else {
                            au.org.jaltevel.toxicology.models.Error.saveInTx(error);
                            broadcastNotification(DidLoadError);
                        }
                    }
                });
    }

    /**
     * The intent carries only the action with no extras, and the local broadcast reaches only
     * receivers in this app's process.
     */
    private void broadcastNotification(String notification) {
        Intent intent = new Intent(notification);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
