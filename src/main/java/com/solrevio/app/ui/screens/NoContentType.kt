package com.solrevio.app.ui.screens

/**
 * Returns null for every item, so all items fall into one shared content type.
 */
object NoContentType : Function1<Any, Any?> {
    // Default content type for an item: none.
    override fun invoke(item: Any) = null
}
