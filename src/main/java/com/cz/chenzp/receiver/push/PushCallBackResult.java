/*
 * Receives JPush results for tag, tag-check, alias and mobile-number operations, and only logs
 * each one at error level under the test tag. Every callback logs the message's alias, including
 * the tag and mobile-number callbacks, so those lines show the alias field rather than the tags or
 * the number.
 */
package com.cz.chenzp.receiver.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.bririvan.cc.common.utils.AppLog;
import com.cz.chenzp.constans.AppConstants;

public class PushCallBackResult extends JPushMessageReceiver {
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        AppLog.e(AppConstants.TagList.TEST_TAG,"onTagOperatorResult=="+jPushMessage.getAlias());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        AppLog.e(AppConstants.TagList.TEST_TAG,"onCheckTagOperatorResult=="+jPushMessage.getAlias());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        AppLog.e(AppConstants.TagList.TEST_TAG,"onAliasOperatorResult=="+jPushMessage.getAlias());
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        AppLog.e(AppConstants.TagList.TEST_TAG,"onMobileNumberOperatorResult=="+jPushMessage.getAlias());
    }
}
