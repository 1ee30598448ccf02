/*
 * Masks user names: null or empty gives "", one or two letters give the first letter plus "*", and
 * longer names give the first letter, "***" and the last letter.
 */
package org.hl.libary.utils

object Utils {
    /** Hides the middle of a user name for public lists: "Juandelacruz" -> "J***z" */
    fun dealUserName(userName: String?): String {
        if (userName.isNullOrEmpty()) {
            return ""
        }
        if (userName.length <= 2) {
            return userName.first() + "*"
        }
        return userName.first() + "***" + userName.last()
    }
}
