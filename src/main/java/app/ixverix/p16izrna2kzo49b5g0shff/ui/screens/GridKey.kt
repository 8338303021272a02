package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea

class GridKey(
    private val key: (Any?) -> Any?,
    private val items: MutableList<GiftIdea?>
) : (Int) -> Any? {
    /**
     * Passes the item at index, which may be null, to key. An index outside items
     * throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
