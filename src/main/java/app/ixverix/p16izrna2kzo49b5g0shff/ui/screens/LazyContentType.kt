package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

class LazyContentType(
    private val unsafeTransformOld: (Any?) -> Any?,
    private val oldRange: MutableList<String?>
) : (Int) -> Any? {
    /**
     * Content-type counterpart of LazyKey. It does the same oldRange lookup with the same bounds
     * rule.
     */
    override fun invoke(newIndex: Int): Any? = unsafeTransformOld(oldRange[newIndex])
}
