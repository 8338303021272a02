/*
 * Adapts a per-idea contentType function to the index-based form by looking up items[index] first.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea

private class SavedScreenItemContentType(
    val contentType: (GiftIdea) -> Any?,
    val items: List<GiftIdea>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
