/*
 * Enumerates language codes; each constant name is the lowercase two-letter code.
 */
package com.pelravik.tencentcloudcustomer.Config;

/**
 * 支持的国际化语言
 */
public enum TencentAiDeskCustomerLanguageConfig {
    /**
     * 中文
     */
    zh,
    /**
     * 英文
     */
    en,
    /**
     * 阿拉伯语
     */
    ar,
    tr,
    fr,
    hi
}
