/*
 * Callback interface for recommendation results: the recommendations themselves, updated likes and
 * favorites lists, and a finishing signal.
 */
package com.allevan.android.goevent.modules.recommender;

import java.util.List;

public interface MusicRecommenderCallback {
    public void onRecommendationsReady(MusicRecommendations recommendations);
    public void onLikesUpdated(List<String> likes);
    public void onFavoritesUpdated(List<String> favorites);
    public void onFinished();
}
