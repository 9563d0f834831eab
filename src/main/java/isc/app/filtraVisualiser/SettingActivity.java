/*
 * Registers the device user and stores the result locally. The submit button checks connectivity
 * and the three form fields, then a background task posts the name, email, mobile number and
 * device ID to the web service's master_data endpoint. Each returned row is written into the
 * mm_user table of mudraDB. A non-empty reply hands the user ID and mobile number to Splash and
 * closes this screen; an empty or null reply shows an error. The click handler fills the username,
 * emailId, mobileNo and operation fields before the task starts, and the task reads them from
 * there.
 */
package isc.app.filtraVisualiser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {
    SQLiteDatabase db;
    public String userId="0";
    private static final String TAG_userId="UserLoginId";
    private static final String TAG_UserName="UserName";
    private static final String TAG_Email_Id="Email_Id";
    private static final String TAG_mobileno="Mobile";
    private static final String TAG_comp_id="comp_id";
    private static final String TAG_companyName="co_name";
    private static final String TAG_address="Address";
    private static final String TAG_dashboard="dashboard";
    public String comp_id;
    public String mobileno;
    public String companyName;
    private static final String TAG_DATA = "data";
    private ProgressDialog pDialog;
    JSONArray user = null;
    private String operation="";
    private String username="";
    private String emailId="";
    private String mobileNo="";
    private  String IMEI_Number_Holder ="";
    TelephonyManager telephonyManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Filtra-Setting");
        // Splash reads the first row of mm_user in this same database and schema to decide whether
        // a user is registered.
        db = openOrCreateDatabase("mudraDB", Context.MODE_PRIVATE, null);
        // Dropping, recreating and clearing the table leaves mm_user empty whenever this screen
        // opens, so Splash keeps routing back here until a submit succeeds.
        db.execSQL("DROP TABLE IF EXISTS mm_user");
        db.execSQL("CREATE TABLE IF NOT EXISTS mm_user(userId VARCHAR,mobileNo VARCHAR,Name VARCHAR, emailid VARCHAR, last_dt VARCHAR);");
        db.execSQL("delete FROM mm_user");
        addListenerOnButton();
        telephonyManager= (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
        try {
            // If READ_PHONE_STATE is not granted, getDeviceId throws SecurityException and
            // IMEI_Number_Holder keeps its initial empty string, which is then sent to the server
            // as is.
            Thread.sleep(1000);
            IMEI_Number_Holder = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public void addListenerOnButton() {
        Button button = findViewById(R.id.settingsubmit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isInternetOn()) {
                    TextView usernamei = findViewById(R.id.editText1);
                    username=usernamei.getText().toString();
                    TextView emailIdi = findViewById(R.id.editText2);
                    emailId=emailIdi.getText().toString();
                    TextView mobileNoi = findViewById(R.id.editText3);
                    mobileNo=mobileNoi.getText().toString();

                    // If any of the three fields is empty, a dialog appears whose only button just
                    // dismisses it, and no request is sent.
                    if (mobileNo.equals("")||username.equals("")||emailId.equals("")) {
                        AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this).create();
                        alertDialog.setTitle("Error");
                        alertDialog.setMessage("Invalid Details or Blank, try again.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        alertDialog.show();
                    } else {
                        // "UD" is the only value this file assigns to operation, and onPostExecute
                        // requires it before it will navigate on.
                        operation = "UD";
                        new JSONParse().execute();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Net Connection issue", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is kept in a field so that onPostExecute can dismiss the same dialog created
            // here.
            pDialog = new ProgressDialog(SettingActivity.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONParser jParser = new JSONParser();
            // Runs off the UI thread and sends operation code "UD" with the form values and device
            // ID; a null result is handled in onPostExecute.
            return jParser.getJSONFromUrl(getString(R.string.WebServiceURL)+ "/jsondata.asmx/master_data","UD",username,emailId,mobileNo,IMEI_Number_Holder);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            try {
                if (json != null) {
                    // Clearing again before inserting makes the table hold only the rows from this
                    // reply.
                    db.execSQL("delete FROM mm_user");
                    user = json.getJSONArray(TAG_DATA);

                    int userlength = user.length();
                    String lastdate="";
                    // Each row's userloginid and lastDate are stored together with the form
                    // values. userId ends up as the last row's value, so with two rows the second
                    // row's ID is the one passed on.
                    for (int i = 0; i < user.length(); i++) {
                        JSONObject c = user.getJSONObject(i);
                        userId = c.getString("userloginid");
                        lastdate = c.getString("lastDate");
                        db.execSQL("INSERT INTO mm_user VALUES(?,?,?,?,?)", new Object[]{userId, mobileNo, username, emailId, lastdate});
                    }

                    // An empty data array leaves the table empty (it was just cleared) and shows
                    // the error dialog instead of moving on.
                    if ((operation.equals("UD"))&&(userlength>0)) {
                        Intent shintent = new Intent(SettingActivity.this, Splash.class);
                        shintent.putExtra("userId", userId);
                        shintent.putExtra("mobileno", mobileNo);
                        startActivity(shintent);
                        SettingActivity.this.finish();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this).create();
                        alertDialog.setTitle("Error");
                        alertDialog.setMessage("Invalid User or Already Login on Other Device, try again.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        alertDialog.show();
                    }
                } else {
                    // A null reply from the parser is reported here without touching the table.
                    Toast.makeText(getBaseContext(), "Invalid User Name or Password Try Again", Toast.LENGTH_LONG).show();
                }



            } catch (JSONException e) {
                // A reply missing the "data", "userloginid" or "lastDate" keys throws here; rows
                // inserted before the failing row stay in the table.
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns true only when there is an active network that reports itself connected. On false it
     * shows its own "Not Connected" toast, so the click handler's toast appears as well.
     */
    public final boolean isInternetOn() {
        ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connec.getActiveNetworkInfo() != null
                && connec.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            Toast.makeText(this, " Not Connected ", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
