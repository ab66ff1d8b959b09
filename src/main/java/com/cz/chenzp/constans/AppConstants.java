/*
 * Groups app-wide constants into nested interfaces; all are fixed literals except Config's two
 * paths, which are computed when Config is first initialized.
 */
package com.cz.chenzp.constans;

import com.cz.chenzp.MyApplication;

public interface AppConstants {
    interface EventAction{
        String ACTION_UPGRADE_DIALOG_DISMISS="action_upgrade_dialog_dismiss";
    }

    interface TagList {
     String TEST_TAG="bririvan";
     String ONCREATE_TAG = "oncreate";
     String ONSTART_TAG = "onstart";
     String ONRESUME_TAG = "onresume";
     String ONPAUSE_TAG = "onpause";
     String ONSTOP_TAG = "onstop";
     String ONDESTROY_TAG="ondestroy";
     String COMMON_TAG="common";
     String BUGLY_TAG="crashReport";

    }
    interface Config{
        /**
         * Computed once, on first access to Config, from the application's external cache
         * directory at that moment; if that directory is null, string concatenation yields the
         * text null before /orange/.
         */
        String EXTERNALCACHEDIR_PATH= MyApplication.getInstance().getApplicationContext().getExternalCacheDir()+"/orange/";
        /**
         * Built on the cache root above and ending in a slash, so file names can be appended
         * directly.
         */
        String DB_LOCATION=EXTERNALCACHEDIR_PATH+"data/db/";
    }

    interface KeyPramasConstants{
        String KEY_ID="key_id";
        String KEY_TITLE="key_title";
        String KEY_URL="key_url";
    }
    interface CallBack{
        int ACTION_DOWNLOAD_IMAGE=0;
    }
    interface PermisionRequestCode{
        int REQUEST_INSTALL_PACKAGES = 2020;
    }

    String KEY_JSONDATA="key_jsondata";
}
