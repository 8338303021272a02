package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

import app.ixverix.p16izrna2kzo49b5g0shff.data.GiftIdea

class GridKey(
    private val unsafeTransformOld: (Any?) -> Any?,
    private val oldRange: MutableList<GiftIdea?>
) : (Int) -> Any? {
    /**
     * Passes the item at newIndex, which may be null, to the transform. An index outside oldRange
     * throws.
     */
    override fun invoke(newIndex: Int): Any? = unsafeTransformOld(oldRange[newIndex])
}
