/*
 * Stand-in for the Tencent Cloud AI desk customer-service SDK (not served by any registry): the log
 * listener type that Config.AIDeskLoginConfig keeps. AIDeskLoginConfig only stores and returns it,
 * and nothing calls a member of it, so it has none.
 */
package com.pelravik.tencentcloudcustomer.Listener;

public abstract class TencentAiDeskCustomerLogListener {
}
