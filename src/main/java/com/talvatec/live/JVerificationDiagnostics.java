/*
 * Gathers telephony, connectivity and verification-SDK state into a string map so one-tap login
 * problems can be traced, logging each value as it is read. diagnoseEnvironment fills the map, and
 * logDiagnostics later dumps it and prints suggestions by reading the same keys back, so key names
 * and label strings are shared between the two paths. The suggestion checks compare exact strings
 * produced here, such as "WIFI", "SIM_STATE_READY" and "false". Call diagnoseEnvironment first and
 * pass its result to logDiagnostics.
 */
package com.talvatec.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 极光认证SDK诊断工具类
 * 用于排查一键登录问题
 */
public class JVerificationDiagnostics {
    
    /**
     * One tag for every log call in the class, so all diagnostic output can be filtered together.
     */
    private static final String TAG = "JVerificationDiagnostics";
    
    /**
     * 诊断当前环境是否支持极光认证
     */
    public static Map<String, String> diagnoseEnvironment(Context context) {
        // Every value is stored as a string; booleans go through String.valueOf and become "true"
        // or "false", which logDiagnosticSuggestions compares literally.
        Map<String, String> diagnostics = new HashMap<>();
        
        // 1. 检查设备网络状态
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        
        // 网络类型
        int networkType = telephonyManager.getNetworkType();
        // A raw int becomes a readable label; an unrecognised code keeps its number, e.g. 99 gives
        // "UNKNOWN(99)".
        String networkTypeName = getNetworkTypeName(networkType);
        diagnostics.put("networkType", networkTypeName);
        Log.d(TAG, "网络类型: " + networkTypeName);
        
        // SIM卡状态
        int simState = telephonyManager.getSimState();
        // This label must equal "SIM_STATE_READY" exactly for the SIM suggestion to stay silent.
        String simStateName = getSimStateName(simState);
        diagnostics.put("simState", simStateName);
        Log.d(TAG, "SIM卡状态: " + simStateName);
        
        // 运营商信息
        String networkOperator = telephonyManager.getNetworkOperator();
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        // Operator values are stored as returned; HashMap accepts null values, so no check is
        // needed before putting them.
        diagnostics.put("networkOperator", networkOperator);
        diagnostics.put("networkOperatorName", networkOperatorName);
        Log.d(TAG, "网络运营商代码: " + networkOperator);
        Log.d(TAG, "网络运营商名称: " + networkOperatorName);
        
        // SIM卡运营商信息
        String simOperator = telephonyManager.getSimOperator();
        String simOperatorName = telephonyManager.getSimOperatorName();
        // The SIM operator code, not the network operator code, is what operatorType and the
        // mainland-prefix check use later.
        diagnostics.put("simOperator", simOperator);
        diagnostics.put("simOperatorName", simOperatorName);
        Log.d(TAG, "SIM卡运营商代码: " + simOperator);
        Log.d(TAG, "SIM卡运营商名称: " + simOperatorName);
        
        // 是否漫游
        boolean isRoaming = telephonyManager.isNetworkRoaming();
        diagnostics.put("isRoaming", String.valueOf(isRoaming));
        Log.d(TAG, "是否漫游: " + isRoaming);
        
        // 数据网络是否启用
        boolean isDataEnabled = isDataEnabled(telephonyManager);
        // The value here is true only when the data connection is in the connected state, as
        // computed by isDataEnabled below.
        diagnostics.put("isDataEnabled", String.valueOf(isDataEnabled));
        Log.d(TAG, "数据网络是否启用: " + isDataEnabled);
        
        // 2. 检查SDK初始化状态
        boolean isSdkInit = JVerificationInterface.isInitSuccess();
        // Stored under "isSdkInitSuccess", which the suggestion step reads to report an
        // initialisation problem.
        diagnostics.put("isSdkInitSuccess", String.valueOf(isSdkInit));
        Log.d(TAG, "SDK初始化是否成功: " + isSdkInit);
        
        // 3. 检查一键登录是否支持
        boolean isVerifyEnable = JVerificationInterface.checkVerifyEnable(context);
        // A "false" here triggers the unsupported-environment suggestion.
        diagnostics.put("isVerifyEnable", String.valueOf(isVerifyEnable));
        Log.d(TAG, "一键登录是否支持: " + isVerifyEnable);
        
        // 4. 网络连接类型详细检查
        checkNetworkConnection(context, diagnostics);
        
        // 5. 判断运营商类型
        String operatorType = getOperatorType(simOperator);
        // Derived from the SIM operator code; a code matching no prefix, e.g. 310260, gives
        // "UNKNOWN(310260)".
        diagnostics.put("operatorType", operatorType);
        Log.d(TAG, "运营商类型: " + operatorType);
        
        // The map holds 12 keys, or 11 when the connectivity lookup threw and "connectionType" was
        // never written.
        return diagnostics;
    }
    
    /**
     * 检查网络连接详细信息
     */
    private static void checkNetworkConnection(Context context, Map<String, String> diagnostics) {
        // Any exception is only logged as a warning, leaving "connectionType" absent from the map
        // rather than aborting the diagnosis.
        try {
            ConnectivityManager cm = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null result means no active network and is handled by the else branch.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            
            if (networkInfo != null) {
                // Active types other than mobile and Wi-Fi, such as Ethernet, stay "UNKNOWN".
                String connectionType = "UNKNOWN";
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        connectionType = "MOBILE"; // 移动网络
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        connectionType = "WIFI"; // WiFi网络
                        break;
                }
                diagnostics.put("connectionType", connectionType);
                Log.d(TAG, "当前网络连接类型: " + connectionType);
            } else {
                // "NONE" keeps a missing connection distinct from an unrecognised type.
                diagnostics.put("connectionType", "NONE");
                Log.d(TAG, "当前无网络连接");
            }
        } catch (Exception e) {
            Log.w(TAG, "无法获取网络连接类型: " + e.getMessage());
        }
    }
    
    /**
     * 判断运营商类型
     */
    private static String getOperatorType(String operatorCode) {
        // Null or empty input gives plain "UNKNOWN" with no code in parentheses.
        if (operatorCode == null || operatorCode.isEmpty()) {
            return "UNKNOWN";
        }
        
        // 移动运营商
        if (operatorCode.startsWith("46000") || operatorCode.startsWith("46002") || operatorCode.startsWith("46007")) {
            return "CHINA_MOBILE";
        }
        // 联通运营商
        else if (operatorCode.startsWith("46001") || operatorCode.startsWith("46006") || operatorCode.startsWith("46009")) {
            return "CHINA_UNICOM";
        }
        // 电信运营商
        else if (operatorCode.startsWith("46003") || operatorCode.startsWith("46005") || operatorCode.startsWith("46011")) {
            return "CHINA_TELECOM";
        }
        // 广电运营商
        else if (operatorCode.startsWith("46015")) {
            return "CHINA_BROADCAST";
        }
        
        // The unmatched code is embedded for the log, and the label still contains "UNKNOWN",
        // which logDiagnosticSuggestions detects with contains.
        return "UNKNOWN(" + operatorCode + ")";
    }
    
    /**
     * 获取网络类型名称
     */
    private static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_GSM: return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "IWLAN";
            // Values 19 and 20 are matched as literal ints and labelled LTE_CA and NR.
            case 19: return "LTE_CA";
            case 20: return "NR";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: return "UNKNOWN";
            // Any other value, e.g. 30, becomes "UNKNOWN(30)".
            default: return "UNKNOWN(" + networkType + ")";
        }
    }
    
    /**
     * 获取SIM卡状态名称
     */
    private static String getSimStateName(int simState) {
        // Every label other than "SIM_STATE_READY", including the fallback, triggers the SIM
        // suggestion later.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT: return "SIM_STATE_ABSENT";
            case TelephonyManager.SIM_STATE_CARD_IO_ERROR: return "SIM_STATE_CARD_IO_ERROR";
            case TelephonyManager.SIM_STATE_CARD_RESTRICTED: return "SIM_STATE_CARD_RESTRICTED";
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: return "SIM_STATE_NETWORK_LOCKED";
            case TelephonyManager.SIM_STATE_NOT_READY: return "SIM_STATE_NOT_READY";
            case TelephonyManager.SIM_STATE_PERM_DISABLED: return "SIM_STATE_PERM_DISABLED";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: return "SIM_STATE_PIN_REQUIRED";
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: return "SIM_STATE_PUK_REQUIRED";
            case TelephonyManager.SIM_STATE_READY: return "SIM_STATE_READY";
            case TelephonyManager.SIM_STATE_UNKNOWN: return "SIM_STATE_UNKNOWN";
            default: return "SIM_STATE_UNKNOWN(" + simState + ")";
        }
    }
    
    /**
     * 检查数据网络是否启用
     */
    private static boolean isDataEnabled(TelephonyManager telephonyManager) {
        try {
            // 检查数据网络状态
            int dataState = telephonyManager.getDataState();
            // True only for DATA_CONNECTED; connecting, suspended and disconnected states give
            // false, as does any exception below.
            return dataState == TelephonyManager.DATA_CONNECTED;
        } catch (Exception e) {
            Log.w(TAG, "无法获取数据网络状态: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检查当前是否为中国大陆运营商
     */
    private static boolean isChinaMainlandOperator(String operatorCode) {
        // Uses the same prefixes as getOperatorType, so the two lists must stay in sync or the
        // operator suggestion's two tests will disagree.
        if (operatorCode == null || operatorCode.isEmpty()) {
            return false;
        }
        
        // 中国大陆运营商MCC+MNC代码前5位
        return operatorCode.startsWith("46000") || // 中国移动
               operatorCode.startsWith("46002") || // 中国移动
               operatorCode.startsWith("46007") || // 中国移动
               operatorCode.startsWith("46001") || // 中国联通
               operatorCode.startsWith("46006") || // 中国联通
               operatorCode.startsWith("46009") || // 中国联通
               operatorCode.startsWith("46003") || // 中国电信
               operatorCode.startsWith("46005") || // 中国电信
               operatorCode.startsWith("46011") || // 中国电信
               operatorCode.startsWith("46015");   // 中国广电
    }
    
    /**
     * 输出所有诊断信息到日志
     */
    public static void logDiagnostics(Map<String, String> diagnostics) {
        Log.d(TAG, "=== 极光认证SDK诊断信息 ===");
        // HashMap iteration order is unspecified, so the dumped lines can appear in any order.
        for (Map.Entry<String, String> entry : diagnostics.entrySet()) {
            Log.d(TAG, entry.getKey() + ": " + entry.getValue());
        }
        Log.d(TAG, "========================");
        
        // 分析可能的问题
        logDiagnosticSuggestions(diagnostics);
    }
    
    /**
     * 输出诊断建议
     */
    private static void logDiagnosticSuggestions(Map<String, String> diagnostics) {
        // Each check below is independent, so one map can produce several warnings.
        Log.d(TAG, "=== 诊断建议 ===");
        
        // WiFi网络问题
        String connectionType = diagnostics.get("connectionType");
        // Only the exact value "WIFI" triggers this; "NONE" or a missing key gives no suggestion.
        if ("WIFI".equals(connectionType)) {
            Log.w(TAG, "建议: 当前使用WiFi网络，一键登录需要移动数据网络，请切换到移动数据网络");
        }
        
        // SIM卡状态问题
        String simState = diagnostics.get("simState");
        // If the key is missing, get returns null, the check still fires and the message shows
        // "null".
        if (!"SIM_STATE_READY".equals(simState)) {
            Log.w(TAG, "建议: SIM卡状态异常(" + simState + ")，请检查SIM卡是否正确插入且状态正常");
        }
        
        // 运营商问题
        String operatorCode = diagnostics.get("operatorType");
        // For maps built by diagnoseEnvironment both tests come from the same SIM operator code
        // and the same prefixes, so they agree; the extra prefix test matters only for maps
        // assembled elsewhere.
        if (operatorCode != null && (operatorCode.contains("UNKNOWN") || !isChinaMainlandOperator(diagnostics.get("simOperator")))) {
            Log.w(TAG, "建议: 运营商不支持(" + operatorCode + ")，请确保使用中国移动/联通/电信的SIM卡");
        }
        
        // SDK初始化问题
        if ("false".equals(diagnostics.get("isSdkInitSuccess"))) {
            Log.w(TAG, "建议: SDK初始化失败，请检查AppKey配置和网络连接");
        }
        
        // 一键登录支持问题
        if ("false".equals(diagnostics.get("isVerifyEnable"))) {
            Log.w(TAG, "建议: 当前环境不支持一键登录，请检查网络环境和SIM卡状态");
        }
        
        Log.d(TAG, "===============");
    }
}
