/*
 * Holds one donut chart segment: its label, numeric value and color.
 */
package com.solrevio.app.ui.components

import androidx.compose.ui.graphics.Color

data class DonutSlice(val label: String, val value: Double, val color: Color)
