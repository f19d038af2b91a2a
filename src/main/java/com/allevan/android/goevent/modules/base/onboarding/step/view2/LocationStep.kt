/*
 * Supplies the wording for the location onboarding step. A locationOff flag switches the button
 * and body texts, and three feature lines appear only for partner builds where the location
 * manager reports location enabled.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view2

import android.content.Context
import android.text.SpannableString
import com.allevan.android.goevent.goframework.manager.CrowdLocationManager
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager

class LocationStep(private val context: Context) : OnboardingStep(context) {
    
    /**
     * Read once at construction, so a later change to the location setting does not alter the
     * features list.
     */
    private val locationAvailable = CrowdLocationManager.getInstance(context).isEnabled()

    override val buttonText: String
        get() = if (locationOff) {
            GOTextManager.getLocalString(108006)
        }else {
            GOTextManager.getLocalString(108005)
        }
    
    override val body: String
        get() = if(locationOff) {
            GOTextManager.getLocalString(106935)
        }else {
            // Partner builds use the same string here as the first feature line.
            GOTextManager.getLocalString(if(isPartnerLne) 501716 else 106934)
        }
    
    override val title: String
        get() = GOTextManager.getLocalString(106931)
    
    override val features: ArrayList<SpannableString>
        get() = arrayListOf<SpannableString>().apply {
            // Both conditions must hold. Otherwise the list stays empty.
            if (isPartnerLne && locationAvailable) {
                add(SpannableString(GOTextManager.getLocalString(501716)))
                add(SpannableString(GOTextManager.getLocalString(501717)))
                add(SpannableString(GOTextManager.getLocalString(501718)))
            }
        }
    
    override val iconName: String
        get() = "onboarding_location_icon"
    override val skipText: String
        get() = GOTextManager.getLocalString(108007)
    
    /**
     * Defaults to false, and only the secondary constructor sets it. Because the getters are
     * evaluated on each access, they read the final value.
     */
    private var locationOff = false
    
    /**
     * Delegates to the primary constructor first, then overrides locationOff.
     */
    constructor(context: Context, locationOff: Boolean) : this(context) {
        this.locationOff = locationOff
    }
}
