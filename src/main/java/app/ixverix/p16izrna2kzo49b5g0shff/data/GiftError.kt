/*
 * Signals a gift-related failure, carrying only a message string.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

class GiftError(message: String) : Exception(message)
