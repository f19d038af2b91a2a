package com.allevan.android.goevent.modules.base.settings

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import app.databinding.LanguageCodes
import com.google.firebase.iid.FirebaseInstanceId
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.audio.spotify.SpotifyAuthHelper
import com.allevan.android.goevent.goframework.binding.GOUserSession
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.data.GOSQLiteProvider
import com.allevan.android.goevent.goframework.evidon.EvidonLauncher
import com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService
import com.allevan.android.goevent.goframework.firebase.messaging.PushRegistrar
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.goframework.manager.GOAlertManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOBelvovikManager
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.ViewMetricProvider
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.R
import java.util.Locale

class SettingsListFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener,
        AuthenticationProviderInterface.OnLogin, ViewMetricProvider {

    private var preferences: SecurePreferences? = null
    private var defaultOn: Boolean = true
    internal lateinit var textManager: GOTextManager

    private val isAboutShown: Boolean
        get() = textManager.getString(982730)?.toBoolean() ?: false

    override val viewMetric: MetricEvent?
        get() = MetricEvent.SettingsEvents.trackScreenView()

    internal val accountCategory: PreferenceCategory?
        get() = findPreference((context?.getString(R.string.pref_cat_account))) as? PreferenceCategory

    private val authenticationPreference: Preference?
        get() = findPreference((context?.getString(R.string.pref_authentication)))

    internal val metricsCategory: PreferenceCategory?
        get() = findPreference(context?.getString(R.string.pref_cat_metrics)) as? PreferenceCategory

    override fun onDestroy() {
        super.onDestroy()
        AccountManager.getInstance(context).removeLoginListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.finish()
                return true
            }
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        val preferences = this.preferences
        preferences?.unregisterOnSharedPreferenceChangeListener(this)
        context?.let {
            SecurePreferences(PreferenceKeys.getGcmKey(), it).unregisterOnSharedPreferenceChangeListener(this)
        }

    }

    override fun onResume() {
        super.onResume()
        this.setupFavorites()
        val preferences = this.preferences
        preferences?.registerOnSharedPreferenceChangeListener(this)
        context?.let {
            SecurePreferences(PreferenceKeys.getGcmKey(), it).registerOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onServiceConnected() {
    }

    override fun onServiceDisconnected() {
        accountCategory?.e(authenticationPreference)
        removeIfEmpty(accountCategory)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        var key = key
        val secureKey = preferences?.decrypt(key)

        if (secureKey != null)
            key = secureKey

        if (key == PreferenceKeys.getState())
            updateNotificationState()
        else if (key == context?.getString(R.string.pref_language)) {
            GOSQLiteProvider.getInstance(context).database().close()
            val index = preferences?.getString(key, "0")?.toInt() ?: 0

            val manager = context?.let { LocaleManager.getInstance(it) }
            manager?.setLanguage(index)
            val preference = findPreference(key) as? ListPreference
            val locale = manager?.getLocale()
            preference?.b(locale?.let { getLanguageName(it) })

            context?.let {
                GOAnalyticsManager.from(it).trackEvent(
                        MetricEvent.SettingsEvents.trackLanguage(preference?.q().toString()))
            }
            val mainIntent = Intent(getContext(), MainMobileActivity::class.java)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mainIntent.putExtra("com.allevan.android.goevent.LANGUAGE_CHANGED", true)
            startActivity(mainIntent)
            activity?.finish()
        } else if (key == context?.getString(R.string.pref_notification)) {
            val enable = preferences?.getBoolean(key, true) ?: false
            if (enable) {
                val gcm = FirebaseInstanceId.getInstance()
                val registrationId = gcm.getToken()
                if (!TextUtils.isEmpty(registrationId)) {
                    val intent = context?.let {
                        registrationId?.let { it1 ->
                            GOMessagingRegistrationService.registerIntent(it, it1)
                        }
                    }
                    context?.startService(intent)
                }
            } else {
                val gcm = FirebaseInstanceId.getInstance()
                val registrationId = gcm.token
                if (!TextUtils.isEmpty(registrationId)) {
                    activity?.let {
                        it.startService(GOMessagingRegistrationService.unregisterIntent(it))
                    }
                }
            }
            preferences?.edit()?.putBoolean(PreferenceKeys.getNotification(), enable)?.apply()
            context?.let {
                GOAnalyticsManager.from(it).trackEvent(MetricEvent.PermissionEvents.trackPermissionChange(
                        MetricEvent.PermissionEvents.PermissionSetting.NOTIFICATION.key, enable, null))
            }
        } else if (key == context?.getString(R.string.pref_notification_sound)) {
            val enable = preferences?.getBoolean(key, true) ?: true
            preferences?.edit()?.putBoolean(PreferenceKeys.getNotificationSound(), enable)?.apply()
        } else if (key == context?.getString(R.string.pref_notification_vibration)) {
            val enable = preferences?.getBoolean(key, true) ?: true
            preferences?.edit()?.putBoolean(PreferenceKeys.getNotificationVibration(), enable)?.apply()
        } else if (key == context?.getString(R.string.pref_sound)) {
            val enable = preferences?.getBoolean(key, true) ?: true
            preferences?.edit()?.putBoolean(PreferenceKeys.getSound(), enable)?.apply()
        } else if (key == context?.getString(R.string.pref_metrics)) {

            val metricsEnabled = preferences?.getBoolean(key, true)
            GOAnalyticsManager.from(context!!).trackEvent(
                    MetricEvent.SettingsEvents.trackBelvovik(metricsEnabled ?: true))
            GOAnalyticsManager.from(context!!).setEnabled(metricsEnabled == true)
        } else if (key == context?.getString(R.string.pref_belvovik)) {

            val enableBelvovik = preferences?.getBoolean(key, true) ?: true
            preferences?.edit()?.putBoolean(PreferenceKeys.getBelvovikDisable(), !enableBelvovik)?.apply()
            context?.let {
                GOAnalyticsManager.from(it).trackEvent(MetricEvent.SettingsEvents.trackBelvovik(enableBelvovik))
            }
            GOBelvovikManager.from(context).startIfConsented(activity)
        } else if (key == context?.getString(R.string.pref_favorites_reminder)) {

            val index = preferences?.getString(key, "4")?.toInt() ?: 4
            GOAlertManager.from(context).setDelayIndex(index)
            updateReminderSummary(findPreference((context?.getString(R.string.pref_favorites_reminder))) as? ListPreference)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GOAnalyticsManager.from(view.context).trackEvent(viewMetric)
    }

    /* Replace the identifiers of the preference with their encrypted form. */
    private fun loadPreferenceValue(preference: Preference) {
        if (null != preference.c()) {
            preference.d(preferences?.encrypt(preference.c()))
        }
        preference.e(preferences?.encrypt(preference.i()))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferences = context?.let { SecurePreferences("goevent", it) }
        this.textManager = GOTextManager.from(context)

        val prefManager = preferenceManager
        prefManager.a(preferences)

        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.settings, rootKey)
        // Encrypt the identifiers of the loaded preferences.

        val screen = preferenceScreen
        loadPreferenceValue(screen)
        loadGroupValues(screen)

        setupLanguage()
        setupSound()
        setupAccount()
        setupFavorites()
        setupDeezer()
        setupNotifications()
        setupAuthentication()
        setupSpotify()
        setupMetrics()
        setupMetricsSwitch()
        setupBelvovik()
        setupPrivacyPolicy()
        setupLegal()
        setupFanJourneyShowsRemoved()
        setupAbout()
    }

    private fun setupAbout() {
        val category = findPreference((context?.getString(R.string.pref_cat_about))) as? PreferenceCategory
        category?.b(textManager.getString(982731))

        // Share the application.
        val shareApp = findPreference(
                context?.getString(R.string.pref_share))
        val share = textManager.getString(982734).toIntOrNull()
        if (share != null && shareApp != null) {
            shareApp.b(
                    textManager.getTextOfType(share, 5, shareApp.b()))
            shareApp.a(ShareAppClickListener(shareApp, share, this, shareApp))
        }
        // Credit informations of the application.
        val editorialPanel = findPreference(
                context?.getString(R.string.pref_credits))
        val panel = textManager.getString(982735).toIntOrNull()
        if (panel != null && editorialPanel != null) {
            editorialPanel.b(
                    textManager.getTextOfType(panel, 5, editorialPanel.b()))
            editorialPanel.a(EditorialClickListener(editorialPanel, panel, this, editorialPanel))
        }

        // Unless the about section is shown, remove its entries and the empty category.
        if (!isAboutShown) {
            category?.e(shareApp)
            category?.e(editorialPanel)
            removeIfEmpty(category)
        }

    }

    private fun setupAccount() {
        accountCategory?.b(textManager.getString(104901))
    }

    private fun setupAuthentication() {
        if (AccountManager.getInstance(context).createAccountPreference(authenticationPreference, this) == null) {
            accountCategory?.e(authenticationPreference)
            removeIfEmpty(accountCategory)
        }
    }

    private fun setupBelvovik() {
        val belvovik = findPreference(context?.getString(R.string.pref_belvovik)) as? MultilineSwitchPreference
        val manager = GOBelvovikManager.from(context)

        if (manager.isEnabled) {
            if (belvovik != null) {

                belvovik.b(textManager.getString(106701))
                belvovik.a(textManager.getString(106702))
                belvovik.e(!(preferences?.getBoolean(PreferenceKeys.getBelvovikDisable(), false) ?: false))
            }
        } else {
            (findPreference(context?.getString(R.string.pref_cat_metrics)) as? PreferenceCategory)
                    ?.e(belvovik)
        }
    }

    private fun setupMetrics() {
        metricsCategory?.b(textManager.getString(104913))
    }

    private fun setupDeezer() {
        val preference = findPreference(context?.getString(R.string.pref_deezer))
        val userSession = GOUserSession.from(context)

        if (userSession.gcDeezer != null && GOUserSession.from(context).gcDeezer.isLoggedIn) {
            if (preference != null) {
                preference.a(
                        ImageLoader.getInstance(preference.b())
                                .getCachedDrawable("design_icon_deezer"))
                preference.b(String.format(Locale.US,
                        textManager.getString(104902),
                        textManager.getString(136)))
                // Handle disconnect of Deezer.
                preference.a(DeezerLogoutClickListener(preference, this, preference))
            }
        } else {
            accountCategory?.e(preference)
        }
    }

    private fun setupFanJourneyShowsRemoved() {
        val fan_journey_shield = findPreference(context?.getString(R.string.pref_fan_journey_shows_removed))

        val journeyShowsRemoved = preferences?.getStringSet(PreferenceKeys.getJourneyShowsRemoved(), HashSet())

        if (journeyShowsRemoved?.isNotEmpty() == true) {
            if (fan_journey_shield != null) {
                fan_journey_shield.b(textManager.getString(600015))
                fan_journey_shield.a(FanJourneyClearClickListener(fan_journey_shield, this, fan_journey_shield))
            }
        } else {
            metricsCategory?.e(fan_journey_shield)
        }
    }

    /// FAVORITES
    private fun setupFavorites() {
        val category = findPreference(context?.getString(R.string.pref_cat_favorites)) as? PreferenceCategory
        val reminder = findPreference(context?.getString(R.string.pref_favorites_reminder)) as? ListPreference
        category?.b(textManager.getString(104918))
        reminder?.b(textManager.getString(51802))
        reminder?.c(reminder?.q())
        updateReminderSummary(reminder)
        val labels = GOAlertManager.getDelayLabels(context)
        val labelKeys = ArrayList<CharSequence>(labels.size)
        var index = 0
        for (ignored in labels) {
            labelKeys.add(index++.toString())
        }
        if (reminder != null) {
            reminder.a(labels)
        }
        if (reminder != null) {
            reminder.b(labelKeys.toTypedArray())
        }
        if (reminder != null) {
            val reminderManager = GOAlertManager.from(context)
            reminder.g(reminderManager.indexOfDelay())
        }
        removeIfEmpty(category)
    }

    private fun setupLegal() {
        val cookies = findPreference(context?.getString((R.string.pref_lne_cookies)))
        if (cookies != null) {
            cookies.b(textManager.getString(501603))
            cookies.a(OpenWebLinkClickListener(cookies, this))
        }


        val terms = findPreference(context?.getString((R.string.pref_lne_terms)))
        if (terms != null) {
            terms.b(textManager.getString(501605))
            terms.a(OpenWebLinkAltClickListener(terms, this))
        }

        val evidon = findPreference(context?.getString((R.string.pref_lne_evidon)))
        if (evidon != null) {
            evidon.b(textManager.getString(501607))
            evidon.a(object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference?): Boolean {
                    activity?.let {
                        EvidonLauncher.openEvidon(it)
                    }
                    return true
                }
            })
        }

        if (!PartnerType.partnerByName()) {
            metricsCategory?.e(cookies)
            metricsCategory?.e(terms)
            metricsCategory?.e(evidon)
        }

        val showEvidon = GOTextManager.from(context).getString(501740).toBoolean()

        if (!showEvidon) {
            metricsCategory?.e(evidon)
        }

    }

    private fun setupLanguage() {

        val category = findPreference(context?.getString(R.string.pref_cat_language))
        category?.b(textManager.getString(104900))
        val preference = findPreference(
                context?.getString(R.string.pref_language)) as? ListPreference
        val currentIndex = context?.let { LocaleManager.getInstance(it).getCurrentIndex() }
        val languages = LanguageCodes.languages.toList()
        val labels = arrayOfNulls<CharSequence>(languages.size)
        val labelKeys = arrayOfNulls<CharSequence>(languages.size)
        languages.indices.forEach {
            labels[it] = getLanguageName(Locale(languages[it]))
            labelKeys[it] = it.toString()
        }

        val languageCount = context?.let { LocaleManager.getInstance(it).getLanguageCount() }

        if (preference != null) {
            preference.a(labels)
        }

        if (preference != null) {
            preference.b(labelKeys)
        }

        // Current value to be set.
        if (preference != null) {
            preference.g(currentIndex.toString())
        }

        if (preference != null) {
            preference.c(
                    textManager.getString(104900))
        }

        // Show the current language as the title.
        if (preference != null) {
            preference.b(
                    preference.b()?.let {
                        LocaleManager.getInstance(it).getLocale()
                    }?.let { getLanguageName(it) }
            )
        }

        if (preference != null) {
            if (languageCount != null && languageCount > 1) {
                preference.a(textManager.getString(104912))
                preference.d(true)
            }
        }
    }

    private fun setupMetricsSwitch() {
        val metricsPreference = findPreference(context?.getString(R.string.pref_metrics)) as? MultilineSwitchPreference
        metricsPreference?.b(textManager.getString(104914))
        metricsPreference?.a(textManager.getString(104915))


        metricsPreference?.b()?.let {
            metricsPreference?.e(GOAnalyticsManager.from(it).isEnabled)
        }
    }

    private fun setupNotifications() {
        val category = findPreference(context?.getString(R.string.pref_cat_notif)) as? PreferenceCategory
        category?.b(textManager.getString(104904))

        if (!TextUtils.isEmpty("YOUR_API_KEY")) {
            val notificationSound = findPreference(context?.getString((R.string.pref_notification_sound))) as? MultilineSwitchPreference

            if (notificationSound != null) {
                notificationSound.b(textManager.getString(104903))

                val soundEnable = preferences?.getBoolean(PreferenceKeys.getNotificationSound(), defaultOn)
                        ?: defaultOn
                notificationSound.e(soundEnable)
            }

            val notificationOptInsPreference = findPreference(context?.getString((R.string.pref_notification_opt_ins)))

            if (notificationOptInsPreference != null) {
                notificationOptInsPreference.b(textManager.getString(108030))

                notificationOptInsPreference.a(textManager.getString(108031))

                notificationOptInsPreference.a(OnboardingClickListener(notificationOptInsPreference, this))
            }
            category?.e(notificationOptInsPreference)

            val notification = findPreference(context?.getString(R.string.pref_notification)) as? MultilineSwitchPreference

            if (notification != null) {
                notification.b(textManager.getString(104904))

                val notificationEnable = preferences?.getBoolean(PreferenceKeys.getNotification(), true) ?: true
                notification.e(notificationEnable)
            }

            val notificationVibration = findPreference(context?.getString(R.string.pref_notification_vibration)) as? MultilineSwitchPreference

            if (notificationVibration != null) {
                notificationVibration.b(textManager.getString(104905))

                val notificationVibrat = preferences?.getBoolean(PreferenceKeys.getNotificationVibration(), defaultOn)
                        ?: defaultOn
                notificationVibration.e(notificationVibrat)
            }
        } else {
            preferenceScreen.e(category)

        }
    }

    private fun updateNotificationState() {
        if (!TextUtils.isEmpty("YOUR_API_KEY")) {
            val notification = findPreference(context?.getString(R.string.pref_notification)) as? MultilineSwitchPreference

            val gcmPreferences = context?.let { SecurePreferences(PreferenceKeys.getGcmKey(), it) }
            val state = gcmPreferences?.getInt(PreferenceKeys.getState(), -1)
            if (state != null && state == 2) {
                if (notification != null) {
                    notification.d(true)
                }
                if (notification != null) {
                    notification.e(PushRegistrar.hasRegistrationId(notification.b(),
                            LocaleManager.getInstance(notification.b()).getCurrentIndex()))
                }
                if (notification != null) {
                    notification.a(textManager.getString(104908))
                }
            } else if (state != null && state == 0) {
                if (notification != null) {
                    notification.d(true)
                }
                if (notification != null) {
                    notification.e(false)
                }
                if (notification != null) {
                    notification.a(textManager.getString(104909))
                }
            } else if (state != null && state == 1) {
                if (notification != null) {
                    notification.d(false)
                }
                if (notification != null) {
                    notification.e(true)
                }
                if (notification != null) {
                    notification.a(textManager.getString(104910))
                }
            } else if (state != null && state == 3) {
                if (notification != null) {
                    notification.d(false)
                }
                if (notification != null) {
                    notification.e(false)
                }
                if (notification != null) {
                    notification.a(textManager.getString(104911))
                }
            }
        }
    }

    private fun setupPrivacyPolicy() {
        // UI privacy policy setting.
        val policy = findPreference(context?.getString((R.string.pref_privacy_policy)))

        val privacyPolicyText = if (PartnerType.partnerByName()) 501601 else 104916

        if (policy != null) {
            policy.b(textManager.getString(privacyPolicyText))
            policy.a(OpenUrlInAppClickListener(policy, this, privacyPolicyText))
        }
    }

    private fun setupSound() {
        val category = findPreference(context?.getString(R.string.pref_cat_sound)) as? PreferenceCategory
        category?.b(textManager.getString(104906))

        val sound = findPreference(context?.getString(R.string.pref_sound)) as? MultilineSwitchPreference
        if (sound != null) {
            sound.b(textManager.getString(104903))
            sound.a(textManager.getString(104907))
            val soundEnable = preferences?.getBoolean(PreferenceKeys.getSound(), defaultOn) ?: defaultOn
            sound.e(soundEnable)
        }
    }

    private fun setupSpotify() {
        // UI spotify setting.
        val preference = findPreference(context?.getString((R.string.pref_spotify)))

        val connected = SpotifyAuthHelper.isAccessTokenValid(context) || SpotifyAuthHelper.needsTokenRefresh(context)

        if (connected) {
            if (preference != null) {
                val imageDrawable = ImageLoader
                        .getInstance(preference.b())
                        .getCachedDrawable("design_icon_spotify")

                preference.a(imageDrawable)
            }
            if (preference != null) {
                preference.b(String.format(Locale.US,
                        textManager.getString(104902),
                        textManager.getString(137)))
            }
            if (preference != null) {
                preference.a(SpotifyLogoutClickListener(preference, this, preference))
            }
        } else {
            accountCategory?.e(preference)
        }

        removeIfEmpty(accountCategory)
    }

    private fun loadGroupValues(group: PreferenceGroup) {
        val sizeOfGroup = group.K()
        for (i in 0 until sizeOfGroup) {
            val preference = group.g(i)
            loadPreferenceValue(preference)

            if (preference is PreferenceGroup) {
                loadGroupValues(preference)
            }
        }
    }

    private fun updateReminderSummary(preference: ListPreference?) {
        if (GOAlertManager.from(context).delay == -1L) {
            if (preference != null) {
                preference.a(textManager.getString(51804))
            }
        } else {
            val delay = GOAlertManager.formatDelay(context, GOAlertManager.from(context).delay)
            val summary = String.format(Locale.US,
                    textManager.getString(104919),
                    delay)
            if (preference != null) {
                preference.a(summary)
            }
        }
    }

    private fun getLanguageName(locale: Locale): String {
        return locale.getDisplayName(locale).capitalize()
    }

    internal fun removeIfEmpty(category: PreferenceCategory?) {
        if (category != null && category.K() == 0) {
            preferenceScreen.e(category)
        }
    }

    public override fun findPreference(values: CharSequence?): Preference? {
        return values?.let { super.findPreference(this.preferences?.encrypt(values.toString())) }
    }

}
