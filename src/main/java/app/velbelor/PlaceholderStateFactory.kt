/*
 * Supplies a new StoreRegistry on every call, as a no-argument factory function.
 */
package app.velbelor

object PlaceholderStateFactory : Function0<StoreRegistry> {
    override fun invoke(): StoreRegistry = StoreRegistry()
}
