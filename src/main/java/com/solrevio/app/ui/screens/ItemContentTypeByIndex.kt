package com.solrevio.app.ui.screens

/**
 * Looks up items[index] and passes it to contentType. An index outside items throws, and the
 * result may be null.
 */
class ItemContentTypeByIndex(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    // Given an index, we provide the item's content type.
    override fun invoke(index: Int) = contentType(
        items[index]
    )
}
