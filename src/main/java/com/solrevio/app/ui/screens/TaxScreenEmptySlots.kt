/*
 * Keeps four composable lambdas with empty bodies as shared single instances. Three take no
 * receiver and one takes a RowScope, and none of them draws anything.
 */
package com.solrevio.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambdas shared by the tax screen.
@Suppress("UNCHECKED_CAST")
object TaxScreenEmptySlots {
    /**
     * Held in an object so each instance is created once and reused; false marks it untracked, and
     * its body emits nothing.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(1738383285, false,
        { _: Composer, _: Int -> }) as Function2<Composer, Int, Unit>
    /**
     * Built like lambda_1 with its own key; calling it emits nothing.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(2081103838, false,
        { _: Composer, _: Int -> }) as Function2<Composer, Int, Unit>
    /**
     * A third instance with an empty body, created once when the object is first used.
     */
    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(983955575, false,
        { _: Composer, _: Int -> }) as Function2<Composer, Int, Unit>
    /**
     * The RowScope receiver fits this lambda to Row-style content slots; it also emits nothing.
     */
    internal val lambda_4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(867568053, false,
        { _: RowScope, _: Composer, _: Int -> }) as Function3<RowScope, Composer, Int, Unit>
}
