/*
 * Posts the notifications the app shows, one per call, all on a single channel. Callers get one
 * shared instance through getInstance, which creates it on first use. Each notification shows the
 * app name as its title and the given details as its text. Tapping it reopens MainActivity with
 * the four user values as extras, so the home screen and its sync start again for that user. The
 * notification id also keys the tap intent, so each notification keeps its own extras.
 */
package isc.app.filtraVisualiser;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHandler {
    private static final String CHANNEL_ID = "notifications";
    private static NotificationHandler nHandler;

    public static NotificationHandler getInstance(Context context) {
        if (nHandler == null) {
            nHandler = new NotificationHandler();
        }
        return nHandler;
    }

    /** Posts details under the given id; a tap opens MainActivity for the same user. */
    public void createSimpleNotification(Context context, String details, int id, String userId, String comp_id, String mobileno, String user_type) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists does not add
        // a second channel, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent shintent = new Intent(context, MainActivity.class);
        shintent.putExtra("userId", userId);
        shintent.putExtra("comp_id", comp_id);
        shintent.putExtra("mobileno", mobileno);
        shintent.putExtra("user_type", user_type);
        // Intents that differ only in extras count as equal to PendingIntent. With the id as
        // request code, each notification gets its own PendingIntent, and FLAG_UPDATE_CURRENT
        // refreshes its extras on reuse. The mutability flag must be given on API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, shintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(details)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again under an id already showing replaces that notification rather than adding
        // one.
        manager.notify(id, builder.build());
    }
}
