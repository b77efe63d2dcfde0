/*
 * Function object that stores each Boolean it receives into a shared Ref.BooleanRef.
 */
package app.velbelor

import kotlin.jvm.internal.Ref

class BooleanRefSetter2(private val flag: Ref.BooleanRef) : Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        flag.element = value
    }

}
