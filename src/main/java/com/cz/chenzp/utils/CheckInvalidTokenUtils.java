package com.cz.chenzp.utils;

import android.app.Activity;

import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.cz.chenzp.constans.PreferenceKeys;
import com.cz.chenzp.manager.UserInfoManager;

public class CheckInvalidTokenUtils {

    /**
     * The login has expired: forgets the user info held in memory and the saved user id.
     */
    public static void checkInValidToken(Activity activity) {
        UserInfoManager.getInstance().setUserInfo(null);
        PreferencesCommonUtils.putString(activity, PreferenceKeys.KEY_USERID, "");
    }
}
