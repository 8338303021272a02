package app.ixverix.p16izrna2kzo49b5g0shff.ui.screens

/** Default content type of the History list items: always null. */
object HistoryNullItemKey : Function1<Any?, Any?> {
    /**
     * Ignores the item, so every History row shares one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
