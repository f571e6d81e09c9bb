/*
 * Defines brand colors and light and dark Material 3 color schemes, plus a theme composable that
 * picks one scheme from the dark flag. That composable wraps its content in MaterialTheme with
 * default typography, and after composition it paints the hosting Activity's status bar in the
 * chosen scheme's background color.
 */
package com.solrevio.app.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * These are public so screens can use them directly; BrandBlue and NegativeRed also feed
 * LightColors.
 */
val BrandBlue = Color(0xFF0B5FFF)
val BrandBlueDark = Color(0xFF7BA7FF)
val PositiveGreen = Color(0xFF1B9C5A)
val NegativeRed = Color(0xFFD23B3B)

private val LightColors = lightColorScheme(
    primary = BrandBlue,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDCE6FF),
    onPrimaryContainer = Color(0xFF001947),
    secondary = Color(0xFF465584),
    background = Color(0xFFF7F8FC),
    onBackground = Color(0xFF12131A),
    surface = Color.White,
    onSurface = Color(0xFF12131A),
    surfaceVariant = Color(0xFFE5E8F0),
    onSurfaceVariant = Color(0xFF454A57),
    error = NegativeRed,
)

/**
 * The dark scheme uses the lighter BrandBlueDark as primary and its own softer error red instead
 * of NegativeRed.
 */
private val DarkColors = darkColorScheme(
    primary = BrandBlueDark,
    onPrimary = Color(0xFF00297A),
    primaryContainer = Color(0xFF0A3D9E),
    onPrimaryContainer = Color(0xFFDCE6FF),
    secondary = Color(0xFFB8C4EF),
    background = Color(0xFF0F1117),
    onBackground = Color(0xFFE4E6EE),
    surface = Color(0xFF171A22),
    onSurface = Color(0xFFE4E6EE),
    surfaceVariant = Color(0xFF2A2F3A),
    onSurfaceVariant = Color(0xFFC4C8D4),
    error = Color(0xFFFF8F8F),
)

/**
 * App theme. Uses the brand light or dark color scheme, following the system
 * dark mode setting by default.
 */
@Composable
fun NetWorthTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) DarkColors else LightColors

    // Paint the status bar to match the app background, with icon contrast that
    // tracks the light/dark setting.
    val view = LocalView.current
    // Skipped in edit mode, where the view's context may not be an Activity and the cast below
    // would fail.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bar follows a change of
        // darkTheme.
        SideEffect {
            // If the theme is hosted outside an Activity context, this cast throws a
            // ClassCastException.
            val window = (view.context as Activity).window
            window.statusBarColor = colors.background.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colors,
        typography = Typography(),
        content = content,
    )
}
