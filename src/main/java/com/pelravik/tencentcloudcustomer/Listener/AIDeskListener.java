/*
 * Callback base class whose default no-op methods let subclasses override only what they need.
 */
package com.pelravik.tencentcloudcustomer.Listener;

public abstract class AIDeskListener {
    /**
     * 发起客服会话后回调
     */
    public void onCustomerServiceChatDidStart() {
    }
}
