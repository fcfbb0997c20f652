/*
 * Holds a language name with a mutable selection flag and a private integer type that defaults to
 * 291.
 */
package app.model

class Language(
    val language: String = "",
    var isSelect: Boolean = false,
    private val type: Int = 291
) {
    override fun equals(other: Any?): Boolean = this === other ||
            (other is Language
                    && language == other.language
                    && isSelect == other.isSelect
                    && type == other.type)

    /**
     * isSelect counts as 1 or 0, so toggling it changes both equality and hashCode. An instance
     * changed while it is a hash key can't be found again.
     */
    override fun hashCode(): Int {
        var result = language.hashCode()
        result = 31 * result + (if (isSelect) 1 else 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "Language(" +
                "language=$language, " +
                "isSelect=$isSelect, " +
                "type=$type)"
    }


}
