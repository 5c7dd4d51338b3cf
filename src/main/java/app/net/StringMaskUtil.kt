package app.net

/**
 * Masks personal data for display.
 */
object StringMaskUtil {

    /** Hides the middle four digits of a phone number: 13812345678 becomes 138****5678; shorter text is shown as it is. */
    fun replacePhone(phone: String?): String {
        if (phone == null || phone.length < 8) return phone ?: ""
        return phone.replaceRange(3, 7, "****")
    }
}
