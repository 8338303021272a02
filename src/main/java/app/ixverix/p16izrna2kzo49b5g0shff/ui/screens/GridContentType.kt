package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea

class GridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: MutableList<GiftIdea?>
) : (Int) -> Any? {
    /**
     * Same lookup as GridKey. The result from contentType becomes the item's content type, and
     * null items reach it unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
