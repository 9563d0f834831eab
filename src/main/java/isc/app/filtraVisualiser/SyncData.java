/*
 * Fetches notifications for userId and comp_id from the app_master_data endpoint, using operation
 * code "NT", and posts each returned item's details through NotificationHandler. doUpload stores
 * the context and starts the fetch. Tstatus reads "Start" while a fetch is underway and "End" once
 * onPostExecute has run. Callers set the public user fields before calling doUpload, because the
 * task reads them when it runs.
 */
package isc.app.filtraVisualiser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncData {
    Thread t;
    public String Tstatus="End";
    public String webserviceurl ="http://webservice.example";
    public String userId;
    public String comp_id;
    public String mobileno;
    public String user_type;
    private String refId;
    private String title;
    private String details;
    public SQLiteDatabase db;
    public Context ncontext;
    private SSLSocketFactory defaultSSLSocketFactory = null;
    private HostnameVerifier defaultHostnameVerifier = null;
    JSONArray notifications = null;
    NotificationHandler nHandler;
    private static final String TAG_DATA = "data";
    private static final String TAG_title="title";
    private static final String TAG_details="details";

    public void doUpload(Context ncontexti){
        ncontext=ncontexti;
        final Thread t = new Thread(new Runnable() {
            public void run() {
                Tstatus="Start";
                new JSONParse().execute();
            }
        });
        t.start();
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // The last two arguments are passed as empty strings for this operation.
            return jParser.getJSONFromUrl(webserviceurl+ "/jsondata.asmx/app_master_data","NT",userId,comp_id,"","");
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    notifications = json.getJSONArray(TAG_DATA);
                    nHandler=NotificationHandler.getInstance(ncontext);
                    for (int i = 0; i < notifications.length(); i++) {
                        JSONObject c = notifications.getJSONObject(i);
                        details = c.getString(TAG_details);
                        // Notification IDs are i+1, so they start at 1, and every sync reuses the
                        // same numbers for the same positions.
                        nHandler.createSimpleNotification(ncontext,details,i+1,userId,comp_id,mobileno,user_type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        // Reset after both a null reply and a JSON failure, so Tstatus never stays at "Start" once
        // the task completes.
        Tstatus="End";
        }
    }
}
