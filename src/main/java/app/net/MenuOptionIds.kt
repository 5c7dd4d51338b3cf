/*
 * Holds seven integer option codes, 701 through 707, as constants.
 */
package app.net

object MenuOptionIds {
    val CODE_701 = 701
    val CODE_702 = 702
    val CODE_704 = 704
    val CODE_705 = 705
    val CODE_706 = 706
    val CODE_703 = 703
    val CODE_707 = 707

}
