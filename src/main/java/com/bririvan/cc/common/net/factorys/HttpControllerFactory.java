/*
 * Factory contract that produces a network controller of the chosen implementation type.
 */
package com.bririvan.cc.common.net.factorys;

import com.bririvan.cc.common.net.INetControllerImpl;

public interface HttpControllerFactory<T extends INetControllerImpl> {
    T create();
}
