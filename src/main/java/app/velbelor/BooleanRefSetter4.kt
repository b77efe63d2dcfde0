/*
 * Adapts a Boolean callback so that it writes into a shared mutable BooleanRef holder.
 */
package app.velbelor

import kotlin.jvm.internal.Ref

/** Stores each received flag in the shared reference. */
class BooleanRefSetter4(
    private val ref: Ref.BooleanRef,
) : (Boolean) -> Unit {
    /**
     * Each call overwrites the earlier value, so only the last flag remains.
     */
    override fun invoke(value: Boolean) { ref.element = value }
}
