/*
 * Draws the tax screen's top card: a title, a country picker over the given rule packs, and Annual
 * and Monthly chips. The picker reports a choice to the view model by country code only. The chips
 * write a MutableState shared with the rest of the screen, so switching period recomposes every
 * card that reads it without passing through the view model.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.PickerField
import com.solrevio.app.ui.components.SectionCard
import com.solrevio.shared.tax.TaxRules

/**
 * Header card for the tax screen: the country picker and the Annual/Monthly switch.
 */
internal class TaxScreenHeaderItem(
    private val selected: TaxRules,
    private val packs: List<TaxRules>,
    private val vm: PortfolioViewModel,
    private val monthlyState: MutableState<Boolean>,
) {
    /**
     * The item scope comes as an ordinary argument rather than a receiver, so the list content
     * calls it as TaxScreenHeaderItem(...)(this).
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionCard {
        Text(
            "Tax calculator",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(10.dp))
        // Picking a pack only writes its countryCode to the view model; the highlighted entry
        // still comes from the selected value passed in.
        PickerField(
            label = "Country",
            selected = selected,
            options = packs,
            labelFor = { it.countryName + " (" + it.effectiveYear + ")" },
            onSelect = { vm.setTaxCountry(it.countryCode) },
        )
        Spacer(Modifier.height(10.dp))
        // Both chips read and write the same flag, so exactly one of them is always highlighted.
        // Tapping the active chip leaves the flag unchanged.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Annual is highlighted while the flag is false, which is how the screen starts.
            FilterChip(
                selected = !monthlyState.value,
                onClick = { monthlyState.value = false },
                label = { Text("Annual") },
            )
            // Monthly only changes how amounts are entered and shown; the engine still works on a
            // year.
            FilterChip(
                selected = monthlyState.value,
                onClick = { monthlyState.value = true },
                label = { Text("Monthly") },
            )
        }
        }
    }
}
