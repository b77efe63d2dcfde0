package com.talvatec.live.utils;

/**
 * Detects the Zhuoyitong (HarmonyOS) container that runs Android apps under iSulad. The check
 * reads the container's marker files, so it needs no Context.
 */
public class ComprehensiveZhuoyitongDetector {

    public static boolean isRunningInISuladContainer() {
        return MyVersion.hasZhuoyitongFiles();
    }
}
