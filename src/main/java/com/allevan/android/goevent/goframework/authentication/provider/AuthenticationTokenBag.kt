package com.allevan.android.goevent.goframework.authentication.provider

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.allevan.android.goevent.goframework.codec.SecurePreferences
import com.allevan.android.goevent.goframework.binding.PreferenceKeys

/**
 * initialize must run before any other member; otherwise the lateinit fields throw
 * UninitializedPropertyAccessException.
 */
object AuthenticationTokenBag {
	private lateinit var tokens : HashMap<String, String>
	private lateinit var tokenBag : TokenBag

	/**
	 * Provider keys and their persistent storage name.
	 */
	enum class TokenProviderKey {
		Showclix,
		Growtix,
		Facebook
	}

	/**
	 * Sets up the token bag from the persistent storage.
	 */
	fun initialize(prefs : SecurePreferences)
	{
		val bagJson = prefs.getString(PreferenceKeys.getTokenBag(), null)

		// Missing or blank stored JSON starts an empty bag.
		val tokenBagToSet = if (bagJson.isNullOrBlank()) {
			TokenBag(HashMap())
		}
		else {
			Gson().fromJson<TokenBag>(bagJson)
		}
		tokenBag = tokenBagToSet
		// tokens is the same map as tokenBag.tokens, so edits through tokens are what persist
		// writes.
		tokens = tokenBag.tokens
	}

	/**
	 * Do we have any tokens, i.e. are we authenticated or not?
	 */
	val hasTokens : Boolean
		get() = tokens.isNotEmpty()

	/**
	 * Persist the bag on the preferences.
	 */
	private fun persist(prefs : SecurePreferences)
	{
		val gson = Gson()
		val json = gson.toJson(tokenBag)

		prefs.a(PreferenceKeys.getTokenBag(), json)
	}

	fun depositToken(token : String, key : TokenProviderKey, prefs : SecurePreferences)
	{
		// Keys are enum names such as "Facebook"; renaming a constant leaves its stored token
		// unreachable.
		tokens[key.name] = token
		// Every change rewrites the whole bag to preferences.
		persist(prefs)
	}

	fun withdrawToken(key : TokenProviderKey, prefs : SecurePreferences)
	{
		tokens.remove(key.name)
		persist(prefs)
	}

	fun getToken(provider: TokenProviderKey) : String? {
		return tokens[provider.name]
	}
}
