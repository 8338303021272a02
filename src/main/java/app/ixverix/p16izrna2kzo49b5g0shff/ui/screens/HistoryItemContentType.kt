package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

/** History `items(contentType = ...)` delegation target: maps an index to the content type of its item. */
class HistoryItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws, so items must match the list's item count.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
