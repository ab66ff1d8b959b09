/*
 * Base presenter for this app's API calls, wired to ApiIModelImpl. On each response it hides the
 * loading indicator and posts a TokenInvildEvent when the token is invalid. It also stores the
 * local-minus-server clock difference. For responses tagged with this presenter, it then runs the
 * subclass hook and posts a NetEvent.
 */
package com.cz.chenzp.net;

import android.content.Context;

import com.bririvan.cc.common.bean.Response;
import com.bririvan.cc.common.events.NetEvent;
import com.bririvan.cc.common.net.prensenters.BasePrensenter;
import com.bririvan.cc.common.utils.PreferencesCommonUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class ApiPresenter extends BasePrensenter {
    public ApiPresenter(Context context) {
        super(context, new ApiIModelImpl());
    }

    @Override
    public void onProcessData(Object tag, int requestAction, Response response) {
        dismissLodingProgress();

        if (response.isInvalidToken()) {
            EventBus.getDefault().post(new TokenInvildEvent().setRequestAction(requestAction).setResponse(response));
        }

        // The stored difference is local time minus the response timestamp; for example, local
        // 1000 and server 900 store 100.
        PreferencesCommonUtils.saveServerTimeDif(mContext,System.currentTimeMillis()-response.getTimestamp());

        // Responses tagged for another presenter still pass through the steps above, but skip
        // doItBySelf and the NetEvent.
        if (tag.equals(getNetworkTag())) {
            doItBySelf(requestAction, response);
            EventBus.getDefault().post(new NetEvent().setRequestAction(requestAction).
                    setResponse(response));
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    @Override
    public Object getNetworkTag() {
        return this.hashCode();
    }

    @Override
    protected void requestStart(int requestAction) {
    }

    protected void doItBySelf(int requestAction, Response response) {

    }

}
