/* Stand-in for the Tencent Cloud AI desk customer-service SDK (not served by any registry): the chat skins the app uses. */
package com.pelravik.tencentcloudcustomer.Config;

public enum TencentAiDeskCustomerThemeConfig {
    finance
}
