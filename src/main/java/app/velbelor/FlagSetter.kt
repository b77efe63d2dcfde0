/*
 * A function object that writes each boolean it receives into the shared reference.
 */
package app.velbelor

import kotlin.jvm.internal.Ref

/** @suppress */
internal class FlagSetter(private val flagRef: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        flagRef.element = value
    }
}
