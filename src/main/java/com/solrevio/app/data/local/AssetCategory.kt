/*
 * Lists asset kinds with display labels and maps stored names back to them, defaulting to OTHER.
 */
package com.solrevio.app.data.local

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
         * The lookup compares exact constant names only. Labels such as "Vehicle" or unknown
         * strings resolve to OTHER.
         */
        fun from(raw: String): AssetCategory = entries.firstOrNull { it.name == raw } ?: OTHER
    }
}
