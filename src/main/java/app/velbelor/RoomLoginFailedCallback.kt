/*
 * Logs a failed room engine login, with its error code and message, through the manager's logger
 * at level 2.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine

class RoomLoginFailedCallback(
    val store: RoomEngineManager,
) : (TUICommonDefine.Error, String) -> Unit {
    override fun invoke(code: TUICommonDefine.Error, msg: String) {
        store.logger.log(2, "Login room engine failed [$code]: $msg")
    }
}
