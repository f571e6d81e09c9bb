package com.solrevio.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A payment or task reminder.
 *
 * [dueAt] is the due time (epoch ms).
 * [remindMinutesBefore] is how long before [dueAt] the notification should fire.
 * [repeat] holds the name of a [RepeatInterval].
 */
@Entity(tableName = "reminders")
data class ReminderEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val title: String,
    val payee: String = "",
    val amount: Double = 0.0,
    val currency: String = "USD",
    val dueAt: Long,
    val repeat: String = RepeatInterval.NONE.name,   // RepeatInterval.name
    val remindMinutesBefore: Int = 0,                // in minutes
    val alertEnabled: Boolean = true,
    val done: Boolean = false,
    val lastPaidAt: Long? = null,
    val accountId: Long? = null,
    val categoryId: Long? = null,
    val notes: String = "",
    override val remoteId: String? = null,
    override val updatedAt: Long = System.currentTimeMillis(),
    override val deleted: Boolean = false
) : Syncable
