/*
 * Derives an uppercase index letter and lowercase pinyin text through PinyinConverter.
 */
package app.net

object PinYinUtils {

fun getFirstLetter(ele: String?,defaultResult :Char = '#'): Char{
    try {
        if (ele == "") return defaultResult
        // Only the first trimmed character is converted, so whitespace-only input throws in
        // first() and returns defaultResult from the catch.
        return PinyinConverter.toPinyin(ele?.trim()?.first() ?:return defaultResult)?.first()?.run {
            when {
                this.isUpperCase() -> this
                this.isLowerCase() -> this.uppercaseChar()
                else -> defaultResult
            }
        }?: defaultResult
    } catch (e: Exception) {
        LogUtil.logError("PinYinUtil", e.message)
        return defaultResult
    }
}

@Suppress("DEPRECATION")
fun toLowerSafe(string: String?): String=PinyinConverter.convertText(string,"")?.toLowerCase()?:""
}
