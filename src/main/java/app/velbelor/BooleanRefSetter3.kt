/*
 * Function object that writes its argument into the shared Ref.BooleanRef box.
 */
package app.velbelor

import kotlin.jvm.internal.Ref

class BooleanRefSetter3(private val ref: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        ref.element = value
    }
}
