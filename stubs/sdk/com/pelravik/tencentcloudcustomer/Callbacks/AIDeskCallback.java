/* Stand-in for the Tencent Cloud AI desk customer-service SDK (not served by any registry): the login callback. */
package com.pelravik.tencentcloudcustomer.Callbacks;

public abstract class AIDeskCallback {
    public abstract void onSuccess();

    public abstract void onError(int errCode, String errMsg);
}
