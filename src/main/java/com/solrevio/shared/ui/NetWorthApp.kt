/*
 * Shows TaxCalculatorScreen as the whole content, with no state of its own.
 */
package com.solrevio.shared.ui

import androidx.compose.runtime.Composable

/** The shared module's main screen: the tax calculator. */
@Composable
fun NetWorthApp() {
    TaxCalculatorScreen()
}
