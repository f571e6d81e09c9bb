package com.solrevio.shared.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.solrevio.shared.nowMillis

/**
 * A named one-time or recurring reminder
 * (rent, gym membership, a parent's birthday...). Amount/account/category are
 * optional.
 */
@Entity(tableName = "reminders")
data class ReminderEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val payee: String = "",
    val amount: Double = 0.0,
    val currency: String = "USD",
    /** Epoch millis of the next due moment. */
    val dueAt: Long,
    /** [RepeatInterval] name. */
    val repeat: String = RepeatInterval.NONE.name,
    /** Minutes before [dueAt] to alert; 0 = when it's due. */
    val remindMinutesBefore: Int = 0,
    val alertEnabled: Boolean = true,
    /** The current one-time occurrence was paid. */
    val done: Boolean = false,
    /** Epoch millis when the current occurrence was marked paid, if ever. */
    val lastPaidAt: Long? = null,
    /** Optional account the reminder is linked to. */
    val accountId: Long? = null,
    val categoryId: Long? = null,
    val notes: String = "",
    // --- sync metadata ---
    override val remoteId: String? = null,
    override val updatedAt: Long = nowMillis(),
    override val deleted: Boolean = false,
) : Syncable
