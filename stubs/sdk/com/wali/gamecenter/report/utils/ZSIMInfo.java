/*
 * Replacement for com.wali.gamecenter.report.utils.ZSIMInfo (Xiaomi game center report library, which no registry
 * serves): the SIM operator code (MCC+MNC) from the TelephonyManager.
 */
package com.wali.gamecenter.report.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ZSIMInfo {

    public static String getSIMOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }
}
