package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea

class GridContentType(
    private val unsafeTransformOld: (Any?) -> Any?,
    private val oldRange: MutableList<GiftIdea?>
) : (Int) -> Any? {
    /**
     * Same lookup as GridKey. The result from the transform becomes the item's content type, and
     * null items reach it unchanged.
     */
    override fun invoke(newIndex: Int): Any? = unsafeTransformOld(oldRange[newIndex])
}
