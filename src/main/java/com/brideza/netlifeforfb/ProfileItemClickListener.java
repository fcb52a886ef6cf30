/*
 * Click handler for the profile list that takes the clicked row's text as a profile name and
 * passes it to Profiles.switchProfile. If switching throws an IOException, the user sees the error
 * string with "code 6" appended.
 */
package com.brideza.netlifeforfb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brideza.netlifeforfb.utils.AppUtils;

import java.io.IOException;

class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    final Profiles profiles;

    ProfileItemClickListener(Profiles profiles) {
        this.profiles = profiles;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The row view must be a TextView, because its shown text is used as the profile name.
        String fileSelected = ((TextView) view).getText().toString();
        try {
            this.profiles.switchProfile(fileSelected);
        } catch (IOException e) {
            AppUtils.showToast(this.profiles.getString(R.string.error) + " code 6");
        }
    }
}
