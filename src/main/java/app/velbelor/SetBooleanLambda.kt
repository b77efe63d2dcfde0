/*
 * Writes each Boolean it receives into a shared Ref.BooleanRef, so the caller can read the last
 * value afterwards.
 */
package app.velbelor

import kotlin.jvm.internal.Ref

class SetBooleanLambda(val ref: Ref.BooleanRef) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        ref.element = value
    }

}
