/*
 * Stand-in for the uni-app runtime's callback into JS: invoke once, or invoke and keep it for later calls.
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
