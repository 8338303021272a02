package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

/** Saved `items(key = ...)` delegation target: maps an index to the key of its item. */
class SavedItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws, so items must match the list's item count.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
