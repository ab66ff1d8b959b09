/*
 * Inherits all its behavior from JPush's JCommonService and adds nothing of its own.
 */
package com.cz.chenzp.receiver.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
