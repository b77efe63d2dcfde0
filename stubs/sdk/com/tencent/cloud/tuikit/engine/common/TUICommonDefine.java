// Stand-in for the TUIRoomEngine SDK (not served by any registry): only the members this app calls.
package com.tencent.cloud.tuikit.engine.common;

public class TUICommonDefine {
    public enum Error {
        FAILED
    }
}
