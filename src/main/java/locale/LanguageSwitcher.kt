package locale

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import app.kitchen.AppSettings
import cn.valririo.www.app.AppConfig
import cn.valririo.www.valririo_pos_android_new.sorting.R
import java.util.Locale

/** A language the app can show: its code as AppSettings keeps it (LocalLanguage: zhCN, en ...) and its name. */
class Language(val code: String, val languageName: String)

/**
 * The app's languages: R.array.item_language names them, R.array.item_language_code gives each
 * its code (language plus country, as AppSettings.getLocalLanguage reads the locale).
 */
object LanguageSwitcher {

    /** The code of a language given by its name or its code; null stays null. */
    @JvmStatic
    fun codeOf(context: Context, language: String?): String? {
        if (language.isNullOrEmpty()) return language
        val names = context.resources.getStringArray(R.array.item_language)
        val codes = context.resources.getStringArray(R.array.item_language_code)
        val index = names.indexOf(language)
        return if (index in codes.indices) codes[index] else language
    }

    /** The language of a code (or name) with its name, or null when the app has no such language. */
    @JvmStatic
    fun languageOf(context: Context, language: String?): Language? {
        val code = codeOf(context, language) ?: return null
        val codes = context.resources.getStringArray(R.array.item_language_code)
        val index = codes.indexOfFirst { it.equals(code, ignoreCase = true) }
        if (index < 0) return null
        return Language(codes[index], context.resources.getStringArray(R.array.item_language)[index])
    }

    /** Whether two languages, each by name or code, are the same (codes compared ignoring case). */
    @JvmStatic
    fun isSameLanguage(context: Context, first: String?, second: String?): Boolean {
        return codeOf(context, first).orEmpty().equals(codeOf(context, second).orEmpty(), ignoreCase = true)
    }

    /** The locale of a code: zhCN gives zh_CN, en gives en. */
    @JvmStatic
    fun localeOf(code: String): Locale =
        if (code.length > 2) Locale(code.substring(0, 2), code.substring(2)) else Locale(code)

    /**
     * Shows the app in the first language chosen (AppSettings' firstLanguage, else the local
     * language): it becomes the local language and AppConfig.language, the resources take its
     * locale, and the screen is made again in it.
     */
    @JvmStatic
    fun restart(activity: Activity) {
        val code = codeOf(activity, AppSettings.getFirstLanguage() ?: AppSettings.getLocalLanguage()) ?: return
        AppSettings.setLocalLanguage(code)
        AppConfig.language = code
        val locale = localeOf(code)
        Locale.setDefault(locale)
        val resources = activity.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        activity.recreate()
    }
}
