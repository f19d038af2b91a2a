/*
 * Holds the app's chosen language as an index into LanguageCodes.languages, saved in
 * SecurePreferences under the "goevent" store. The constructor restores the saved index, falling
 * back to the system language or index 0, and builds the Locale. setLanguage changes the language
 * and then resets the cached content, the app's managers, the push registration and the analytics
 * language. One instance exists per process, made by the first getInstance call.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import app.databinding.LanguageCodes
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.data.ContentCache
import com.allevan.android.goevent.goframework.firebase.messaging.PushRegistrar
import com.allevan.android.goevent.goframework.metrics2.MetricsProvider
import com.allevan.android.goevent.root.GoeventApplication
import java.util.Arrays
import java.util.Locale

class LocaleManager private constructor(context: Context) : ManagerFlushable {
	private val languageCodes: List<String> = Arrays.asList(*LanguageCodes.languages)
	private lateinit var context: Context
	var currentIndex = 0
		private set
	private val languageNames: Array<String>
	lateinit var locale: Locale
		private set

	override fun flush(context: Context) {
	}

	fun getLanguageCount(): Int {
		return languageCodes.size
	}

	val currentLanguageName: String
		get() = languageNames[currentIndex]

	fun syncWithSystemLanguage() {
		val systemLang = systemLocale.language
		// A system language that is not in the list leaves the current choice unchanged.
		val languageIndex = languageCodes.indexOf(systemLang)
		if (languageIndex >= 0) {
			setLanguage(languageIndex)
		}
	}

	/**
	 * index must lie in 0 until getLanguageCount(), and it is saved before languageCodes[index] is
	 * read. The cast below needs the stored application context to be a GoeventApplication.
	 */
	fun setLanguage(index: Int) {
		this.currentIndex = index
		SecurePreferences(
			"goevent",
			context
		).edit().putInt(PreferenceKeys.getLanguage(), currentIndex).apply()


		this.locale = Locale(languageCodes[currentIndex])
		Locale.setDefault(this.locale)
		ContentCache.getInstance(context).clear()
		(context as GoeventApplication).flushManagers()
		PushRegistrar.resetRegistration(context)

		val bundle = Bundle()
		bundle.putString("user_language", currentLanguageName)
		GOAnalyticsManager.from(context).forwardBundle(bundle, MetricsProvider.ProviderType.SEGMENT)
	}

	companion object {
		private var sINSTANCE: LocaleManager? = null

		val systemLocale: Locale
			get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Locale.getDefault(Locale.Category.DISPLAY)
			} else {
				Locale.getDefault()
			}

		/** The locale of the current language once the manager exists, else the system's. */
		val locale: Locale
			get() = sINSTANCE?.locale ?: systemLocale

		@JvmStatic
		fun getInstance(context: Context): LocaleManager {
			if (sINSTANCE == null) {
				sINSTANCE = LocaleManager(context)
			}

			return sINSTANCE as LocaleManager
		}
	}

	init {
		this.context = context.applicationContext
		currentIndex = SecurePreferences(
			"goevent",
			this.context
		).getInt(PreferenceKeys.getLanguage(), -1)

		// A missing entry (default -1) or a stale index past the list, such as 3 with two codes,
		// falls back to the system language's index, then to 0, and the result is saved.
		if (currentIndex < 0 || currentIndex >= languageCodes.size) {
			val systemLang = systemLocale.language
			currentIndex = languageCodes.indexOf(systemLang)
			currentIndex = if (currentIndex < 0) 0 else currentIndex

			SecurePreferences(
				"goevent",
				this.context
			).edit().putInt(PreferenceKeys.getLanguage(), currentIndex).apply()
		}

		languageNames = TextUtils.split("rus,eng", ",")
		// languageNames pairs with languageCodes by index, so currentLanguageName needs both lists
		// to be the same length.
		if (languageCodes.size != languageNames.size) {
			throw IllegalArgumentException("LANGUAGES NUMBER : YOUR GOEVENT.PROPERTIES AND CONFIG_ANDROID.JAVA DOES NOT MATCH")
		}

		locale = Locale(languageCodes[currentIndex])
	}
}
