/*
 * Logs a successful room engine logout through the manager's logger at level 0.
 */
package app.velbelor

class RoomLogoutSucceededCallback(
    val store: RoomEngineManager,
) : () -> Unit {
    override fun invoke() {
        store.logger.log(0, "Logout room engine success")
    }
}
