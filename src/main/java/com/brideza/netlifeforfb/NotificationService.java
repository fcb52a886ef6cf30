/*
 * Service behind the app's notifications. onStartCommand starts at most one low-priority
 * PollThread, guarded by the static running flag, unless the intent carries STOP, in which case
 * the service stops itself; onDestroy clears the flag and interrupts the thread. Helpers read a
 * file into a string, extract two counts from page HTML with Jsoup, and post a notification that
 * opens MainActivity, using lastCount to suppress repeats.
 */
package com.brideza.netlifeforfb;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class NotificationService extends Service
{
	NotificationManager notificationManager;
	long lastCount = 0;
	PollThread pollThread;

	static boolean running = false;
	/**
	 * Reads one byte at a time while available() reports more and turns each byte into one char,
	 * so it suits single-byte text. A missing file gives an empty string, and any exception ends
	 * the read, returning what was read so far.
	 */
	public static String readFile(String filePath)
	{
		String str = "";
		final File file = new File(filePath);
        if (file.exists())
		{
			FileInputStream in = null;
			try
			{
				in = new FileInputStream(file);
				while (in.available() > 0)
					str += (char) in.read();
			}
			catch (final Exception ex)
			{
			}
			finally
			{
				if (in != null)
					try
					{
						in.close();
					}
					catch (final IOException e)
					{
					}
			}
		}
        return str;
	}
    /**
     * Builds the text from both counts. For example, messages 2 and friend 1 give "You have 2
     * messages" and, on a new line, "You have 1 friend request". Jelly Bean and later use
     * Notification.Builder with sound and a large icon; older versions use the plain constructor.
     */
    @SuppressLint("NewApi")
    final void showNotification(int messages, int friend)
	{
		String content = null;

		if(messages != 0)
			content = "You have " + messages + " message";

		if(messages > 1)
			content += "s";

        if(friend != 0) {
            if(content == null) {
                content = "You have " + friend + " friend";
                if(friend > 1)
                    content += "s";
                content += " request";
            }else {
                content += "\nYou have " + friend + " friend";
                if(friend > 1)
                    content += "s";
                content += " request";
            }
        }
 
        Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			final PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
			final Bitmap bIcon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.ic_64_notif);
			final Notification.Builder builder = new Notification.Builder(getApplicationContext()).setContentTitle("Multi Notification").setContentText(content).setAutoCancel(true).setContentIntent(intent).setSmallIcon(R.drawable.ic_16_notif).setLargeIcon(bIcon).setSound(uri);
			notification = builder.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		} else {
			notification = new Notification(R.drawable.ic_64_notif,	"Multi Notification", System.currentTimeMillis());
			notification.setLatestEventInfo(this, "Multi Notification", content, PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

        // lastCount holds messages in its upper 32 bits and friend requests in its lower 32, so
        // each pair gives its own number. A repeat is suppressed unless that number changes. Both
        // counts at 0 give 0, so the next call notifies again.
        if(lastCount == 0) {
            // Id 1 makes each notify replace the earlier notification instead of adding another.
            notificationManager.notify(1, notification);
            // Example: messages 2 and friend 1 give (2 << 32) | 1 = 8,589,934,593.
            lastCount = ((long) messages << 32) | friend;
        }else {
            final long currentCount = ((long) messages << 32) | friend;
            if(lastCount != currentCount) {
                notificationManager.notify(1, notification);
                lastCount = currentCount;
            }
        }
	}
 
	/**
	 * An interrupt cuts the sleep short. The exception is swallowed, and throwing it has already
	 * cleared the thread's interrupted status.
	 */
	void sleepMillis(long millis)
	{
		try
		{
			TimeUnit.MILLISECONDS.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Returns the text of the third element with class _59tg, in document order, as the count.
	 * Null content or fewer than three such elements give 0. For example, elements reading 5, 1
	 * and 3 give 3. Text that is not a plain integer makes Integer.parseInt throw
	 * NumberFormatException to the caller.
	 */
	final int getMessageCount(String content)
	{
		int counter = 0;
		int messages = 0;
 
        if(content != null) {
            final Iterator iterator = Jsoup.parse(content).getElementsByClass("_59tg").iterator();
            while (iterator.hasNext()) {
                final Element el = (Element) iterator.next();
                counter++;
                if (counter == 3) {
                    messages = Integer.parseInt(el.text());
                    break;
                }
            }
        }
		return messages;
	}

	/**
	 * Same scan as getMessageCount but takes the second element, so elements reading 5, 1 and 3
	 * give 1.
	 */
	final int getFriendCount(String content)
	{
		int counter = 0;
		int friend = 0;
		if(content != null) {
            final Iterator iterator = Jsoup.parse(content).getElementsByClass("_59tg").iterator();
            while (iterator.hasNext()) {
                final Element el = (Element) iterator.next();
                counter++;
                if (counter == 2) {
                    friend = Integer.parseInt(el.text());
                    break;
                }
            }
        }
		return friend;	
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		Log.d("ServiceNotif", "onBind");
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set here so that it exists before showNotification runs.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

    @Override
	public void onDestroy()
	{		
		Log.d("ServiceNotif", "onDestroy");	            
		// Clearing the flag and waking the thread ends it, and lets the next start command create
		// a fresh PollThread.
		running = false;
		if (pollThread != null)
			pollThread.interrupt();
		super.onDestroy();
	}	
 
	/**
	 * A STOP extra stops the service. Otherwise a new PollThread starts only while the static
	 * running flag is false, so repeated start commands share one thread. A null intent starts
	 * nothing.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{	
		if(intent != null) {
            if (intent.getBooleanExtra("STOP", false))
                stopSelf();
            else {
                if (!running) {
                    running = true;
                    pollThread = new PollThread(this);
                    // Minimum priority lets the UI thread take precedence over this thread.
                    pollThread.setPriority(Thread.MIN_PRIORITY);
                    pollThread.start();
                }
            }
        }
		return super.onStartCommand(intent, flags, startId);
	}
}
