package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.app.ui.components.SectionCard

// One card per currency code, showing its current exchange rate.
class ItemContentLambda(
    private val items: List<Any>,
    private val state: PortfolioState,
    private val drafts: SnapshotStateMap<*, *>,
    private val vm: PortfolioViewModel
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Every element of items must be a String currency code. Any other type throws on this
        // cast.
        val currency = items[index] as String
        // rate is null when fxRates has no entry for this currency, and it is passed on as null.
        val rate = state.settings.fxRates[currency]

        SectionCard {
            SettingsFxRateSection(
                rate,
                currency,
                state,
                drafts,
                vm
            )
        }
    }

}
