/*
 * A separate NetEvent subtype that ApiPresenter posts when a response reports an invalid token.
 */
package com.cz.chenzp.net;

import com.bririvan.cc.common.events.NetEvent;

public class TokenInvildEvent extends NetEvent {
}
