/*
 * Default content-type lambda that returns null for every item.
 */
package com.solrevio.app.ui.screens

internal val ItemsDefaultContentType: (Any?) -> Any? = { null }
