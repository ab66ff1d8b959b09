// Stand-in for the JPush client SDK's JCommonService, written for this project. It holds only the
// members the app needs: the SDK's service, which the app subclasses and declares.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's service. With no push server to keep a connection to, it has nothing to do and
 * offers no binding.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
