/*
 * Two String key constants, each a fixed lowercase literal matching its field name.
 */
package com.cz.chenzp.constans;

public interface PreferenceKeys {
    String KEY_USERID = "key_userid";
    String KEY_HOME_URL = "key_home_url";
}
