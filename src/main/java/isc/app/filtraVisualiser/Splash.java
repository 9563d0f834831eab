/*
 * Splash screen that shows the registered user stored in mm_user and, after five seconds, opens
 * MainActivity if a row exists or SettingActivity if none does. onCreate asks for READ_PHONE_STATE
 * when it is not granted. It then calls usetelno("Show") at once to fill the views, and the
 * timer's onFinish calls usetelno("Start") to navigate. Each call opens the database, creates the
 * table if it is absent and reads from the first row.
 */
package isc.app.filtraVisualiser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class Splash extends AppCompatActivity {
    SQLiteDatabase db;
    public String userId;
    public String comp_id;
    public String mobileno;
    public String user_type;
    private SharedPreferences permissionStatus;
    private static final long MY_PERMISSIONS_REQUEST_READ_CONTACTS = 10;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private static final int READ_PHONE_STATE_PERMISSION_CONSTANT = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, otherwise the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //It will perform the splash layout
        setContentView(R.layout.splash);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> permissionsToRequest = new ArrayList<>();

        if (!addPermission(permissionsToRequest, Manifest.permission.READ_PHONE_STATE))
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (!permissionsToRequest.isEmpty()) {
            // The permission request is asynchronous; the countdown below starts without waiting
            // for the user's answer.
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), READ_PHONE_STATE_PERMISSION_CONSTANT);
        }

        usetelno("Show");
        // Runs 5000 ms in total with 1000 ms ticks. onTick does nothing, so only onFinish has an
        // effect.
        new CountDownTimer(5000, 1000) {
            // countdowntimer is an abstract class, so extend it and fill in methods

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                usetelno("Start");

            }
        }.start();
    }

    /**
     * Appends the permission only when it is not yet granted; that list is what onCreate passes to
     * requestPermissions.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
        return true;
    }

    /**
     * "Start" also navigates after filling the views; "Show", or any other value, only fills them.
     */
    public void usetelno(String settingtype) {
        try {
            db = openOrCreateDatabase("mudraDB", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS mm_user(userId VARCHAR,mobileNo VARCHAR,Name VARCHAR, emailid VARCHAR, last_dt VARCHAR);");

            Cursor c = db.rawQuery("SELECT * FROM mm_user ", null);
            if (c.moveToFirst()) {


                userId = c.getString(c.getColumnIndex("userId"));

                TextView userIdText = findViewById(R.id.userid);
                userIdText.setText(userId);

                String usernameis = c.getString(c.getColumnIndex("Name"));

                TextView companyNameText = findViewById(R.id.company_name);
                companyNameText.setText("Registered to " + usernameis);

                mobileno = c.getString(c.getColumnIndex("mobileNo"));

                TextView mobileNoText = findViewById(R.id.mobileno);
                mobileNoText.setText("Mobile No.:" + mobileno);

                // With a stored row, userId and mobileno go to MainActivity as extras, and
                // finishing this screen keeps Back from returning to the splash.
                if (settingtype.equals("Start")) {

                    Intent shintent = new Intent(getBaseContext(), MainActivity.class);
                    shintent.putExtra("userId", userId);
                    shintent.putExtra("mobileno", mobileno);
                    startActivity(shintent);
                    Splash.this.finish();

                }
            } else {
                // With no stored row, "Start" sends the user to registration; "Show" leaves the
                // views as laid out.
                if (settingtype.equals("Start")) {
                    Intent shintent = new Intent(getBaseContext(), SettingActivity.class);
                    startActivity(shintent);
                    Splash.this.finish();
                }
            }
            c.close();
            db.close();
        } catch (Exception exception) {
            // Any failure, such as a missing column, ends in this toast, and no navigation happens
            // for that call.
            Toast.makeText(getBaseContext(), exception.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

}
