/*
 * A process-wide singleton TelephonyManager that passes SIM PIN and PUK unlock calls straight to
 * the platform implementation and adds a call to switch the SIM lock through the internal phone
 * stack. Both getInstance overloads share one lazily created instance guarded by double-checked
 * locking, so whichever is called first fixes the context and subscription.
 */
package com.renleren.sdk.telephony;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.IccCard;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

public class OurTelephonyManager extends TelephonyManager {

    private Context mContext = null;
    /**
     * Volatile so the unsynchronized first null check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile OurTelephonyManager sInstance = null;
    private OurTelephonyManager(Context context) {
        super(context);
    }
    private OurTelephonyManager(Context context, int subId){
        super(context, subId);
    }
    public static OurTelephonyManager getInstance(Context context){
        if (sInstance == null){
            synchronized (OurTelephonyManager.class){
                if (sInstance == null) sInstance = new OurTelephonyManager(context);
            }
        }
        return sInstance;
    }

    /**
     * Once an instance exists, the context and subId are ignored: getInstance(ctx, 2) after
     * getInstance(ctx) returns the instance built without a subscription.
     */
    public static OurTelephonyManager getInstance(Context context, int subId){
        if (sInstance == null){
            synchronized (OurTelephonyManager.class){
                if (sInstance == null) sInstance = new OurTelephonyManager(context, subId);
            }
        }
        return sInstance;
    }

    @Override
    public boolean supplyPuk(String puk, String pin) {
        return super.supplyPuk(puk, pin);
    }

    @Override
    public boolean supplyPin(String pin) {
        return super.supplyPin(pin);
    }

    @Override
    public int[] supplyPinReportResult(String pin) {
        return super.supplyPinReportResult(pin);
    }

    @Override
    public int[] supplyPukReportResult(String puk, String pin) {
        return super.supplyPukReportResult(puk, pin);
    }

    /**
     * Set the enabled state of ICC lock on the default phone's SIM card.
     * The result will be posted out in the handler specified.
     *
     * @param toState
     * @param oldPassword
     * @param onComplete
     */
    public void setIccLockEnabled(boolean toState, String oldPassword, Message onComplete){
        // Uses the default phone whatever subscription the instance was built with, and the result
        // arrives later through onComplete instead of a return value.
        Phone phone = PhoneFactory.getDefaultPhone();
        IccCard iccCard = phone.getIccCard();
        iccCard.setIccLockEnabled(toState, oldPassword, onComplete);
    }
}
