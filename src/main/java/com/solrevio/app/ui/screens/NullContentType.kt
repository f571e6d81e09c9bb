package com.solrevio.app.ui.screens

// Default content type for list items: none.
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
