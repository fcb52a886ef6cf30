/*
 * Dialog confirm handler that reads a typed profile name, trims and shortens it, and stores it in
 * the shared static Profiles.profileName. It then asks Profiles to create that profile. If
 * creation fails, the shared name is cleared and an error toast is shown. The profile list is
 * refreshed afterwards in every case.
 */
package com.brideza.netlifeforfb;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brideza.netlifeforfb.utils.AppUtils;

import java.io.IOException;

class ProfileNameClickListener implements DialogInterface.OnClickListener {
    private final EditText inputName;
    final Profiles profiles;

    ProfileNameClickListener(Profiles profiles, EditText inputName) {
        this.profiles = profiles;
        this.inputName = inputName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ownName = this.inputName.getText().toString().trim();
        // Profile names are cut to at most 15 characters
        if (ownName.length() >= 16) {
            // For example, a 20-character name keeps only its first 15 characters.
            ownName = ownName.substring(0, 15);
        }
        Profiles.profileName = ownName;
        try {
            this.profiles.createProfile(Profiles.profileName);
        } catch (IOException e) {
            // No profile was made under this name.
            Profiles.profileName = null;
            AppUtils.showToast(this.profiles.getString(R.string.error));
        } finally {
            this.profiles.refreshProfiles();
        }
    }
}
