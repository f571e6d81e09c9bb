/*
 * Maps stored category name strings to enum constants, each carrying a display label.
 */
package com.solrevio.shared.data

/** Categories for tangible, non‑securities assets. */
enum class AssetCategory(val label: String) {
    PROPERTY("Property / Land"),
    VEHICLE("Vehicle"),
    ELECTRONICS("Electronics"),
    JEWELLERY("Jewellery"),
    LIVESTOCK("Livestock"),
    EQUIPMENT("Equipment"),
    COLLECTIBLE("Collectible"),
    OTHER("Other");

    companion object {
        /**
         * Matches on the constant name, not the label: "VEHICLE" yields VEHICLE, while "Vehicle"
         * or any unknown string falls back to OTHER.
         */
        fun from(raw: String): AssetCategory = values().firstOrNull { it.name == raw } ?: OTHER
    }
}
