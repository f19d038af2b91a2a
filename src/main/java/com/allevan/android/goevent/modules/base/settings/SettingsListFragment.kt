/*
 * Builds and runs the settings screen from R.xml.settings, storing values through a
 * SecurePreferences data store whose preference keys are encrypted right after inflation.
 * onCreatePreferences inflates the tree, encrypts every key in it, then runs the setup steps.
 * These steps retitle entries from TextManager ids, seed switch and list values, and remove
 * entries or categories that do not apply. Because keys are encrypted, every lookup goes through
 * findPreference, which encrypts the plain resource string first, and onSharedPreferenceChanged
 * decrypts the incoming key before matching it. Changes are copied into PreferenceKeys entries and
 * passed to managers; listeners are registered in onResume and dropped in onPause.
 */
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
import com.allevan.android.goevent.goframework.binding.AudioPlayerHolder
import com.allevan.android.goevent.goframework.binding.PreferenceKeys
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.data.GOSQLiteProvider
import com.allevan.android.goevent.goframework.evidon.EvidonLauncher
import com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService
import com.allevan.android.goevent.goframework.firebase.messaging.PushRegistrar
import com.allevan.android.goevent.goframework.manager.AccountManager
import com.allevan.android.goevent.goframework.manager.ReminderManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.CrowdLocationManager
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.LocaleManager
import com.allevan.android.goevent.goframework.manager.PartnerType
import com.allevan.android.goevent.goframework.metrics.MetricEvent
import com.allevan.android.goevent.goframework.metrics.ViewMetricProvider
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.signalfestival.R
import java.util.Locale

/**
 * Listens to shared preference changes for both the main store and the GCM store, and is handed to
 * AccountManager as the login callback in setupAuthentication.
 */
class SettingsListFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener,
        AuthenticationProviderInterface.OnLogin, ViewMetricProvider {

    /**
     * Null until onCreatePreferences runs; every read and write below tolerates null except
     * findPreference, whose encrypt result is forced with !!.
     */
    private var preferences: SecurePreferences? = null
    /**
     * Default for the sound and vibration switches when no stored value exists.
     */
    private var defaultOn: Boolean = true
    /**
     * Assigned in onCreatePreferences; onResume calls setupFavorites, which reads it, so the
     * fragment relies on onCreatePreferences having run first.
     */
    internal lateinit var textManager: GOTextManager

    /**
     * A missing text gives false, and toBoolean yields true only for the text "true" in any letter
     * case, so any other value hides the about section.
     */
    private val isAboutShown: Boolean
        get() = textManager.getString(982730)?.toBoolean() ?: false

    override fun getViewMetric(): MetricEvent = MetricEvent.SettingsEvents.trackScreenView()

    /**
     * Looked up again on each access, so it returns null once the category has been removed from
     * the screen.
     */
    internal val accountCategory: PreferenceCategory?
        get() = findPreference((context?.getString(R.string.pref_cat_account))) as? PreferenceCategory

    private val authenticationPreference: Preference?
        get() = findPreference((context?.getString(R.string.pref_authentication)))

    internal val metricsCategory: PreferenceCategory?
        get() = findPreference(context?.getString(R.string.pref_cat_metrics)) as? PreferenceCategory

    /**
     * Drops the login listener that setupAuthentication handed to AccountManager together with
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountManager.getInstance(context).removeLoginListener(this)
    }

    /**
     * Only the home button is handled, by closing the hosting activity; returning false lets other
     * items reach other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.finish()
                return true
            }
        }
        return false
    }

    /**
     * Mirrors onResume, so changes made while the screen is paused do not reach
     * onSharedPreferenceChanged.
     */
    override fun onPause() {
        super.onPause()
        val preferences = this.preferences
        preferences?.unregisterOnSharedPreferenceChangeListener(this)
        context?.let {
            // The GCM store is a separate SecurePreferences instance; its changes to the state key
            // drive updateNotificationState.
            SecurePreferences(PreferenceKeys.getGcmKey(), it).unregisterOnSharedPreferenceChangeListener(this)
        }

    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so the reminder list and its summary reflect a delay changed
        // elsewhere.
        this.setupFavorites()
        val preferences = this.preferences
        preferences?.registerOnSharedPreferenceChangeListener(this)
        context?.let {
            SecurePreferences(PreferenceKeys.getGcmKey(), it).registerOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onServiceConnected() {
    }

    /**
     * When the account service goes away the sign-in entry is removed, and the account category
     * too if that leaves it empty.
     */
    override fun onServiceDisconnected() {
        accountCategory?.removePreference(authenticationPreference)
        removeIfEmpty(accountCategory)
    }

    /**
     * The key must not be null. Keys arrive encrypted because loadPreferenceValue encrypted them,
     * so the key is decrypted before it is compared with the plain resource strings.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        var key = key!!
        val secureKey = preferences?.decrypt(key)

        // When decrypt gives null, as for a key from the GCM store, the raw key is kept so it can
        // still match PreferenceKeys.getState().
        if (secureKey != null)
            key = secureKey

        if (key == PreferenceKeys.getState())
            updateNotificationState()
        else if (key == context?.getString(R.string.pref_language)) {
            GOSQLiteProvider.getInstance(context).database.close()
            // The list stores indexes as strings, so picking the entry whose value is "2" calls
            // setLanguage(2); a missing value defaults to "0".
            val index = preferences?.getString(key, "0")?.toInt() ?: 0

            val manager = context?.let { LocaleManager.getInstance(it) }
            manager?.setLanguage(index)
            val preference = findPreference(key) as? ListPreference
            val locale = manager?.locale
            // The language entry's title shows the active language's own name rather than a fixed
            // label.
            preference?.setTitle(locale?.let { getLanguageName(it) })

            context?.let {
                GOAnalyticsManager.from(it).trackEvent(
                        MetricEvent.SettingsEvents.trackLanguage(preference?.entry.toString()))
            }
            val mainIntent = Intent(getContext(), MainMobileActivity::class.java)
            // NEW_TASK with CLEAR_TASK discards the current back stack, so no activity built in
            // the old language survives.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            mainIntent.putExtra("com.allevan.android.goevent.LANGUAGE_CHANGED", true)
            startActivity(mainIntent)
            activity?.finish()
        } else if (key == context?.getString(R.string.pref_notification)) {
            // With no store the switch counts as off, unlike the other switches below, which
            // default to on.
            val enable = preferences?.getBoolean(key, true) ?: false
            if (enable) {
                val gcm = FirebaseInstanceId.getInstance()
                // Registration or unregistration only starts when a messaging token is present;
                // with no token only the stored flag changes.
                val registrationId = gcm.token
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
            // Copies the switch into the PreferenceKeys notification key that setupNotifications
            // reads back on the next build.
            preferences?.edit()?.putBoolean(PreferenceKeys.getNotification(), enable)?.apply()
            context?.let {
                GOAnalyticsManager.from(it).trackEvent(MetricEvent.PermissionEvents.trackPermissionChange(
                        MetricEvent.PermissionEvents.PermissionSetting.NOTIFICATION.key, enable, null))
            }
        } else if (key == context?.getString(R.string.pref_notification_sound)) {
            // Each of these switches copies its value under the PreferenceKeys key that its setup
            // method reads back.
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
            // A null value, from a missing store, disables analytics, since only an explicit true
            // enables it.
            GOAnalyticsManager.from(context!!).setEnabled(metricsEnabled == true)
        } else if (key == context?.getString(R.string.pref_belvovik)) {

            val enableBelvovik = preferences?.getBoolean(key, true) ?: true
            // The stored flag is the inverse of the switch: turning the switch on writes false
            // under BelvovikDisable.
            preferences?.edit()?.putBoolean(PreferenceKeys.getBelvovikDisable(), !enableBelvovik)?.apply()
            context?.let {
                GOAnalyticsManager.from(it).trackEvent(MetricEvent.SettingsEvents.trackBelvovik(enableBelvovik))
            }
            // Called after the flag is written, so the manager sees the new value when it decides
            // whether to start.
            CrowdLocationManager.getInstance(context).startIfConsented(activity)
        } else if (key == context?.getString(R.string.pref_favorites_reminder)) {

            // As with language, the value is an index string from setupFavorites; a missing value
            // defaults to "4".
            val index = preferences?.getString(key, "4")?.toInt() ?: 4
            ReminderManager.getInstance(context).setDelayIndex(index)
            // Refreshes the summary so it shows the delay just chosen.
            updateReminderSummary(findPreference((context?.getString(R.string.pref_favorites_reminder))) as? ListPreference)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the screen view each time the view is created, not only on the first creation.
        GOAnalyticsManager.from(view.context).trackEvent(getViewMetric())
    }

    /* Replace the identifiers of the preference with their encrypted form. */
    private fun loadPreferenceValue(preference: Preference) {
        // A dependency names another preference's key, so it must be encrypted the same way or it
        // would no longer resolve once that key is encrypted.
        if (null != preference.dependency) {
            preference.dependency = preferences?.encrypt(preference.dependency)
        }
        preference.key = preferences?.encrypt(preference.key)
    }

    /**
     * The order matters: the data store is set before inflation so inflated entries read and write
     * through it, and keys are encrypted before the setup steps, which look entries up by
     * encrypted key.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferences = context?.let { SecurePreferences("goevent", it) }
        this.textManager = GOTextManager.from(context)

        val prefManager = preferenceManager
        prefManager.preferenceDataStore = preferences

        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.settings, rootKey)
        // Encrypt the identifiers of the loaded preferences.

        val screen = preferenceScreen
        // The screen itself is encrypted first, then loadGroupValues walks its children
        // recursively.
        loadPreferenceValue(screen)
        loadGroupValues(screen)

        setupLanguage()
        setupSound()
        // setupAccount only sets the title; entries in the account category are pruned by
        // setupAuthentication, setupDeezer and setupSpotify, and setupSpotify then drops the
        // category if it is empty.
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
        category?.setTitle(textManager.getString(982731))

        // Share the application.
        val shareApp = findPreference(
                context?.getString(R.string.pref_share))
        // The text holds a number that is passed to getTextOfType and to the click listener; if it
        // is missing or not numeric the share entry keeps its XML title and gets no listener.
        val share = textManager.getString(982734).toIntOrNull()
        if (share != null && shareApp != null) {
            shareApp.setTitle(
                    textManager.getTextOfType(share, 5, shareApp.context))
            shareApp.setOnPreferenceClickListener(ShareAppClickListener(shareApp, share, this, shareApp))
        }
        // Credit informations of the application.
        val editorialPanel = findPreference(
                context?.getString(R.string.pref_credits))
        val panel = textManager.getString(982735).toIntOrNull()
        if (panel != null && editorialPanel != null) {
            editorialPanel.setTitle(
                    textManager.getTextOfType(panel, 5, editorialPanel.context))
            editorialPanel.setOnPreferenceClickListener(EditorialClickListener(editorialPanel, panel, this, editorialPanel))
        }

        // Unless the about section is shown, remove its entries and the empty category.
        if (!isAboutShown) {
            category?.removePreference(shareApp)
            category?.removePreference(editorialPanel)
            removeIfEmpty(category)
        }

    }

    private fun setupAccount() {
        accountCategory?.setTitle(textManager.getString(104901))
    }

    private fun setupAuthentication() {
        // A null result means no sign-in entry applies, so it is removed, along with the category
        // if it is then empty.
        if (AccountManager.getInstance(context).createAccountPreference(authenticationPreference, this) == null) {
            accountCategory?.removePreference(authenticationPreference)
            removeIfEmpty(accountCategory)
        }
    }

    private fun setupBelvovik() {
        val belvovik = findPreference(context?.getString(R.string.pref_belvovik)) as? MultilineSwitchPreference
        val manager = CrowdLocationManager.getInstance(context)

        // The switch is shown only when crowd location is enabled; it is checked unless the
        // disable flag is set, and a missing store leaves it checked.
        if (manager.isEnabled()) {
            if (belvovik != null) {

                belvovik.setTitle(textManager.getString(106701))
                belvovik.setSummary(textManager.getString(106702))
                belvovik.isChecked = (!(preferences?.getBoolean(PreferenceKeys.getBelvovikDisable(), false) ?: false))
            }
        } else {
            (findPreference(context?.getString(R.string.pref_cat_metrics)) as? PreferenceCategory)
                    ?.removePreference(belvovik)
        }
    }

    private fun setupMetrics() {
        metricsCategory?.setTitle(textManager.getString(104913))
    }

    /**
     * Shown only while an audio player exists and is logged in; otherwise the entry is removed
     * from the account category.
     */
    private fun setupDeezer() {
        val preference = findPreference(context?.getString(R.string.pref_deezer))
        val userSession = AudioPlayerHolder.getInstance(context)

        if (userSession.player != null && AudioPlayerHolder.getInstance(context).player.isLoggedIn) {
            if (preference != null) {
                preference.icon = (
                        ImageLoader.getInstance(preference.context)
                                .getCachedDrawable("design_icon_deezer"))
                // The title is built by formatting text 104902 with text 136; setupSpotify uses
                // the same pattern with 137.
                preference.setTitle(String.format(Locale.US,
                        textManager.getString(104902),
                        textManager.getString(136)))
                // Handle disconnect of Deezer.
                preference.setOnPreferenceClickListener(DeezerLogoutClickListener(preference, this, preference))
            }
        } else {
            accountCategory?.removePreference(preference)
        }
    }

    private fun setupFanJourneyShowsRemoved() {
        val fan_journey_shield = findPreference(context?.getString(R.string.pref_fan_journey_shows_removed))

        // The entry appears only when at least one show was removed; with an empty set or no store
        // it is dropped from the metrics category.
        val journeyShowsRemoved = preferences?.getStringSet(PreferenceKeys.getJourneyShowsRemoved(), HashSet())

        if (journeyShowsRemoved?.isNotEmpty() == true) {
            if (fan_journey_shield != null) {
                fan_journey_shield.setTitle(textManager.getString(600015))
                fan_journey_shield.setOnPreferenceClickListener(FanJourneyClearClickListener(fan_journey_shield, this, fan_journey_shield))
            }
        } else {
            metricsCategory?.removePreference(fan_journey_shield)
        }
    }

    /// FAVORITES
    private fun setupFavorites() {
        val category = findPreference(context?.getString(R.string.pref_cat_favorites)) as? PreferenceCategory
        val reminder = findPreference(context?.getString(R.string.pref_favorites_reminder)) as? ListPreference
        category?.setTitle(textManager.getString(104918))
        reminder?.setTitle(textManager.getString(51802))
        // The dialog title is the currently selected entry's label, read before this call assigns
        // entries.
        reminder?.dialogTitle = reminder?.entry
        updateReminderSummary(reminder)
        val labels = ReminderManager.getDelayLabels(context)
        // Entry values are the label positions as strings, "0" up to size - 1, so the stored value
        // is an index into the delay labels.
        val labelKeys = ArrayList<CharSequence>(labels.size)
        var index = 0
        for (ignored in labels) {
            labelKeys.add(index++.toString())
        }
        if (reminder != null) {
            reminder.entries = labels
        }
        if (reminder != null) {
            reminder.entryValues = labelKeys.toTypedArray()
        }
        if (reminder != null) {
            val reminderManager = ReminderManager.getInstance(context)
            // Selects the position ReminderManager reports for its current delay, so it must match
            // the order of getDelayLabels.
            reminder.setValueIndex(reminderManager.indexOfDelay())
        }
        // Only removes the category when it has no children.
        removeIfEmpty(category)
    }

    private fun setupLegal() {
        val cookies = findPreference(context?.getString((R.string.pref_lne_cookies)))
        if (cookies != null) {
            cookies.setTitle(textManager.getString(501603))
            // Cookies and terms use different link listeners; the third entry opens EvidonLauncher
            // from the hosting activity.
            cookies.setOnPreferenceClickListener(OpenWebLinkClickListener(cookies, this))
        }


        val terms = findPreference(context?.getString((R.string.pref_lne_terms)))
        if (terms != null) {
            terms.setTitle(textManager.getString(501605))
            terms.setOnPreferenceClickListener(OpenWebLinkAltClickListener(terms, this))
        }

        val evidon = findPreference(context?.getString((R.string.pref_lne_evidon)))
        if (evidon != null) {
            evidon.setTitle(textManager.getString(501607))
            evidon.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    activity?.let {
                        EvidonLauncher.openEvidon(it)
                    }
                    return true
                }
            })
        }

        // All three legal entries are removed unless PartnerType.isLne; the third is also removed
        // when text 501740 does not read "true".
        if (!PartnerType.isLne) {
            metricsCategory?.removePreference(cookies)
            metricsCategory?.removePreference(terms)
            metricsCategory?.removePreference(evidon)
        }

        // A separate TextManager instance from context is used here; toBoolean yields true only
        // for "true" in any letter case.
        val showEvidon = GOTextManager.from(context).getString(501740).toBoolean()

        if (!showEvidon) {
            metricsCategory?.removePreference(evidon)
        }

    }

    private fun setupLanguage() {

        val category = findPreference(context?.getString(R.string.pref_cat_language))
        category?.setTitle(textManager.getString(104900))
        val preference = findPreference(
                context?.getString(R.string.pref_language)) as? ListPreference
        val currentIndex = context?.let { LocaleManager.getInstance(it).currentIndex }
        // Each language code becomes a Locale whose name is shown in that language, with its index
        // as the entry value.
        val languages = LanguageCodes.languages.toList()
        val labels = arrayOfNulls<CharSequence>(languages.size)
        val labelKeys = arrayOfNulls<CharSequence>(languages.size)
        languages.indices.forEach {
            labels[it] = getLanguageName(Locale(languages[it]))
            labelKeys[it] = it.toString()
        }

        val languageCount = context?.let { LocaleManager.getInstance(it).getLanguageCount() }

        if (preference != null) {
            preference.entries = labels
        }

        if (preference != null) {
            preference.entryValues = labelKeys
        }

        // Current value to be set.
        if (preference != null) {
            // The value is the LocaleManager index as a string, matching the index entry values
            // set just above.
            preference.value = currentIndex.toString()
        }

        if (preference != null) {
            preference.dialogTitle =
                    textManager.getString(104900)
        }

        // Show the current language as the title.
        if (preference != null) {
            preference.setTitle(
                    preference.context?.let {
                        LocaleManager.getInstance(it).locale
                    }?.let { getLanguageName(it) }
            )
        }

        if (preference != null) {
            // The entry is enabled and given a summary only when more than one language exists;
            // otherwise isEnabled keeps its XML value.
            if (languageCount != null && languageCount > 1) {
                preference.setSummary(textManager.getString(104912))
                preference.isEnabled = true
            }
        }
    }

    private fun setupMetricsSwitch() {
        val metricsPreference = findPreference(context?.getString(R.string.pref_metrics)) as? MultilineSwitchPreference
        metricsPreference?.setTitle(textManager.getString(104914))
        metricsPreference?.setSummary(textManager.getString(104915))


        metricsPreference?.context?.let {
            // The checked state comes from GOAnalyticsManager, not from the stored value, so it
            // shows whether analytics is actually on.
            metricsPreference?.isChecked = GOAnalyticsManager.from(it).isEnabled()
        }
    }

    private fun setupNotifications() {
        val category = findPreference(context?.getString(R.string.pref_cat_notif)) as? PreferenceCategory
        category?.setTitle(textManager.getString(104904))

        if (!TextUtils.isEmpty("YOUR_API_KEY")) {
            val notificationSound = findPreference(context?.getString((R.string.pref_notification_sound))) as? MultilineSwitchPreference

            if (notificationSound != null) {
                notificationSound.setTitle(textManager.getString(104903))

                // Switch states are read from the PreferenceKeys keys that
                // onSharedPreferenceChanged writes, not from the entries' own encrypted keys.
                val soundEnable = preferences?.getBoolean(PreferenceKeys.getNotificationSound(), defaultOn)
                        ?: defaultOn
                notificationSound.isChecked = soundEnable
            }

            val notificationOptInsPreference = findPreference(context?.getString((R.string.pref_notification_opt_ins)))

            if (notificationOptInsPreference != null) {
                notificationOptInsPreference.setTitle(textManager.getString(108030))

                notificationOptInsPreference.setSummary(textManager.getString(108031))

                notificationOptInsPreference.setOnPreferenceClickListener(OnboardingClickListener(notificationOptInsPreference, this))
            }
            category?.removePreference(notificationOptInsPreference)

            val notification = findPreference(context?.getString(R.string.pref_notification)) as? MultilineSwitchPreference

            if (notification != null) {
                notification.setTitle(textManager.getString(104904))

                // With no stored value or no store, the notification switch starts checked.
                val notificationEnable = preferences?.getBoolean(PreferenceKeys.getNotification(), true) ?: true
                notification.isChecked = notificationEnable
            }

            val notificationVibration = findPreference(context?.getString(R.string.pref_notification_vibration)) as? MultilineSwitchPreference

            if (notificationVibration != null) {
                notificationVibration.setTitle(textManager.getString(104905))

                val notificationVibrat = preferences?.getBoolean(PreferenceKeys.getNotificationVibration(), defaultOn)
                        ?: defaultOn
                notificationVibration.isChecked = notificationVibrat
            }
        } else {
            preferenceScreen.removePreference(category)

        }
    }

    private fun updateNotificationState() {
        if (!TextUtils.isEmpty("YOUR_API_KEY")) {
            val notification = findPreference(context?.getString(R.string.pref_notification)) as? MultilineSwitchPreference

            val gcmPreferences = context?.let { SecurePreferences(PreferenceKeys.getGcmKey(), it) }
            // The state is read from the GCM store; -1 is the default for a missing value and
            // matches no branch, so the switch is left unchanged.
            val state = gcmPreferences?.getInt(PreferenceKeys.getState(), -1)
            // State 2 enables the switch and checks it only if PushRegistrar holds a registration
            // id for the current language index.
            if (state != null && state == 2) {
                if (notification != null) {
                    notification.isEnabled = true
                }
                if (notification != null) {
                    notification.isChecked = PushRegistrar.hasRegistrationId(notification.context,
                            LocaleManager.getInstance(notification.context).currentIndex)
                }
                if (notification != null) {
                    notification.setSummary(textManager.getString(104908))
                }
            } else if (state != null && state == 0) {
                if (notification != null) {
                    notification.isEnabled = true
                }
                if (notification != null) {
                    notification.isChecked = false
                }
                if (notification != null) {
                    notification.setSummary(textManager.getString(104909))
                }
            } else if (state != null && state == 1) {
                if (notification != null) {
                    notification.isEnabled = false
                }
                if (notification != null) {
                    notification.isChecked = true
                }
                if (notification != null) {
                    notification.setSummary(textManager.getString(104910))
                }
            } else if (state != null && state == 3) {
                if (notification != null) {
                    notification.isEnabled = false
                }
                if (notification != null) {
                    notification.isChecked = false
                }
                if (notification != null) {
                    notification.setSummary(textManager.getString(104911))
                }
            }
        }
    }

    private fun setupPrivacyPolicy() {
        // UI privacy policy setting.
        val policy = findPreference(context?.getString((R.string.pref_privacy_policy)))

        // The same text id sets the title and is passed to the listener, so both follow
        // PartnerType.
        val privacyPolicyText = if (PartnerType.isLne) 501601 else 104916

        if (policy != null) {
            policy.setTitle(textManager.getString(privacyPolicyText))
            policy.setOnPreferenceClickListener(OpenUrlInAppClickListener(policy, this, privacyPolicyText))
        }
    }

    private fun setupSound() {
        val category = findPreference(context?.getString(R.string.pref_cat_sound)) as? PreferenceCategory
        category?.setTitle(textManager.getString(104906))

        val sound = findPreference(context?.getString(R.string.pref_sound)) as? MultilineSwitchPreference
        if (sound != null) {
            sound.setTitle(textManager.getString(104903))
            sound.setSummary(textManager.getString(104907))
            val soundEnable = preferences?.getBoolean(PreferenceKeys.getSound(), defaultOn) ?: defaultOn
            sound.isChecked = soundEnable
        }
    }

    private fun setupSpotify() {
        // UI spotify setting.
        val preference = findPreference(context?.getString((R.string.pref_spotify)))

        // An expired token that can still be refreshed also counts as connected, so the logout
        // entry stays shown.
        val connected = SpotifyAuthHelper.isAccessTokenValid(context) || SpotifyAuthHelper.needsTokenRefresh(context)

        if (connected) {
            if (preference != null) {
                val imageDrawable = ImageLoader
                        .getInstance(preference.context)
                        .getCachedDrawable("design_icon_spotify")

                preference.icon = imageDrawable
            }
            if (preference != null) {
                preference.setTitle(String.format(Locale.US,
                        textManager.getString(104902),
                        textManager.getString(137)))
            }
            if (preference != null) {
                preference.setOnPreferenceClickListener(SpotifyLogoutClickListener(preference, this, preference))
            }
        } else {
            accountCategory?.removePreference(preference)
        }

        // Runs last among the account steps, so it removes the account category if the Deezer,
        // Spotify or sign-in steps emptied it.
        removeIfEmpty(accountCategory)
    }

    /**
     * Recursive depth-first walk: each child's key is encrypted and any nested group is walked in
     * turn, so every key in the tree is encrypted.
     */
    private fun loadGroupValues(group: PreferenceGroup) {
        val sizeOfGroup = group.preferenceCount
        for (i in 0 until sizeOfGroup) {
            val preference = group.getPreference(i)
            loadPreferenceValue(preference)

            if (preference is PreferenceGroup) {
                loadGroupValues(preference)
            }
        }
    }

    private fun updateReminderSummary(preference: ListPreference?) {
        // A delay of -1 shows text 51804 instead of a formatted delay; any other value is
        // formatted into text 104919.
        if (ReminderManager.getInstance(context).delay == -1L) {
            if (preference != null) {
                preference.setSummary(textManager.getString(51804))
            }
        } else {
            val delay = ReminderManager.formatDelay(context, ReminderManager.getInstance(context).delay)
            val summary = String.format(Locale.US,
                    textManager.getString(104919),
                    delay)
            if (preference != null) {
                preference.setSummary(summary)
            }
        }
    }

    private fun getLanguageName(locale: Locale): String {
        // The name is given in the locale's own language with its first letter upper-cased, so
        // French shows "Français".
        return locale.getDisplayName(locale).capitalize()
    }

    /**
     * A null category or one that still has entries is left in place.
     */
    internal fun removeIfEmpty(category: PreferenceCategory?) {
        if (category != null && category.preferenceCount == 0) {
            preferenceScreen.removePreference(category)
        }
    }

    /**
     * Takes the plain resource key, encrypts it, then looks it up; a null key gives null without a
     * lookup.
     */
    fun findPreference(values: String?): Preference? {
        return values?.let { super.findPreference(this.preferences?.encrypt(values.toString())!!) }
    }

    // The preferences this screen removes are looked up by key, so they may be missing
    private fun PreferenceGroup.removePreference(preference: Preference?): Boolean = preference != null && removePreference(preference)

}
