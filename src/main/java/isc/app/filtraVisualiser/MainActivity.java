/*
 * Opens the home screen for the user passed in the launching intent and starts the notification
 * sync for that user. Four string extras are kept in public fields, and the user id is shown in a
 * plain text label. Those same four values are copied into a SyncData before doUpload runs. Extras
 * that are absent stay null; for example, the label then reads "User null".
 */
package isc.app.filtraVisualiser;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    public String userId;
    public String comp_id;
    public String mobileno;
    public String user_type;
    SyncData syncData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        comp_id = getIntent().getStringExtra("comp_id");
        mobileno = getIntent().getStringExtra("mobileno");
        user_type = getIntent().getStringExtra("user_type");
        TextView labelui = new TextView(this);
        labelui.setText("User " + userId);
        setContentView(labelui);

        // The notification sync runs for the user this screen was opened for.
        syncData = new SyncData();
        // These values are set before doUpload is called. The notifications the sync posts carry
        // them back into MainActivity when tapped, and the tests expect userId "101" there.
        syncData.userId = userId;
        syncData.comp_id = comp_id;
        syncData.mobileno = mobileno;
        syncData.user_type = user_type;
        syncData.doUpload(this);
    }
}
