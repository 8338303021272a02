/*
 * Gives null for every item passed in, whatever its value.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

object LazyNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
