/*
 * Tests the notification service once against a local page and once through direct calls. The
 * first test points PollThread at a local server, makes the login check pass, waits for the poll
 * to post notification 1, and then destroys the service and checks that its thread ends. The
 * second calls showNotification directly to check that repeated counts are not posted again.
 */
package com.brideza.netlifeforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCookieManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Shared by both tests; its shadow lists the notifications that are currently posted.
     */
    private static final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    private static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void countsOnThePageAreNotified() throws Exception {
        final String[] cookie = new String[1];
        // The page carries three _59tg counts, 5, 1 and 2; the assertion below expects 2 messages
        // and 1 friend request from them.
        final HttpServer server = Helpers.serve(("<span class=_59tg>5</span><span class=_59tg>1</span>"
                + "<span class=_59tg>2</span>").getBytes(), cookie);
        // The field is static and the poll reads it on each pass, so the thread fetches the local
        // page.
        PollThread.url = Helpers.url(server, "/");
        // Robolectric's cookie manager misreads the address AppUtils.isFacebookLoggedIn asks,
        // https://.facebook.com/, which Android matches to the domain's cookies.
        final Field instance = ShadowCookieManager.class.getDeclaredField("cookieManager");
        instance.setAccessible(true);
        // Reflection swaps the shadow's cookie-manager singleton for one that drops the dot after
        // "//" before each lookup.
        instance.set(null, new RoboCookieManager() {
            @Override
            public String getCookie(String url) {
                return super.getCookie(url.replace("//.", "//"));
            }
        });
        // One cookie serves the login check; the other is what the poll sends as its Cookie header
        // to the local server.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=1001");
        CookieManager.getInstance().setCookie(PollThread.url, "c_user=1001");

        final ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, new Intent()).create().startCommand(0, 1);
        // Waits up to 200 times 50 ms, about 10 s, for the background thread's first notification.
        for (int i = 0; i < 200 && shadowOf(notifications).size() == 0; i++)
            Thread.sleep(50);
        final Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("You have 2 messages\nYou have 1 friend request", text(notification));
        // The server recorded the cookie set for the local address, so the poll sent the page's
        // own cookies.
        assertEquals("c_user=1001", cookie[0]);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // After destroy, the thread must leave its loop; join gives it up to 5 s.
        service.destroy();
        service.get().pollThread.join(5000);
        assertFalse(service.get().pollThread.isAlive());
        server.stop(0);
    }

    @Test
    public void sameCountsAreNotNotifiedAgain() {
        final NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.showNotification(2, 1);
        // Cancelling empties the shade, but the repeated 2 and 1 still post nothing, so the
        // service keeps the last counts itself.
        notifications.cancelAll();
        service.showNotification(2, 1);
        assertEquals(0, shadowOf(notifications).size());
        // New counts post again, with the singular "message" for a count of 1 and no
        // friend-request line when that count is 0.
        service.showNotification(1, 0);
        assertEquals("You have 1 message", text(shadowOf(notifications).getNotification(1)));
    }
}
