/*
 * Supplies the wording for the Facebook onboarding step. It picks localized strings by
 * isPartnerLne and, when that flag is false, lists each Facebook feature that is currently active.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view2

import android.content.Context
import android.text.SpannableString
import com.allevan.android.goevent.goframework.facebook.FacebookFeatureGate
import com.allevan.android.goevent.goframework.manager.TextManager as GOTextManager

class FacebookStep(private val context: Context) : OnboardingStep(context) {

    private val facebook = FacebookFeatureGate(context)

    override val features: ArrayList<SpannableString>
        get() = arrayListOf<SpannableString>().apply{
            // When isPartnerLne is set, a fav-sharing-only gate gives one feature line and any
            // other gate gives two lines.
            if(isPartnerLne){
                if (facebook.isFavSharingOnly()) {
                    add(SpannableString(GOTextManager.getLocalString(501702)))
                } else {
                    add(SpannableString(GOTextManager.getLocalString(501701)))
                    add(SpannableString(GOTextManager.getLocalString(501702)))
                }
            }else {
                // The getter rebuilds the list on every access. It walks every FacebookFeature in
                // declaration order and keeps only those active for this context.
                FacebookFeatureGate.FacebookFeature.values().forEach{
                    if(it.isActive(context)){
                        add(SpannableString(it.text(context)))
                    }
                }
            }
        }

    override val title: String
        get() = if (isPartnerLne) {
            GOTextManager.getLocalString(501700)
        } else {
            GOTextManager.getLocalString(106905)
        }

    override val skipText: String
        get() = GOTextManager.getLocalString(108004)

    override val buttonText: String
        get() = if (isPartnerLne) {
            GOTextManager.getLocalString(501704)
        } else {
            GOTextManager.getLocalString(108003)
        }

}
