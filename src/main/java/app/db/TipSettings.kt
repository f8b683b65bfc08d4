package app.db

import app.kitchen.Prefs

/**
 * Whether the store takes tips: the receipt then suggests tip amounts from the gratuity rules.
 * Kept in the app settings.
 */
object TipSettings {
    private const val KEY = "tipEnabled"

    fun isEnabled(): Boolean = Prefs.getOr(KEY, "0") == "1"
}
