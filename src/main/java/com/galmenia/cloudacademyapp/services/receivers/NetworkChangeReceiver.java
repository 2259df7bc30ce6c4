/*
 * Relays each broadcast it receives, whatever the intent's action, as five in-process broadcasts
 * through LocalBroadcastManager. There is one broadcast each for the session, user validation,
 * quiz list, display content and list fragment actions.
 */
package com.galmenia.cloudacademyapp.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Relays connectivity changes to the app's local listeners.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intent sessionUpdateIntent = new Intent("custom.session.update.action");
        Intent validationUpdateIntent = new Intent("user.validation.broadcast.action");
        Intent questionUpdateIntent = new Intent("quiz.list.update.action");
        Intent displayContentUpdateIntent = new Intent("display.content.activity.update.action");
        Intent listFragmentConnectivityUpdate = new Intent("list.fragment.update.connectivity.change");

        // Each outgoing intent carries only its action string and no extras. Nothing from the
        // incoming intent is forwarded, and the broadcasts go out in the order built above.
        LocalBroadcastManager.getInstance(context).sendBroadcast(sessionUpdateIntent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(validationUpdateIntent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(questionUpdateIntent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(displayContentUpdateIntent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(listFragmentConnectivityUpdate);
    }


}
