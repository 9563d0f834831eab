/*
 * Copies the userId, comp_id, mobileno and user_type extras unchanged into an intent for
 * MainActivity, starts it and finishes, showing only a "Test activity" label in the meantime.
 */
package isc.app.filtraVisualiser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TestActivity extends AppCompatActivity {
    public String userId;
    public String comp_id;
    public String mobileno;
    public String user_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView labelui = new TextView(this);
        labelui.setText("Test activity");
        setContentView(labelui);
        // Any extra that is absent comes back null and is forwarded as null.
        userId = getIntent().getStringExtra("userId");
        comp_id = getIntent().getStringExtra("comp_id");
        mobileno = getIntent().getStringExtra("mobileno");
        user_type = getIntent().getStringExtra("user_type");

        Intent shintent = new Intent(getBaseContext(), MainActivity.class);
        shintent.putExtra("userId", userId);
        shintent.putExtra("comp_id", comp_id);
        shintent.putExtra("mobileno", mobileno);
        shintent.putExtra("user_type", user_type);
        startActivity(shintent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        TestActivity.this.finish();

    }
}
