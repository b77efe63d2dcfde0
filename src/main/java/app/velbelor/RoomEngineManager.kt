/*
 * Holds one shared room-engine login job and session, plus a logger, reached through instance.
 */
package app.velbelor

import app.logging.LiveLogger
import kotlinx.coroutines.Job

class RoomEngineManager {
    val logger = LiveLogger("RoomEngineLogin")
    
    var loginJob: Job? = null
    var loginSession: RoomEngineSession? = null

    companion object {
        val instance = RoomEngineManager()
    }
}
