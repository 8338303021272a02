package app.ixverix.p16izrna2kzo49b5g0shff.data

// central place for the backend base URL
object Backend {
    /**
     * Declared as a val, so the host cannot change at runtime.
     */
    val baseUrl: String = "https://gift-app.example"
}
