/*
 * Probes the device for a HarmonyOS environment and for a compatibility layer identified by the
 * listed package names and file paths. It uses reflection, file-existence checks and a shell
 * getprop call. isHarmonyOS50Plus chains two of these: the file check must pass before
 * getHarmonyVersion is asked for a version string, whose major number is then compared. The
 * methods share no state, so every call probes afresh. The methods that take a Context show a
 * numbered Toast for each intermediate result, so they need a thread that can show toasts.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class MyVersion {

    /**
     * Returns false at the first failing gate: no file evidence, no version, or an unparsable
     * major number. Only the part before the first dot counts: "5.0.1" gives 5 and true, "4.2"
     * gives false, and an empty or non-numeric first part makes parseInt throw, which the catch
     * turns into false.
     */
    public static  boolean isHarmonyOS50Plus(Context context) {
        if (!hasZhuoyitongFiles()) {
            Toast.makeText(context,"4: false",Toast.LENGTH_LONG).show();
            return false;
        }
        Toast.makeText(context,"4: true",Toast.LENGTH_LONG).show();
        String version = getHarmonyVersion(context);
        if (version == null) {
            return false;
        }
        Log.i("Harmony",version);
        try {
            String[] parts = version.split("\\.");
            int major = Integer.parseInt(parts[0]);
            return major >= 5;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isZhuoyitongByPackages(Context context) {
        PackageManager pm = context.getPackageManager();

        // 包名检测列表
        String[] zhuoyitongPackages = {
                "com.zhuoyitong",
                "cn.zhuoyitong",
                "com.zyt.harmony",
                "com.zhuoyitong.harmony",
                "com.zhuoyitong.emulator",
                "com.zyt.emulator",
                "com.zhuoyitong.player",
                "com.zhuoyitong.container",
                "com.zhuoyitong.runtime",
                "com.zhuoyitong.virtual"
        };

        for (String pkg : zhuoyitongPackages) {
            if (isPackageInstalled(pm, pkg)) {
                Log.d("ZYT_Detect", "找到卓易通包: " + pkg);
                return true;
            }
        }
        return false;
    }

    /**
     * Presence is inferred from getPackageInfo not throwing NameNotFoundException; flags 0 asks
     * for no extra details.
     */
    private static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasZhuoyitongFiles() {

        String[] zhuoyitongFiles = {
                // 常见卓易通文件路径
                "/system/bin/zyt_daemon",
                "/system/bin/zyt_service",
                "/system/bin/zhuoyitong",
                "/system/xbin/zyt",

                // 系统应用
                "/system/app/Zhuoyitong",
                "/system/app/Zhuoyitong/Zhuoyitong.apk",
                "/system/priv-app/Zhuoyitong",
                "/system/priv-app/ZYT",

                // 应用安装目录
                "/data/app/com.zhuoyitong-",

                // 配置文件
                "/system/etc/zyt.conf",
                "/system/etc/zhuoyitong.conf",
                "/data/local/tmp/zyt_config",
                "/data/local/tmp/zhuoyitong.ini",

                // 应用数据目录
                "/data/data/com.zhuoyitong",
                "/data/user/0/com.zhuoyitong",

                // 临时目录
                "/data/local/tmp/zyt_data",
                "/data/local/tmp/zhuoyitong_data",

                // 共享库
                "/system/lib/libzyt.so",
                "/system/lib64/libzyt.so",
                "/vendor/lib/libzyt_emu.so",
                "/system/lib/libzhuoyitong.so",

                // 系统属性相关
                "/system/ohos_zyt",
                "/vendor/hw_zyt",
                "/system/etc/ohos_zyt.conf"
        };

        // A hit on a path containing /system/bin/zyt or /system/app/Zhuoyitong returns true at
        // once; other hits only add to foundCount. If only /system/etc/zyt.conf and
        // /system/lib/libzyt.so exist, the loop ends with 2 and returns true, while one such file
        // gives false. /system/bin/zhuoyitong lacks the /system/bin/zyt prefix, so it only counts.
        int foundCount = 0;
        for (String path : zhuoyitongFiles) {
            File file = new File(path);
            if (file.exists()) {
                foundCount++;
                Log.d("ZYT_File", "找到卓易通文件: " + path);

                // 找到关键文件立即返回
                if (path.contains("/system/bin/zyt") ||
                        path.contains("/system/app/Zhuoyitong")) {
                    return true;
                }
            }
        }

        // 查找多个文件也可以认为是卓易通
        return foundCount >= 2;

    }

    // 1. 判断是否为鸿蒙系统
    public static boolean isHarmonyOS(Context context) {
        try {

            // getOsBrand is called as a static method, so the class object passed to invoke serves
            // as no receiver; a missing class or method throws and skips to the class-path check
            // below.
            Class<?> cls = Class.forName("com.huawei.system.BuildEx");
            Object result = cls.getMethod("getOsBrand").invoke(cls);
            String brand = (String) result;
            Toast.makeText(context,"1:"+brand,Toast.LENGTH_LONG).show();
            // A null brand makes equalsIgnoreCase return false, so the os.name test still runs.
            if ("harmony".equalsIgnoreCase(brand)) {
                return true;
            }

            String osName = System.getProperty("os.name", "").toLowerCase();
            Toast.makeText(context,"2:"+osName,Toast.LENGTH_LONG).show();
            if (osName.contains("harmony")) {
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(context,"3:"+e.getMessage(),Toast.LENGTH_LONG).show();
        }

        // Reached when neither earlier test matched or they threw; the mere presence of the ohos
        // Ability class counts as HarmonyOS.
        try {
            Class.forName("ohos.aafwk.ability.Ability");
            return true;
        } catch (ClassNotFoundException e) {
            Toast.makeText(context,"5:"+e.getMessage(),Toast.LENGTH_LONG).show();
            return false;
        }
    }

    // 2. 获取鸿蒙系统版本
    public static String getHarmonyVersion(Context context) {
        try {
            // Any exception here, including a ClassCastException from a non-String result, falls
            // into the getprop fallback.
            Class<?> cls = Class.forName("ohos.system.version.SystemVersion");
            Object result = cls.getMethod("getVersion").invoke(cls);
            Toast.makeText(context,"6:"+ (String) result,Toast.LENGTH_LONG).show();
            return (String) result;
        } catch (Exception e) {

            Toast.makeText(context,"7:"+e.getMessage(),Toast.LENGTH_LONG).show();
            try {
                // Only the first output line is read, and a null from readLine is returned as is.
                // The reader closes before the finally block destroys the process.
                Process process = Runtime.getRuntime().exec("getprop hw_sc.build.platform.version");
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line = reader.readLine();
                    Toast.makeText(context,"8:"+line,Toast.LENGTH_LONG).show();
                    return line;
                } finally {
                    process.destroy();
                }
            } catch (IOException ex) {
                Toast.makeText(context,"9:"+ex.getMessage(),Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
        return null;
    }
}
