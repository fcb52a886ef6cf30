/*
 * Hosts one WebView that shows the social site, and wires the rest of the app around it. onCreate
 * inflates the layout, stores the WebView in the static webView field and attaches its web and
 * chrome clients. It then either starts FirstActivity (request 1001), when
 * AppUtils.loadPreferences returns true, or calls setupWebView directly; setupWebView applies
 * AppConfig flags, picks homeUrl and the user agent, and loads the page. The menu, context-menu
 * and key handlers act on webView, and onActivityResult routes each request code back to setup,
 * finishing, reloading or the page's pending file-upload callbacks. A marker file named run in the
 * app data directory is created in onCreate and onResume and deleted in onPause and onDestroy.
 */
package com.brideza.netlifeforfb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.e_2;
import com.brideza.netlifeforfb.config.AppConfig;
import com.brideza.netlifeforfb.utils.AppUtils;
import com.brideza.netlifeforfb.utils.VideoDetectorScript;
import com.brideza.netlifeforfb.utils.VideoDownloadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends android.support.v7.app.q {
    /**
     * Set in onCreate and consulted first by onBackPressed, so Back handling relies on onCreate
     * having run.
     */
    private VideoChromeClient chromeClient;
    /**
     * Pending multi-URI upload callback answered by request 2004; onActivityResult passes it the
     * chosen or captured URI, or null, and then clears it so it is answered once.
     */
    ValueCallback uploadCallbackArray;
    /**
     * Path of a photo the camera may have written; request 2004 uses it when the result intent
     * carries no data.
     */
    String pendingImagePath;
    Menu optionsMenu;
    /**
     * Chosen in setupWebView from the AppConfig site flags; logout loads it again.
     */
    String homeUrl;
    boolean initialized = false;
    /**
     * Video address used by the download menu item; while it is null that item does nothing.
     */
    Uri downloadUri;
    /**
     * Single-URI upload callback answered by request 1004, delivered once and then cleared.
     */
    private ValueCallback uploadCallback;
    /**
     * URL of the last long-pressed image, read by context items 201 to 203; when it is null those
     * items show an error toast instead.
     */
    String contextLink = null;
    static int videoCount = 0;
 
    /**
     * Writes bitmap as a quality-100 JPEG into filefolder under the external storage root, and
     * reports every outcome with a toast. The name follows the pattern yy_MM_dd_HH_mm_ss_SSS plus
     * .jpg, so it goes down to milliseconds and two saves within one second still get different
     * names.
     */
    @SuppressLint("SimpleDateFormat")
    private void saveBitmap(Bitmap bitmap, String filefolder) {
        String filename = (new SimpleDateFormat("yy_MM_dd_HH_mm_ss_SSS")).format(
                Calendar.getInstance().getTime());
        filename += ".jpg";
 
        // Without mounted external storage nothing is written; the method only shows a toast.
        final String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this.getBaseContext(), getString(R.string.not_found_sdcard), Toast.LENGTH_SHORT).show();
        } else {
            final File root = Environment.getExternalStorageDirectory();
            // filefolder is concatenated directly onto the root path, so it needs a leading
            // separator, as "/Multi Screenshots/" has.
            final File folder = new File(root.getAbsolutePath() + filefolder);
            if (!folder.exists()) {
                // mkdir creates only the last directory level, so every parent must already exist.
                folder.mkdir();
            }
            final File f = new File(folder.getAbsolutePath() + "/" + filename + "/");
            try {
                // If the empty file can't be created, the save ends with an error toast before any
                // stream is opened.
                f.createNewFile();
            } catch (IOException e1) {
                Toast.makeText(this.getBaseContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                Toast.makeText(this.getBaseContext(), getString(R.string.saved) + "\n" + f.toString(), Toast.LENGTH_SHORT).show();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this.getBaseContext(), getString(R.string.error) + "\n" + f.toString(), Toast.LENGTH_SHORT).show();
            } catch (final IOException e) {
                e.printStackTrace();
                Toast.makeText(this.getBaseContext(), getString(R.string.error) + "\n" + f.toString(), Toast.LENGTH_SHORT).show();
            } finally {
                // Closing again here releases the stream when compress or flush throws; after a
                // successful save the stream is already closed, and close on a closed
                // FileOutputStream has no effect.
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (final IOException e) {}
            }
        }
    }
 
    /**
     * Creates an empty temp file for a camera capture in the public Pictures directory.
     * createTempFile adds random characters after the "JPEG_" plus yyyyMMdd_HHmmss plus "_"
     * prefix, so two captures in the same second get different names. It throws IOException when
     * the file can't be created there.
     */
    @SuppressLint("SimpleDateFormat")
    final File createImageFile() throws IOException {
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String imageFileName = "JPEG_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }
 
    /**
     * Applies the AppConfig flags to the notification service and the WebView, then loads homeUrl
     * and attaches the spinner listener, the video bridge and the touch listener. It runs once
     * preferences are loaded, either straight from onCreate or after FirstActivity returns OK for
     * request 1001.
     */
    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    void setupWebView() {
        // The service is started in both cases; the STOP extra makes it stop itself rather than
        // start its thread.
        if(AppConfig.notificationsEnabled) {
            startService(new Intent(this, NotificationService.class));
        }else{
            final Intent stopIntent = new Intent(MainActivity.this, NotificationService.class);
            stopIntent.putExtra("STOP", true);
            startService(stopIntent);
        }
 
        if(AppConfig.disableImages)
            webView.getSettings().setLoadsImagesAutomatically(false);
        else
            webView.getSettings().setLoadsImagesAutomatically(true);
 
        // Only a debuggable build lets a desktop browser inspect the pages and their session.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
 
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
 
        // Catching NoSuchMethodError lets setup continue on platform versions that lack
        // setAllowContentAccess.
        try {
            webView.getSettings().setAllowContentAccess(true);
        } catch (final NoSuchMethodError ex) {
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
 
        if (AppConfig.hardwareAcceleration)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
 
        final WebSettings webSettings = webView.getSettings();
        // These settings are applied through reflection. If one method is missing on this platform
        // version, NoSuchMethodException is caught, and that call and every later call in the
        // block are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            try {
                WebSettings.class.getMethod("setDomStorageEnabled", boolean.class).invoke(webSettings, true);
                WebSettings.class.getMethod("setDatabaseEnabled", boolean.class).invoke(webSettings, true);
                WebSettings.class.getMethod("setDatabasePath", String.class).invoke(webSettings, "/data/data/" + getPackageName() + "/databases/");
                // 1024 * 1024 * 8 = 8,388,608 bytes, which is 8 MiB.
                WebSettings.class.getMethod("setAppCacheMaxSize", long.class).invoke(webSettings, 1024 * 1024 * 8);
                WebSettings.class.getMethod("setAppCachePath", String.class).invoke(webSettings, "/data/data/" + getPackageName() + "/cache/");
                WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(webSettings, true);
            } catch (final NoSuchMethodException e) {
            } catch (final InvocationTargetException e) {
            } catch (final IllegalAccessException e) {
            }
 
        // On Lollipop and later, insecure subresources are blocked on secure pages and third-party
        // cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
 
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.requestFocusFromTouch();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setLongClickable(true);
        webView.getSettings().setGeolocationEnabled(true);
 
        // useZeroSite takes precedence over useMobileSite, and with neither set the desktop site
        // is used.
        if(AppConfig.useZeroSite)
            homeUrl = "https://0.facebook.com";
        else if(AppConfig.useMobileSite)
            homeUrl = "https://m.facebook.com";
        else
            homeUrl = "https://www.facebook.com";
 
        // The agent follows the site choice: a Windows desktop agent for the full site, a Mac
        // desktop agent for the mobile site, and null for the zero site, which restores the
        // WebView's default agent.
        if(!AppConfig.useZeroSite && !AppConfig.useMobileSite)
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        else if(AppConfig.useMobileSite)
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10) AppleWebKit/538.44 (KHTML, like Gecko) Version/8.0 Safari/538.44");
        else
            webView.getSettings().setUserAgentString(null);
 
        webView.loadUrl(homeUrl);
 
        // Spinner positions 0, 1 and 2 follow the same order as the site checks above; item
        // changes go to SpinnerListener.
        final Spinner spinner = (Spinner) findViewById(R.id.spinner_toolbar);
        if(AppConfig.useZeroSite)
            spinner.setSelection(0);
        else if(AppConfig.useMobileSite)
            spinner.setSelection(1);
        else
            spinner.setSelection(2);
        spinner.setOnItemSelectedListener(new SpinnerListener(this));

        // Page scripts reach VideoDetectorScript under the JavaScript name DETECT_VIDEO, and it
        // reports through the static callback set on the line before.
        VideoDetectorScript.setCallback(new VideoDetectCallback(this));
        webView.addJavascriptInterface(new VideoDetectorScript(), "DETECT_VIDEO");
        webView.setOnTouchListener(new WebViewTouchListener(this));
    }
 
    /**
     * Captures the whole window rather than only the page, by copying the root view's drawing
     * cache. The copy is made while the cache is still enabled, and the result is saved under
     * "/Multi Screenshots/".
     */
    private void takeScreenshot() {
        final View view = webView.getRootView();
        view.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        saveBitmap(bitmap, "/Multi Screenshots/");
    }
 
    /**
     * Set by the first Back press when there is no history, so the next such press finishes.
     * Nothing in this class resets it, so after one warning every later Back at the start of
     * history closes the app.
     */
    boolean exitWarned = false;
 
    /**
     * Request codes: 1001 is first-run setup (OK loads preferences and sets up, cancel finishes),
     * 1002 is the share prompt (any result finishes), 1003 is profiles (OK reloads and drops
     * history), and 1004 and 2004 are the page's file choosers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if(resultCode == RESULT_OK) {
                AppUtils.loadPreferences();
                setupWebView();
            } else if(resultCode == RESULT_CANCELED)
                finish();
        } else {
            if(requestCode == 1002)
                finish();
            else if(requestCode == 1003) { // Profile
                if(resultCode == RESULT_OK) {
                    webView.reload();
                    // History is cleared after the reload so that Back does not lead to pages from
                    // before the profile change.
                    webView.clearHistory();
                }
                return;
            }
 
            if (requestCode == 1004) {
                if (uploadCallback == null)
                    return;
 
                Uri selected = null;
                // A null value is still delivered on cancel, so the page's chooser is released.
                if (data != null && resultCode == RESULT_OK)
                    selected = data.getData();
                uploadCallback.onReceiveValue(selected);
                // Clearing it makes a late or repeated 1004 result return early at the null check.
                uploadCallback = null;
            }
            if (requestCode == 2004) {
                // As above: with no pending callback, e.g. after the activity was recreated, the
                // result is ignored.
                if (uploadCallbackArray == null)
                    return;
                Uri[] results = null;
 
                // Check that the response is a good one
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        // If there is not data, then we may have taken a photo
                        if (pendingImagePath != null) {
                            results = new Uri[]{Uri.parse(pendingImagePath)};
                        }
                    } else {
                        // The picked content URI arrives as a string; when it is null, results
                        // stays null.
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
 
                // Null is sent when the user cancelled or nothing usable came back, which still
                // releases the page's chooser.
                uploadCallbackArray.onReceiveValue(results);
                uploadCallbackArray = null;
            }
        }
    }
 
    @Override
    public void onBackPressed() {
        // In fullscreen, Back leaves the video and keeps the app open.
        if (!chromeClient.onBackPressed())
            super.onBackPressed();
    }
 
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
 
    /**
     * Handles items 201 to 203 added by onCreateContextMenu, all acting on contextLink: 201
     * downloads it, 202 shares it as plain text and 203 copies it. Each returns true so the event
     * stops here; any other ID goes to the superclass.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 201:
                if (contextLink != null) {
                    final VideoDownloadTask task = new VideoDownloadTask();
                    task.setContext(this);
                    // The second element tells VideoDownloadTask what kind of file it fetches; the
                    // options menu passes "video" to the same task.
                    task.execute(new String[]{contextLink, "image"});
                    AppUtils.showToast("Download started");
                } else
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                return true;
            case 202:
                if (contextLink != null) {
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Multi Facebook");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, contextLink);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
                } else
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                return true;
            case 203:
                if (contextLink != null)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        final android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setText(contextLink);
                    }else{
                        final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        final android.content.ClipData clip = android.content.ClipData.newPlainText(getString(R.string.app_name) + " Link", contextLink);
                        clipboard.setPrimaryClip(clip);
                    }
                else
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }
 
    /**
     * Static, so helper classes and other components reach the same WebView; it is replaced on
     * each onCreate and cleared on onDestroy.
     */
    public static VideoEnabledWebView webView;
    public static boolean videoTapped = false;
    /**
     * Created in onCreate and used by onPause, onResume and onDestroy, so those callbacks depend
     * on onCreate having set it.
     */
    public static com.google.android.gms.ads.a.g adView;
    /**
     * Layout with id Ads that holds adView.
     */
    public static RelativeLayout adContainer;
 
    /**
     * The WebView is found and given its clients before either setupWebView or FirstActivity runs,
     * because both later paths use webView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // File-scheme cookie acceptance has to be set before any WebView or CookieManager
            // instance exists, which is why it comes before super.onCreate. Errors from missing
            // methods or native links on some versions are ignored.
            CookieManager.setAcceptFileSchemeCookies(true);
        } catch (final NoSuchMethodError er) {
        } catch (final UnsatisfiedLinkError er) {
        }
 
        super.onCreate(savedInstanceState);
        // The marker exists from onCreate or onResume until the next onPause or onDestroy.
        final File file = new File("/data/data/" + getPackageName() + "/run");
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (final IOException e) {}
 
        setContentView(R.layout.activity_main);
        webView = (VideoEnabledWebView) findViewById(R.id.WebView);
        webView.setWebViewClient(new WebClient(this));
 
        final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        final View loadingView = getLayoutInflater().inflate(R.layout.loading, null);
        chromeClient = new FullscreenChromeClient(this, nonVideoLayout, videoLayout, loadingView, webView);
        chromeClient.setFullscreenListener(new FullscreenListener(this));

        webView.setWebChromeClient(chromeClient);
        // Registering lets a long press on the page reach onCreateContextMenu.
        registerForContextMenu(webView);

        adView = new com.google.android.gms.ads.a.g(this);
        adView.setAdSizes(e_2.g);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainer = (RelativeLayout) findViewById(R.id.Ads);
        adContainer.addView(adView);
        final com.google.android.gms.ads.a.d adRequest = new com.google.android.gms.ads.a.f().a();
        adView.a(adRequest);
        // The same nonVideoLayout view is cast to its keyboard-detecting type so that
        // SoftKeyboardListener receives keyboard changes.
        final LinearLayoutThatDetectsSoftKeyboard mainLayout = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.nonVideoLayout);
        mainLayout.setListener(new SoftKeyboardListener(this));
 
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        a(toolbar);
        f().a(false);
 
        // AppUtils needs the application context before loadPreferences or showToast runs. When
        // loadPreferences returns true, setup waits for FirstActivity to return OK.
        AppUtils.context = getApplicationContext();
        if(AppUtils.loadPreferences())
            startActivityForResult(new Intent(this, FirstActivity.class), 1001);
        else
            setupWebView();
    }
 
    /**
     * Adds items only for images and linked images, and sets contextLink first so that items 201
     * to 203 act on that image's URL. Other hit types add nothing and leave the earlier
     * contextLink in place.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v instanceof WebView) {
            final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (result != null) {
                final int type = result.getType();
                if ((type == WebView.HitTestResult.IMAGE_TYPE) || (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    contextLink = result.getExtra();
                    menu.add(0, 201, 0, getString(R.string.save_image));
                    menu.add(0, 202, 0, getString(R.string.share_link));
                    menu.add(0, 203, 0, getString(R.string.copy_link));
                }
            }
        }
    }
 
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        optionsMenu = menu;
        return true;
    }

    /**
     * Asks AppUtils whether to show the share prompt, whose result (1002) finishes. It clears the
     * cache when autoClearCache is set and deletes the run marker, all before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        adView.a();
        if(AppUtils.checkShareOrRatePrompt())
            startActivityForResult(new Intent(this, ShareActivity.class), 1002);
 
        // The true argument also deletes the cached files on disk, not only the in-memory cache.
        if (AppConfig.autoClearCache)
            webView.clearCache(true);
        final File file = new File("/data/data/" + getPackageName() + "/run");
        if (file.exists())
            file.delete();
        super.onDestroy();
        // The next onCreate sets them again; until then the closed screen's views are not held.
        webView = null;
        adView = null;
        adContainer = null;
    }
 
    /**
     * Back is handled in this order: in fullscreen it goes to onBackPressed, with page history it
     * goes back, and at the start of history the first press warns and the second finishes. Other
     * keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.isFullScreen())
            onBackPressed();
        else if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !(webView.canGoBack())) {
            if(!exitWarned) {
                AppUtils.showToast(getString(R.string.no_previus_close));
                exitWarned = true;
            }else
                finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
        return false;
    }
 
    /**
     * Every branch acts and then falls through to the superclass call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_close)
            finish();
        else if (id == R.id.action_refresh)
            webView.reload();
        else if (id == R.id.action_back) {
            if (webView.canGoBack())
                webView.goBack();
            else
                AppUtils.showToast(getString(R.string.no_previus));
        } else if (id == R.id.action_screenshot)
            takeScreenshot();
        else if (id == R.id.action_download) {
            // Without a detected video URI the download item does nothing.
            if(downloadUri != null) {
                final VideoDownloadTask task = new VideoDownloadTask();
                task.setContext(this);
                task.execute(new String[]{downloadUri.toString(), "video"});
                AppUtils.showToast("Download started");
            }
        } else if (id == R.id.action_logout) {
            // On Lollipop and later, removeAllCookies(null) clears cookies asynchronously without
            // a callback; older versions use the synchronous removeAllCookie. Clearing history
            // afterwards keeps Back from returning to pages of the ended session.
            final CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                cookieManager.removeAllCookies(null);
            else
                cookieManager.removeAllCookie();
            webView.loadUrl(homeUrl);
            webView.clearHistory();
        } else if (id == R.id.action_settings) {
            // Read by onResume, which applies changed preferences once Settings closes.
            settingsOpened = true;
            startActivity(new Intent(this, Settings.class));
        } else if(id == R.id.action_profiles) {
            // The result returns as request 1003, which reloads the page.
            startActivityForResult(new Intent(this, Profiles.class), 1003);
        }

        return super.onOptionsItemSelected(item);
    }
 
    /**
     * Deleting the run marker here, and recreating it in onResume, means it exists only while the
     * activity is between resume and pause or destroy.
     */
    @Override
    protected void onPause() {
        adView.b();
        final File file = new File("/data/data/" + getPackageName() + "/run");
        if (file.exists())
            file.delete();
        super.onPause();
    }
 
    @Override
    protected void onResume() {
        adView.c();
        final File file = new File("/data/data/" + getPackageName() + "/run");
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (final IOException e) {}
 
        // This block runs only after Settings was opened. It compares four preferences with
        // AppConfig and applies each changed one live: the image setting reloads the page, the
        // layer type is switched with a redraw when going to software, and the notification
        // service is started or told to stop. The defaults true, false, true and true apply to
        // keys that were never saved.
        if(settingsOpened) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final boolean autoClear = prefs.getBoolean("AUTO_CLEAR_CACHE", true);
            final boolean disableImages = prefs.getBoolean("DISABLE_IMAGES", false);
            final boolean enableHWAcceleration = prefs.getBoolean("HARDWARE_ACCELERATION", true);
            final boolean notifications = prefs.getBoolean("NOTIFICATIONS", true);
 
            if(autoClear != AppConfig.autoClearCache)
                AppConfig.autoClearCache = autoClear;
            if(disableImages != AppConfig.disableImages) {
                AppConfig.disableImages = disableImages;
                if(AppConfig.disableImages)
                    webView.getSettings().setLoadsImagesAutomatically(false);
                else
                    webView.getSettings().setLoadsImagesAutomatically(true);
                webView.reload();
            }
            if(enableHWAcceleration != AppConfig.hardwareAcceleration) {
                AppConfig.hardwareAcceleration = enableHWAcceleration;
                if (AppConfig.hardwareAcceleration)
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    webView.invalidate();
                }
            }
            if(notifications != AppConfig.notificationsEnabled) {
                AppConfig.notificationsEnabled = notifications;
                if(!AppConfig.notificationsEnabled) {
                    final Intent stopIntent = new Intent(this, NotificationService.class);
                    stopIntent.putExtra("STOP", true);
                    startService(stopIntent);
                }else
                    startService(new Intent(this, NotificationService.class));
            }
 
            // Cleared so later resumes skip the comparison.
            settingsOpened = false;
        }
 
        super.onResume();
    }
 
    /**
     * Set when the options menu opens Settings and consumed by onResume.
     */
    private boolean settingsOpened = false;

    @Override
    protected void onStop() {
        super.onStop();
    }
}
