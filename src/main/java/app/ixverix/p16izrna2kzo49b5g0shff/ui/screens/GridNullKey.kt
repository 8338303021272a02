/*
 * Returns null for any item, and the argument is never read.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

object GridNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
