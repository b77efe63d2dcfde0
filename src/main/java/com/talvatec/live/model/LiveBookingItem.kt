package com.talvatec.live.model

/**
 * One row of the local sample list in LiveBookingActivity. Kotlin, because that list is built with
 * named arguments.
 */
data class LiveBookingItem(
    val id: String,
    val title: String,
    val description: String,
    val startTime: String,
    val speaker: String,
    val coverUrl: String,
    val isBooked: Boolean,
    val category: String
)
