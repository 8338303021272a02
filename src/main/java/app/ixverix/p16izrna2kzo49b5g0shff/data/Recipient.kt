/*
 * Defines each kind of gift recipient with a display label and a pronoun, and maps each one to its
 * drawable resource.
 */
package app.ixverix.p16izrna2kzo49b5g0shff.data

import app.ixverix.p16izrna2kzo49b5g0shff.R

import kotlinx.serialization.Serializable

/** Who a gift is for, with the grammatical info the text needs. */
@Serializable
enum class Recipient(val label: String, val pronoun: Pronoun) {
    /**
     * kotlinx.serialization writes enum values by constant name, not by label, so renaming a
     * constant changes its serialized form while editing a label does not.
     */
    WIFE("Wife", Pronoun.HER),
    HUSBAND("Husband", Pronoun.HIM),
    MOM("Mom", Pronoun.HER),
    DAD("Dad", Pronoun.HIM),
    SON("Son", Pronoun.HIM),
    DAUGHTER("Daughter", Pronoun.HER),
    BROTHER("Brother", Pronoun.HIM),
    SISTER("Sister", Pronoun.HER),
    FRIEND("Friend", Pronoun.THEM),
    OTHER("Someone else", Pronoun.THEM);

    /**
     * The when has no else branch, so adding a constant without a drawable case fails to compile.
     */
    val drawable: Int
        get() = when (this) {
            WIFE -> R.drawable.who_wife
            HUSBAND -> R.drawable.who_husband
            MOM -> R.drawable.who_mom
            DAD -> R.drawable.who_dad
            SON -> R.drawable.who_son
            DAUGHTER -> R.drawable.who_daughter
            BROTHER -> R.drawable.who_brother
            SISTER -> R.drawable.who_sister
            FRIEND -> R.drawable.who_friend
            OTHER -> R.drawable.who_other
        }
}
