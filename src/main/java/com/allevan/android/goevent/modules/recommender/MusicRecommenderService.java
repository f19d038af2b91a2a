/*
 * Background intent handler that serves the FETCH_RECOMMENDATIONS action. It collects three string
 * lists from the intent (likes, favorites and Deezer likes) and passes them, with the caller's
 * ResultReceiver, to RecommenderApi.requestRecommendations. Intents without the receiver extra are
 * dropped before anything else is read. When the USE_FACEBOOK extra is true and FacebookHelper
 * reports a login, refreshUserData from the base class runs before the request.
 */
package com.allevan.android.goevent.modules.recommender;

import android.content.Intent;
import android.os.ResultReceiver;

import com.allevan.android.goevent.goframework.GOAccountService;
import com.allevan.android.goevent.goframework.facebook.FacebookHelper;

import java.util.ArrayList;

/**
 * Service that handles music recommendation fetch requests.
 */
public class MusicRecommenderService extends GOAccountService {
	protected final static String TAG = MusicRecommenderService.class.getSimpleName();

    /**
     * Overwritten from every intent that has a receiver, and false when the extra is absent.
     */
    boolean useFacebook = false;

	public MusicRecommenderService() {
		super(TAG);
	}

    private void buildAuthBody()
    {
        if( FacebookHelper.INSTANCE.isLoggedIn() )
        {
            refreshUserData();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");
        // Returns before reading any other extra, so no refresh or request happens for such an
        // intent.
        if (receiver == null) {
            return;
        }

        useFacebook = intent.getBooleanExtra("com.allevan.android.goevent.extra.USE_FACEBOOK", false);

        if( useFacebook)
            buildAuthBody();

        final String action = intent.getAction();

        // Any other action leaves the service without making a request.
        if (action.equals("com.allevan.android.goevent.action.FETCH_RECOMMENDATIONS")) {
            // get likes
            ArrayList<String> likes = new ArrayList<String>();
            // Each list extra that is absent leaves an empty list in its place, so a caller may
            // send only some of the three.
            if (intent.hasExtra("com.allevan.android.goevent.extra.LIKES")) {
                likes = intent.getStringArrayListExtra("com.allevan.android.goevent.extra.LIKES");
            }

            // favourites
            ArrayList<String> favorites = new ArrayList<String>();
            if (intent.hasExtra("com.allevan.android.goevent.extra.FAVORITES")) {
                favorites = intent.getStringArrayListExtra("com.allevan.android.goevent.extra.FAVORITES");
            }

            //deezer likes
            ArrayList<String> deezer = new ArrayList<String>();
            if (intent.hasExtra("com.allevan.android.goevent.extra.DEEZER_LIKES")) {
                deezer = intent.getStringArrayListExtra("com.allevan.android.goevent.extra.DEEZER_LIKES");
            }

            // The receiver is forwarded so RecommenderApi can report results to the caller.
            RecommenderApi.requestRecommendations(this, receiver, likes, favorites, deezer);
        }
    }

}
