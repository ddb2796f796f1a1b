package com.telderex.zlabs.extensions

/**
 * For logs; e.g. [0xAA, 0x06, 0x00, 0x01] becomes "AA 06 00 01".
 */
fun ByteArray.toHexString(): String =
    joinToString(" ") { "%02X".format(it) }
