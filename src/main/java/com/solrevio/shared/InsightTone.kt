/*
 * Insights marks new or rising spend BAD, falling spend GOOD, and one dominant payment NEUTRAL.
 */
package com.solrevio.shared

enum class InsightTone { BAD, GOOD, NEUTRAL }
