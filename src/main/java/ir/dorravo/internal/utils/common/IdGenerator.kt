/*
 * Draws each character independently from 62 symbols with SecureRandom; the default 36 characters
 * carry about 214 bits.
 */
package ir.dorravo.internal.utils.common

import java.security.SecureRandom

/**
 * Random ids of letters and digits, used for events, parcels and sessions.
 */
internal object IdGenerator {
    private const val CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private const val DEFAULT_ID_LENGTH = 36
    private val random = SecureRandom()

    /**
     * A length of zero or less gives an empty string.
     */
    fun generateId(length: Int = DEFAULT_ID_LENGTH): String =
        (1..length).map { CHARACTERS[random.nextInt(CHARACTERS.length)] }.joinToString("")
}
