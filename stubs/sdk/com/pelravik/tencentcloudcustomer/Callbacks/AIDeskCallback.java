package com.pelravik.tencentcloudcustomer.Callbacks; public interface AIDeskCallback { void onSuccess(); void onError(int c, String m); }
