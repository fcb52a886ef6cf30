package com.brideza.netlifeforfb;

import android.webkit.CookieManager;

import com.brideza.netlifeforfb.utils.AppUtils;

import org.jsoup.Jsoup;

import java.io.File;

/**
 * Checks the mobile site for new messages and friend requests every few minutes, while the app
 * is not in front and the user is logged in.
 */
class PollThread extends Thread {
    /** The page whose "_59tg" elements hold the counts. */
    static String url = "https://m.facebook.com";
    final NotificationService service;

    PollThread(NotificationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // While this file exists no page is fetched, but the loop still wakes at each interval.
        final File runFile = new File("/data/data/" + service.getPackageName() + "/run");
        while (NotificationService.running) {
            if (!runFile.exists() && AppUtils.isFacebookLoggedIn()) {
                try {
                    // The WebView's cookies for the page go with the request, so it is made as the
                    // logged-in user.
                    final String content = Jsoup.connect(url).header("Cookie", CookieManager.getInstance().getCookie(url)).execute().body();
                    final int messages = service.getMessageCount(content);
                    final int friends = service.getFriendCount(content);
                    if (messages > 0 || friends > 0)
                        service.showNotification(messages, friends);
                } catch (Exception e) {
                    // An unreachable or unreadable page is tried again at the next check.
                }
            }
            // Five minutes, 300000 ms. running is checked only after this sleep.
            service.sleepMillis(5 * 60 * 1000);
        }
    }
}
