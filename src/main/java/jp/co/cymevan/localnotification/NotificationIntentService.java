/*
 * Runs when a scheduled alarm fires. It reads the title, message and delay arrays and the repeat
 * flag from the intent, then posts the message at the index stored in shared preferences. It then
 * advances and saves that index and asks localNotification.almOn to schedule the next alarm. The
 * stored index is the only state carried between runs, so this class and almOn must agree on it.
 */
package jp.co.cymevan.localnotification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationIntentService extends IntentService
{
	private NotificationManager mNotificationManager;

	public NotificationIntentService()
	{
		super("NotificationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String[] pushMessage_title = intent.getStringArrayExtra("ALM_TITLE");
		String[] pushMessage_message = intent.getStringArrayExtra("ALM_MESSAGE");
		long[] delay = intent.getLongArrayExtra("ALM_DELAY");
		// The extra is written only when true, so a missing extra reads as false.
		boolean ALM_REPEAT = intent.getBooleanExtra("ALM_REPEAT",false);

		if (pushMessage_message != null)
		{
			int iCnt = localNotification.loadAlmCnt(this);
			if(!pushMessage_message[0].equals("")) {
				if (iCnt >= pushMessage_message.length) iCnt = 0;
				localNotification.localNotificationSet(this, pushMessage_title[iCnt], pushMessage_message[iCnt]);
				iCnt++;
				// With three delays, index 2 becomes 3: when repeating it wraps to 0; otherwise it
				// stays 3, and the check below ends the chain.
				if (iCnt >= delay.length && ALM_REPEAT) iCnt = 0;
				// Stored first: almOn waits delay[stored index], the delay of the message it will show.
				localNotification.saveAlmCnt(this,iCnt);
				if (iCnt < delay.length) {
					localNotification.almOn(getApplicationContext(), pushMessage_title, pushMessage_message, delay,ALM_REPEAT);
				}
			}
		}
		else{
			Toast.makeText(this, "message not data"  , Toast.LENGTH_LONG).show();
		}
	}

	public String[] strRemoveLead(String[] s)
	{
		List<String> list = new ArrayList<String>(Arrays.asList(s));
		list.remove(0);
		return list.toArray(new String[list.size()]);
	}
}
