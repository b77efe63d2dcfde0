package com.talvatec.live.model

/**
 * 键值对
 */
data class StringStringKeyValuePair(
    var key: String? = null,
    var value: String? = null
)
