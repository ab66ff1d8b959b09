/*
 * Shows a view manager's empty state after a failed request or an empty result; both methods do
 * nothing when the manager is null.
 */
package com.cz.chenzp.utils;

import android.content.Context;
import android.view.View;

import com.bririvan.cc.common.base.BririVanBaseViewManager;
import com.bririvan.cc.common.bean.Response;
import com.cz.chenzp.R;

public class TryAgainUtils {

    public static void tryAgain(Context context, BririVanBaseViewManager baseViewManager, Response response, View.OnClickListener tryAgain){
        if (baseViewManager != null) {
            // response must be non-null whenever the manager is; a network error picks the no-wifi
            // icon and sets the flag.
            baseViewManager.showEmpty(response.isNetWorkError() ? R.mipmap.icon_no_wifi : R.mipmap.base_ic_empty,
                    response.getErrorMessage(), context.getString(R.string.try_again), tryAgain, response.isNetWorkError());
        }
    }

    public static void noData(BririVanBaseViewManager baseViewManager,String msg) {
        if (baseViewManager != null) {
            // Passes null button text and listener, so only the icon and message appear.
            baseViewManager.showEmpty(R.mipmap.base_ic_empty,msg, null, null, false);
        }
    }
}
