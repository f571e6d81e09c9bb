/*
 * Packs the tax screen's settings, rule packs, computed result and shared input states into one
 * object that is called with a LazyListScope. Its invoke passes every held value, plus the scope,
 * to taxScreenLazyContent, so this class draws nothing itself. Plain values are fixed when it is
 * built, but the MutableState and SnapshotStateList fields are shared references, so edits made
 * through them reach the caller.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solrevio.app.ui.PortfolioState
import com.solrevio.app.ui.PortfolioViewModel
import com.solrevio.shared.tax.TaxBracket
import com.solrevio.shared.tax.TaxResult
import com.solrevio.shared.tax.TaxRules

/**
 * Implementing Function1 lets an instance be passed wherever a (LazyListScope) -> Unit function is
 * expected.
 */
internal class TaxScreenListContent(
    private val showMonthly: Boolean,
    private val selected: TaxRules,
    private val rules: TaxRules,
    private val packs: List<TaxRules>,
    private val vm: PortfolioViewModel,
    private val monthlyState: MutableState<Boolean>,
    private val periodLabel: String,
    private val currency: String,
    private val state: PortfolioState,
    private val incomeState: MutableState<String>,
    private val deductionsState: MutableState<String>,
    private val gainState: MutableState<String>,
    private val customBrackets: SnapshotStateList<TaxBracket>,
    private val result: TaxResult,
    private val annualDeductions: Double,
) : Function1<LazyListScope, Unit> {
    /**
     * Arguments are passed by position. incomeState, deductionsState and gainState share one type,
     * so swapping them would still compile but would wire the wrong fields.
     */
    override fun invoke(scope: LazyListScope) = taxScreenLazyContent(showMonthly, selected, rules, packs, vm, monthlyState, periodLabel, currency, state, incomeState, deductionsState, gainState, customBrackets, result, annualDeductions, scope)
}
