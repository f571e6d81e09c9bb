/*
 * Android helpers for auth crypto: random bytes from SecureRandom, PBKDF2 key derivation with
 * HMAC-SHA256, and Base64 conversion so byte arrays can be stored as text.
 */
package com.solrevio.shared.auth

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/** [size] cryptographically-random bytes from the platform source. */
internal fun secureRandomBytes(size: Int): ByteArray =
    ByteArray(size).also { SecureRandom().nextBytes(it) }

/** PBKDF2WithHmacSHA256 derivation — [keyLengthBytes] is converted to PBEKeySpec bits. */
internal fun pbkdf2Sha256(
    password: String,
    salt: ByteArray,
    iterations: Int,
    keyLengthBytes: Int,
): ByteArray {
    // PBEKeySpec takes its key length in bits, so a request for 32 bytes becomes 256 bits.
    val spec = PBEKeySpec(password.toCharArray(), salt, iterations, keyLengthBytes * 8)
    return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
}

/**
 * NO_WRAP keeps the encoded output on a single line with no line terminators.
 */
internal fun base64Encode(bytes: ByteArray): String =
    Base64.encodeToString(bytes, Base64.NO_WRAP)

internal fun base64Decode(text: String): ByteArray =
    Base64.decode(text, Base64.NO_WRAP)
