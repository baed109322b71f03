/*
 * Handles Firebase Cloud Messaging callbacks for the app. A refreshed token is stored and then
 * registered with the server by a form POST. Each incoming message becomes a system notification,
 * and the screen it opens depends on whether the app is in the foreground and on the message's
 * data keys. When the data has an Id, the receive time is reported back. Both server calls are
 * public static, fire-and-forget posts that only log their result.
 */
package vn.com.quademex.smi_mobile.services;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import vn.com.quademex.smi_mobile.FiledCoachingActivity;
import vn.com.quademex.smi_mobile.MainActivity;
import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.WellcomActivity;
import vn.com.quademex.smi_mobile.core.Helper;
import vn.com.quademex.smi_mobile.core.Http;
import vn.com.welrinix.library.RESTFul.base.ErrorCallback;
import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.Response;
import vn.com.welrinix.library.core.StringUtils;

public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "MessagingService";
    private String _token = "";

    @Override
    public void onNewToken(String token) {
        // The token must be stored first, because sendRegistrationToServer takes no token and
        // reads it back from Helper.
        Helper.setFCMToken(this, token);
        sendRegistrationToServer(this);
        Log.d(TAG, "FCM token refreshed");
        _token = token;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        sendNotification(remoteMessage);
    }


    /**
     * Posts the stored FCM token with os=Android to the register_fcm endpoint. When the stored
     * token is null or empty, it falls back to the token held by FirebaseInstanceId. The response
     * body and any error are only logged, and there is no retry.
     */
    public static void sendRegistrationToServer(final Context context) {
        String fcm_token = Helper.getFCMToken(context);
        if(fcm_token==null || fcm_token.isEmpty()){
            fcm_token = FirebaseInstanceId.getInstance().getToken();
        }
        Http.post(URLs.ROOT + "api/account/register_fcm")
                .Form("fcm_token", fcm_token)
                .Form("os", "Android")
                .execute(new HttpConnectionFuture.ResponseCallback() {
                    @Override
                    public void onResponse(Response response) throws Exception {
                        Log.i("RESULTPOST", response.readToEnd());
                    }
                }).onError(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.d("ERROR", throwable.getMessage());
            }
        });
    }

    /**
     * Chooses the tap target in three cases. In the foreground, a message with both ShopId and
     * CoachingDate opens FiledCoachingActivity with those two values. Any other foreground message
     * opens MainActivity. In the background, WellcomActivity opens whatever the data holds.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intent = null;
        if(Helper.isAppOnForeground(this)) {
            if(remoteMessage.getData().containsKey("ShopId") && remoteMessage.getData().containsKey("CoachingDate")){
                intent = new Intent(this, FiledCoachingActivity.class);
                intent.putExtra("ShopId", remoteMessage.getData().get("ShopId"));
                intent.putExtra("CoachingDate", remoteMessage.getData().get("CoachingDate"));
            }else{
                intent = new Intent(this, MainActivity.class);
            }
        }else{
            intent = new Intent(this, WellcomActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity. A
        // newer message therefore replaces the extras of a still-visible notification that opens
        // the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A data-only message has no notification part, so the title and text become null and the
        // sound falls back to the default notification ringtone.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(notification != null ? notification.getTitle() : null)
                        .setContentText(notification != null ? notification.getBody() : null)
                        .setAutoCancel(true)
                        .setSound(notification != null && notification.getSound() != null ? Uri.parse(notification.getSound()) : defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(4);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset its settings, so calling
            // this on every message is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new message replace the previous notification rather than
        // stack beside it.
        notificationManager.notify(0, notificationBuilder.build());

        String id = remoteMessage.getData().get("Id");
        // The receive time is reported only for messages whose data carries a non-empty Id.
        if(StringUtils.isNotEmpty(id)){
            SET_TIME_RECIEVE(this, id);
        }
    }
    /**
     * Posts the message Id, os=Android and FUNTION=COACHING to the receive-time endpoint. The
     * response and errors are only logged.
     */
    public static void SET_TIME_RECIEVE(final Context context, String id){
        //using httpconnection future
        Http.post(URLs.ROOT + "api/account/upldate_time_recieve")
                .Form("os", "Android")
                .Form("Id", id)
                .Form("FUNTION", "COACHING")
                .execute(new HttpConnectionFuture.ResponseCallback() {
                    @Override
                    public void onResponse(Response response) throws Exception {
                        Log.i("RESULTPOST", response.readToEnd());
                    }
                })
                .onError(new ErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        Log.d("ERROR", throwable.getMessage());
                    }
                });
    }
}
