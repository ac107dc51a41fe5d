/*
 * Checks that the startup-notify and menu-transition actions are distinct strings. It registers a
 * receiver for the menu-transition action only, sends both broadcasts, and expects to hear just
 * one.
 */
package com.renleren.sdk.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OurIntentTest {
    @Test
    public void startupNotifyIsNotMenuTransition() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(OurIntent.ACTION_MENU_TRANSITION), Context.RECEIVER_EXPORTED);
        // Both are sent, but only the menu-transition action matches the filter; the same string
        // for both would make heard hold two entries.
        context.sendBroadcast(new Intent(OurIntent.ACTION_STARTUP_NOTIFY));
        context.sendBroadcast(new Intent(OurIntent.ACTION_MENU_TRANSITION));
        // Broadcasts are delivered on the main looper, so heard stays empty until this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(OurIntent.ACTION_MENU_TRANSITION), heard);
    }
}
