/*
 * Turns a per-reminder key function into an index lookup over the held reminder list.
 */
package com.solrevio.app.ui.screens

import com.solrevio.app.data.local.ReminderEntity

internal class ReminderKeyByIndex(
    private val key: (ReminderEntity) -> Any,
    private val items: List<ReminderEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
