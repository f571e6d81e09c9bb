package com.solrevio.app.ui.screens

/**
 * Looks up items[index] and passes it to key. An index outside items throws, and items must not
 * change between calls.
 */
class ItemKeyByIndex(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    // Given an index, we provide a unique key.
    override fun invoke(index: Int) = key(
        items[index]
    )
}
