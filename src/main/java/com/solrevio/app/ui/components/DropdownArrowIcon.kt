/*
 * A shared composable lambda that draws the filled drop-down arrow, passed as it is into
 * trailing-icon slots such as PickerField's.
 */
package com.solrevio.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@JvmField
internal val dropdownArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowDropDown,
        contentDescription = null
    )
}
