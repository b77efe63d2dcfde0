package com.pelravik.tencentcloudcustomer.Config; public enum TencentAiDeskCustomerThemeConfig { finance }
