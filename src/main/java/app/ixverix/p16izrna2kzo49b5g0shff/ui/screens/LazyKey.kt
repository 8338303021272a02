package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

class LazyKey(
    private val unsafeTransformOld: (Any?) -> Any?,
    private val oldRange: MutableList<String?>
) : (Int) -> Any? {
    /**
     * Passes the string at newIndex, possibly null, to the transform. Indices outside oldRange
     * throw.
     */
    override fun invoke(newIndex: Int): Any? = unsafeTransformOld(oldRange[newIndex])
}
