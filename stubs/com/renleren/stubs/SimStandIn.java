/*
 * Stand-in for the SIM behind the phone process. It answers the ITelephony calls behind
 * TelephonyManager's supplyPin, supplyPuk, supplyPinReportResult and supplyPukReportResult, and
 * hands out, through PhoneFactory's default phone, an IccCard whose setIccLockEnabled checks the
 * same PIN. It is not the telephony service; every other ITelephony call keeps its default answer.
 */
package com.renleren.stubs;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.os.AsyncResult;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PinResult;

import com.android.internal.telephony.CommandException;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.IccCard;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class SimStandIn extends ITelephony.Default {
    public static final int PIN_ATTEMPTS = 3;
    public static final int PUK_ATTEMPTS = 10;

    private final Binder binder = new Binder();
    private final String puk;
    private String pin;
    private int pinAttemptsLeft = PIN_ATTEMPTS;
    private int pukAttemptsLeft = PUK_ATTEMPTS;
    private boolean lockEnabled;

    public SimStandIn(String pin, String puk) {
        this.pin = pin;
        this.puk = puk;
        binder.attachInterface(this, ITelephony.class.getName());
    }

    /** Registers this SIM as the "phone" service and its card behind PhoneFactory's default phone. */
    public void install() {
        ShadowServiceManager.addBinderService("phone", ITelephony.class, this);
        Phone phone = mock(Phone.class);
        when(phone.getIccCard()).thenReturn(new Card());
        ReflectionHelpers.setStaticField(PhoneFactory.class, "sPhone", phone);
        ReflectionHelpers.setStaticField(PhoneFactory.class, "sMadeDefaults", true);
    }

    /** TelephonyManager links to this binder's death, so it must not be null. */
    @Override
    public IBinder asBinder() {
        return binder;
    }

    /** Checks a PIN: a right one restores the attempts, a wrong one uses one up; none is taken once blocked. */
    private synchronized int[] checkPin(String candidate) {
        if (pinAttemptsLeft == 0) {
            return new int[] {PinResult.PIN_RESULT_TYPE_FAILURE, 0};
        }
        if (pin.equals(candidate)) {
            pinAttemptsLeft = PIN_ATTEMPTS;
            return new int[] {PinResult.PIN_RESULT_TYPE_SUCCESS, pinAttemptsLeft};
        }
        pinAttemptsLeft--;
        return new int[] {PinResult.PIN_RESULT_TYPE_INCORRECT, pinAttemptsLeft};
    }

    /** Checks a PUK: a right one sets the new PIN and unblocks it; after the last wrong one the SIM is dead. */
    private synchronized int[] checkPuk(String candidate, String newPin) {
        if (pukAttemptsLeft == 0) {
            return new int[] {PinResult.PIN_RESULT_TYPE_FAILURE, 0};
        }
        if (puk.equals(candidate)) {
            pin = newPin;
            pinAttemptsLeft = PIN_ATTEMPTS;
            pukAttemptsLeft = PUK_ATTEMPTS;
            return new int[] {PinResult.PIN_RESULT_TYPE_SUCCESS, pukAttemptsLeft};
        }
        pukAttemptsLeft--;
        return new int[] {PinResult.PIN_RESULT_TYPE_INCORRECT, pukAttemptsLeft};
    }

    @Override
    public boolean supplyPinForSubscriber(int subId, String pin) {
        return checkPin(pin)[0] == PinResult.PIN_RESULT_TYPE_SUCCESS;
    }

    @Override
    public boolean supplyPukForSubscriber(int subId, String puk, String pin) {
        return checkPuk(puk, pin)[0] == PinResult.PIN_RESULT_TYPE_SUCCESS;
    }

    @Override
    public int[] supplyPinReportResultForSubscriber(int subId, String pin) {
        return checkPin(pin);
    }

    @Override
    public int[] supplyPukReportResultForSubscriber(int subId, String puk, String pin) {
        return checkPuk(puk, pin);
    }

    /** The SIM card as the default phone sees it: its ICC lock is guarded by the SIM's PIN. */
    public class Card extends IccCard {
        @Override
        public void setIccLockEnabled(boolean enabled, String password, Message onComplete) {
            Throwable error = null;
            // Unlike a real card, whose lock change waits on the modem, this answers at once and
            // uses up a PIN attempt on a wrong password. The reply still goes through onComplete's
            // Handler, so the caller must run that looper to see it.
            if (checkPin(password)[0] == PinResult.PIN_RESULT_TYPE_SUCCESS) {
                lockEnabled = enabled;
            } else {
                error = new CommandException(CommandException.Error.PASSWORD_INCORRECT);
            }
            AsyncResult.forMessage(onComplete, null, error);
            onComplete.sendToTarget();
        }

        @Override
        public boolean getIccLockEnabled() {
            return lockEnabled;
        }
    }
}
