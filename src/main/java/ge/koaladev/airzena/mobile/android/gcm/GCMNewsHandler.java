/*
 * Turns a news push message into a system notification that opens the news detail screen. handle()
 * passes the stored Bundle to sendNewsNotification. That method reads the header, photo, text,
 * lang and date extras, rebuilds a News object and puts it as JSON into the launch intent.
 */
package ge.koaladev.airzena.mobile.android.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.koaladev.airzena.mobile.android.AirzenaUtils;
import ge.koaladev.airzena.mobile.android.NewsDetailViewActivity;
import ge.koaladev.airzena.mobile.android.R;
import ge.koaladev.airzena.mobile.android.model.News;

public class GCMNewsHandler extends BaseHandler {

	/**
	 * Every news notification uses this id, so a new one replaces the one still shown.
	 */
	public static final int NOTIFICATION_NEWS = 2;

	public GCMNewsHandler(Bundle bundle) {
		super(bundle);
	}

	@Override
	public void handle() {
		sendNewsNotification(bundle);
	}

	public static final String ACTION_NEWS = "ge.koaladev.airzena.mobile.android.news";

	private void sendNewsNotification(Bundle extras) {
		String header = extras.getString("header");
		String photo = extras.getString("photo");
		String text = extras.getString("text");
		String lang = extras.getString("lang");
		String date = extras.getString("date");

		// Messages in a language other than the app's current one are dropped without a
		// notification.
		if (lang.equals(AirzenaUtils.getCurrentAirzenaLanguage())) {
			Context ctx = KoalaApplication.getInstance();
			NotificationCompat.Builder b = new NotificationCompat.Builder(ctx);
			b.setContentTitle("News");
			b.setContentText(header);
			b.setSmallIcon(R.drawable.app_logo);
			b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			b.setAutoCancel(true);

			News news = new News();
			news.setDate(date);
			news.setHeader(header);
			news.setLang(lang);
			news.setPhoto(photo);
			news.setText(text);

			Intent i = new Intent(ctx, NewsDetailViewActivity.class);
			i.setAction(ACTION_NEWS);
			i.putExtra("__NEWS__", new Gson().toJson(news));

			// The fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
			// overwrites its extras, so tapping opens the latest news.
			PendingIntent pi = PendingIntent.getActivity(ctx, 1, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			b.setContentIntent(pi);
			NotificationManager nm = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(NOTIFICATION_NEWS, b.build());
		}
	}

}
