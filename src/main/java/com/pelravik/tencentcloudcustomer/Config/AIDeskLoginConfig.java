package com.pelravik.tencentcloudcustomer.Config;

import com.pelravik.tencentcloudcustomer.Listener.TencentAiDeskCustomerLogListener;

public class AIDeskLoginConfig {
    /**
     * 关闭日志
     */
    public static final int TUI_LOG_NONE = 0;
    /**
     * 调试(debug)级别日志
     */
    public static final int TUI_LOG_DEBUG = 3;
    /**
     * 提示(info)级别日志
     */
    public static final int TUI_LOG_INFO = 4;
    /**
     * 警告(warning)级别日志
     */
    public static final int TUI_LOG_WARN = 5;
    /**
     * 错误(error)级别日志
     */
    public static final int TUI_LOG_ERROR = 6;
    /**
     * Defaults to TUI_LOG_INFO, so debug output stays off until setLogLevel is called. The levels
     * are 0 and 3 to 6; 1 and 2 are not defined.
     */
    private int logLevel = TUI_LOG_INFO;
    /**
     * Null until setLogListener is called. getLogListener returns it as is, so callers must handle
     * null.
     */
    private TencentAiDeskCustomerLogListener tuiLogListener;
    /**
     * 是否仅初始化本地存储
     */
    private boolean initLocalStorageOnly = false;

    /**
     * 设置日志打印等级
     *
     * @param logLevel TUI_LOG_NONE 表示不输出日志 &lt;br&gt;
     *                 TUI_LOG_DEBUG 表示输出debug等级日志 &lt;br&gt;
     *                 TUI_LOG_INFO 表示输出提示等级日志 &lt;br&gt;
     *                 TUI_LOG_WARN 表示输出警告等级日志 &lt;br&gt;
     *                 TUI_LOG_ERROR 表示输出错误等级日志 &lt;br&gt;
     */
    public void setLogLevel(int logLevel) {
        // Any int is stored as given, with no check against the TUI_LOG_* constants.
        this.logLevel = logLevel;
    }
    /**
     * 获取日志打印等级
     *
     * @return TUI_LOG_NONE   不输出日志 &lt;br&gt;
     * TUI_LOG_DEBUG  日志级别 debug &lt;br&gt;
     * TUI_LOG_INFO   日志级别 提示 &lt;br&gt;
     * TUI_LOG_WARN   日志级别 警告 &lt;br&gt;
     * TUI_LOG_ERROR  日志级别 错误 &lt;br&gt;
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * 获取日志监听器
     * @return 日志监听器
     */
    public TencentAiDeskCustomerLogListener getLogListener() {
        return tuiLogListener;
    }
    /**
     * 设置日志监听器
     */
    public void setLogListener(TencentAiDeskCustomerLogListener logListener) {
        this.tuiLogListener = logListener;
    }

    /**
     * 是否仅初始化本地存储
     */
    public boolean isInitLocalStorageOnly() {
        return initLocalStorageOnly;
    }

    /**
     * 设置是否仅初始化本地存储
     * @param initLocalStorageOnly <br>
     *                             true 仅初始化本地存储 <br>
     *                             false 完整初始化
     */
    public void setInitLocalStorageOnly(boolean initLocalStorageOnly) {
        this.initLocalStorageOnly = initLocalStorageOnly;
    }
}
