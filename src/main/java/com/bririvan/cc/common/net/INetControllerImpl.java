/*
 * Adds tag-based cancellation to the backend contract HttpControllerManager uses.
 */
package com.bririvan.cc.common.net;

public abstract class INetControllerImpl implements INetController {

    protected abstract void cancelPendingRequests(Object tag);

}
