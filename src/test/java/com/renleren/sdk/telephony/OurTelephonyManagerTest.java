/*
 * Drives PIN, PUK and ICC-lock calls through OurTelephonyManager against a fresh SimStandIn (PIN
 * "1234", PUK "87654321") per test. The first test traces the attempt counters through a full
 * block-and-unblock cycle. The second checks that the lock call's Handler gets a null exception
 * for the right PIN and a CommandException for a wrong one.
 */
package com.renleren.sdk.telephony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PinResult;

import com.android.internal.telephony.CommandException;
import com.renleren.stubs.SimStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OurTelephonyManagerTest {
    private OurTelephonyManager tm;

    @Before
    public void installSim() {
        new SimStandIn("1234", "87654321").install();
        tm = OurTelephonyManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pinAndPukEntry() {
        // A wrong PIN drops the attempts from 3 to 2.
        assertArrayEquals(new int[] {PinResult.PIN_RESULT_TYPE_INCORRECT, 2}, tm.supplyPinReportResult("0000"));
        // The right PIN restores the attempts to 3.
        assertTrue(tm.supplyPin("1234"));
        assertFalse(tm.supplyPin("0000"));
        assertFalse(tm.supplyPin("0000"));
        // The third wrong PIN in a row leaves 0 attempts, so the PIN is blocked.
        assertFalse(tm.supplyPin("0000"));
        // Once blocked, even the right PIN is refused, with FAILURE and 0.
        assertArrayEquals(new int[] {PinResult.PIN_RESULT_TYPE_FAILURE, 0}, tm.supplyPinReportResult("1234"));
        // A wrong PUK drops the PUK attempts from 10 to 9.
        assertArrayEquals(new int[] {PinResult.PIN_RESULT_TYPE_INCORRECT, 9}, tm.supplyPukReportResult("11111111", "4321"));
        assertTrue(tm.supplyPuk("87654321", "4321"));
        // The PUK set "4321" as the new PIN and reset its attempts, so it succeeds with 3.
        assertArrayEquals(new int[] {PinResult.PIN_RESULT_TYPE_SUCCESS, 3}, tm.supplyPinReportResult("4321"));
    }

    @Test
    public void iccLockPassword() {
        final List<AsyncResult> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> answers.add((AsyncResult) msg.obj));
        // Both replies are queued on the main looper and only land in answers after the idle
        // below, in the order they were sent.
        tm.setIccLockEnabled(false, "1234", handler.obtainMessage());
        tm.setIccLockEnabled(true, "9999", handler.obtainMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answers.get(0).exception);
        assertTrue(answers.get(1).exception instanceof CommandException);
    }
}
