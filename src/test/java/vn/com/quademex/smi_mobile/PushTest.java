/*
 * Feeds FCM RemoteMessages straight into MessagingService and inspects the notification it posts.
 * The tests check which activity a tap on it starts, which extras it carries, and what receipt and
 * token reach the test server. push builds the Bundle that FCM delivers, with notification fields
 * under gcm.notification keys and any data pairs appended. tap reads the posted notification's
 * PendingIntent back out through Robolectric shadows. Each test logs in as ps01 first.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import com.google.firebase.messaging.RemoteMessage;

import vn.com.quademex.smi_mobile.core.Helper;
import vn.com.quademex.smi_mobile.services.MessagingService;

/** Push messages: token, notification, receipt. */
public class PushTest extends AppTest {

	/** A notification message as FCM hands it to the app, with its data keys (key, value, ...). */
	private static RemoteMessage push(String... data) {
		Bundle b = new Bundle();
		b.putString("from", "123456789");
		b.putString("google.message_id", "0:1");
		b.putString("gcm.notification.e", "1");
		b.putString("gcm.notification.title", "Field coaching");
		b.putString("gcm.notification.body", "Vui lòng xác nhận buổi coaching");
		b.putString("gcm.notification.sound2", "default");
		// Data is read in pairs, so an odd count throws on the last key; for example ("Id", "77",
		// "ShopId", "3") puts Id=77 and ShopId=3.
		for (int i = 0; i < data.length; i += 2) b.putString(data[i], data[i + 1]);
		return new RemoteMessage(b);
	}

	private static MessagingService service() {
		// A new service instance is built and its onCreate run on each call.
		return Robolectric.buildService(MessagingService.class).create().get();
	}

	/** The intent a tap on the notification starts. */
	private static Intent tap() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only notification id 0 is read, so the tests expect the service to post under that id; a
		// later post with the same id replaces the earlier one, which is why the second tap() sees
		// the newer extras.
		Notification n = shadowOf(nm).getNotification(0);
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void coachingPushOpensFieldCoachingAndIsAcknowledged() {
		login("ps01", "123456");
		service().onMessageReceived(push("Id", "77", "ShopId", "3", "CoachingDate", "20240115"));
		Intent tap = tap();
		assertEquals(FiledCoachingActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("3", tap.getStringExtra("ShopId"));
		assertEquals("20240115", tap.getStringExtra("CoachingDate"));
		// The receipt reaches the server later than onMessageReceived returns, so the test polls
		// the store before reading its first entry.
		waitFor(() -> !server.stored("receipt", "ps01").isEmpty());
		Map<String, Object> receipt = server.stored("receipt", "ps01").get(0);
		assertEquals("77", receipt.get("Id"));
		// FUNTION is the key exactly as the app sends it, and this push's kind is COACHING.
		assertEquals("COACHING", receipt.get("FUNTION"));

		Bundle dataOnly = new Bundle(); // the same push without its notification part: no title, body or sound
		dataOnly.putString("ShopId", "4");
		dataOnly.putString("CoachingDate", "20240116");
		// A data-only message still produces a notification whose tap carries the new ShopId, so
		// building it must not need the notification part.
		service().onMessageReceived(new RemoteMessage(dataOnly));
		assertEquals("4", tap().getStringExtra("ShopId"));
	}

	@Test
	public void newTokenIsStoredAndRegistered() {
		login("ps01", "123456");
		service().onNewToken("token-2");
		// The token is saved locally at once, but registration on the server is polled because it
		// arrives later.
		assertEquals("token-2", Helper.getFCMToken(RuntimeEnvironment.getApplication()));
		waitFor(() -> server.stored("fcm", "ps01").stream().anyMatch(m -> "token-2".equals(m.get("fcm_token"))));
	}

	@Test
	public void otherPushOpensMainOrTheStartInBackground() {
		login("ps01", "123456");
		MessagingService service = service();
		service.onMessageReceived(push());
		assertEquals(MainActivity.class.getName(), tap().getComponent().getClassName());

		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		// Marking the app's own process IMPORTANCE_CACHED makes the service see the app as in the
		// background.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
		service.onMessageReceived(push("ShopId", "3", "CoachingDate", "20240115"));
		// In the background a tap starts WellcomActivity even though the push carries coaching
		// extras, while in the foreground a push without coaching data opens MainActivity.
		assertEquals(WellcomActivity.class.getName(), tap().getComponent().getClassName());
	}
}
