/*
 * Adapts a per-reminder content-type function to the index-based form by reading the reminder at
 * that index.
 */
package com.solrevio.app.ui.screens

import com.solrevio.app.data.local.ReminderEntity

internal class ReminderContentTypeByIndex(
    private val contentType: (ReminderEntity) -> Any?,
    private val items: List<ReminderEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
