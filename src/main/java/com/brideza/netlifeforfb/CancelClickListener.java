/*
 * Dialog button handler that cancels the dialog it was pressed in; the click does not use the
 * stored Profiles reference.
 */
package com.brideza.netlifeforfb;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final Profiles profiles;

    CancelClickListener(Profiles profiles) {
        this.profiles = profiles;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
