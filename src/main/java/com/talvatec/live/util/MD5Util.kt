/*
 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.talvatec.live.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Util {
    @JvmStatic
    fun md5(input: String): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            val array = md.digest(input.toByteArray(Charsets.UTF_8))
            buildString {
                array.forEach { b ->
                    val hex = Integer.toHexString(b.toInt() and 0xFF)
                    // toHexString drops leading zeros, so the byte 0x0A gives "a" and needs a '0'
                    // to make "0a"; this keeps every byte at two characters.
                    if (hex.length == 1) append('0')
                    append(hex)
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            // 理论上不会走到这里
            throw RuntimeException(e)
        }
    }
}
