/*
 * Turns a per-item content-type lambda into one looked up by index.
 */
package com.solrevio.app.ui.screens

internal fun itemsContentType(contentType: (Any) -> Any?, items: List<Any>): (Int) -> Any? = { contentType(items[it]) }
