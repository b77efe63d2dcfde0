/*
 * Stores each received Boolean in the shared box; the last write wins.
 */
package app.velbelor

import kotlin.jvm.internal.Ref

class BooleanRefSetter(private val flag: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(param: Boolean) {
        flag.element = param
    }
}
