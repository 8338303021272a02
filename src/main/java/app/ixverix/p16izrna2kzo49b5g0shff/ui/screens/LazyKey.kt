package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

class LazyKey(
    private val key: (Any?) -> Any?,
    private val items: MutableList<String?>
) : (Int) -> Any? {
    /**
     * Passes the string at index, possibly null, to key. Indices outside items
     * throw.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
