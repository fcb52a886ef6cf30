package com.brideza.netlifeforfb;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saved logins: each profile is a folder in the app's own storage holding the site's cookies.
 */
public class Profiles extends Activity implements View.OnClickListener {
    /** The cookies of this address are the login that is saved and restored. */
    static final String SITE = "https://www.facebook.com";
    static String profileName;
    private File profilesDir;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles);
        profilesDir = getDir("profiles", MODE_PRIVATE);
        list = (ListView) findViewById(R.id.profiles);
        list.setOnItemClickListener(new ProfileItemClickListener(this));
        findViewById(R.id.add_profile).setOnClickListener(this);
        refreshProfiles();
    }

    /** Opens the dialog that names a new profile. */
    @Override
    public void onClick(View v) {
        final EditText inputName = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.add_profile).setView(inputName)
                .setPositiveButton(android.R.string.ok, new ProfileNameClickListener(this, inputName))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).show();
    }

    /** One row per profile folder, its text exactly the folder name. */
    void refreshProfiles() {
        // Rows come in the order File.list gives, which is not sorted.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                profilesDir.list(new DirectoryFilter(this))));
    }

    /** Saves the current login under a new profile folder; an empty or taken name throws. */
    void createProfile(String name) throws IOException {
        final File folder = new File(profilesDir, name);
        // mkdir fails for a folder that exists, so a taken or empty name never overwrites saved
        // cookies.
        if (!folder.mkdir())
            throw new IOException("Cannot create profile " + name);
        final String cookies = CookieManager.getInstance().getCookie(SITE);
        final FileOutputStream out = new FileOutputStream(new File(folder, "cookies"));
        // With no login an empty cookies file is still written, so the profile is listed.
        out.write((cookies == null ? "" : cookies).getBytes());
        out.close();
    }

    /** Replaces the current login with the profile's; MainActivity then reloads the page. */
    void switchProfile(String name) throws IOException {
        final File file = new File(new File(profilesDir, name), "cookies");
        if (!file.exists())
            throw new FileNotFoundException(file.getPath());
        final CookieManager cookieManager = CookieManager.getInstance();
        // Everything goes first, so nothing of the previous login mixes with the saved one.
        cookieManager.removeAllCookie();
        // The file holds the "name=value; name=value" string getCookie gave. Each cookie gets the
        // domain so every facebook.com host sees it.
        for (String cookie : NotificationService.readFile(file.getPath()).split("; "))
            cookieManager.setCookie(SITE, cookie + "; domain=.facebook.com");
        setResult(RESULT_OK);
        finish();
    }
}
