package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

class LazyContentType(
    private val contentType: (Any?) -> Any?,
    private val items: MutableList<String?>
) : (Int) -> Any? {
    /**
     * Content-type counterpart of LazyKey. It does the same items lookup with the same bounds
     * rule.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
