/*
 * Keeps a per-device cache of object ratings, persisted to SecurePreferences and synchronised with
 * the server over OkHttp. Summaries live in a map keyed first by object type and then by object
 * id. rateObject records a user rating locally, saves it and submits all unsubmitted ratings.
 * refreshIfNeeded submits pending ratings first and fetches server averages only when nothing is
 * pending. Both kinds of response go through parseResponse, which merges averages and counts into
 * the map and saves again. lastFetchTime is shared with the network callbacks, and a failure
 * resets it to 0 so the next refresh is not throttled.
 */
package com.allevan.android.goevent.goframework.manager.rating;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allevan.android.goevent.goframework.binding.PreferenceKeys;
import com.allevan.android.goevent.goframework.binding.TimeConstants;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.manager.ConfigManager;
import com.allevan.android.goevent.goframework.manager.Flushable;
import com.allevan.android.goevent.goframework.manager.rating.model.RatingSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingManager implements Flushable {

    public enum RatingState {
        NO_RATING, NOT_ENOUGH_RATING, RATING
    }

    /**
     * Ten minutes in milliseconds, the window during which a non-forced refresh does nothing.
     */
    private static final long cacheDuration = TimeConstants.MINUTE_MILLIS * 10L;
    /**
     * Only these object types are read back from server responses in parseResponse.
     */
    private static int ratingTypes[] = {0, 2, 4};


    private static RatingManager instance = null;

    private Context context;
    private OkHttpClient httpClient;

    /**
     * Maps object type to a map of object id to summary, and is the whole persisted state.
     */
    private HashMap<Integer, HashMap<Integer, RatingSummary>> ratingsByObject = null;
    private long lastFetchTime = 0;
    /**
     * Filled by buildPayload with the summaries that went into the last payload.
     */
    private ArrayList<RatingSummary> pendingEntries;


    /**
     * Loads the saved map first, and falls back to an empty map when nothing is stored or it
     * parses to null. It then forces a refresh whatever lastFetchTime holds.
     */
    private RatingManager(Context context) {
        pendingEntries = new ArrayList<>();
        httpClient = new OkHttpClient();
        this.context = context;

        if (ratingsByObject == null) {
            SecurePreferences prefs = new SecurePreferences("goevent", this.context);
            String serializedRatings = prefs.getString(PreferenceKeys.getRating(), "");
            Gson gson = new Gson();
            HashMap<Integer, HashMap<Integer, RatingSummary>> loadedRatings = gson.fromJson(serializedRatings, new TypeToken<HashMap<Integer, HashMap<Integer, RatingSummary>>>() {
            }.getType());
            if (loadedRatings != null) {
                ratingsByObject = loadedRatings;
            } else {
                ratingsByObject = new HashMap<>();
            }
        }
        refreshIfNeeded(true);
    }

    /**
     * A transport failure sets lastFetchTime to 0 so the next refresh call runs at once.
     */
    private void fetchRatings() {
        Request ratingsRequest = RatingRequests.buildFetchRequest(this.context);
        enqueueRequest(ratingsRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lastFetchTime = 0;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                parseResponse(responseBody);
            }
        });
    }

    /**
     * Collects every summary that has a user rating and is not yet submitted, grouped under the
     * plural name of its type. For example, an unsubmitted rating 4 for id 5 of type 0 gives one
     * array under that type's name holding {"object_id":5,"rating":4}. Types with no pending items
     * are left out, so an empty payload means nothing to send.
     */
    private synchronized JSONObject buildPayload() {
        JSONObject payload = new JSONObject();
        pendingEntries.clear();
        for (Integer objectType : ratingsByObject.keySet()) {
            HashMap<Integer, RatingSummary> ratingsById = ratingsByObject.get(objectType);
            JSONArray items = new JSONArray();
            for (Integer objectId : ratingsById.keySet()) {
                RatingSummary summary = ratingsById.get(objectId);
                if (!summary.submitted && summary.getUserRating() != RatingSummary.NO_RATING_VALUE) {
                    JSONObject object = summaryToJson(objectId, summary);
                    if (object.length() > 0) {
                        items.put(object);
                        pendingEntries.add(summary);
                    }
                }
            }
            if (items.length() > 0) {
                try {
                    payload.put(PreferenceKeys.getPluralTypeName(objectType), items);
                } catch (JSONException ex) {
                    ex.getMessage();
                }
            }
        }
        return payload;
    }

    /**
     * Writes the whole map with the same TypeToken the constructor reads with, so the stored form
     * round-trips.
     */
    private synchronized void saveRatings() {
        SecurePreferences prefs = new SecurePreferences("goevent", this.context);
        prefs.edit().putString(PreferenceKeys.getRating(), new Gson().toJson(ratingsByObject, new TypeToken<HashMap<Integer, HashMap<Integer, RatingSummary>>>() {
        }.getType())).apply();
    }

    /**
     * Returns true whenever a non-empty payload was handed to enqueueRequest, even if the config
     * switch then drops the request. refreshIfNeeded uses this to skip the fetch.
     */
    private boolean sendPendingRatings() {
        JSONObject ratingPayload = buildPayload();
        // Copies the entries because a later buildPayload clears pendingEntries before this
        // request's callback runs.
        final ArrayList<RatingSummary> sentEntries = new ArrayList<>(pendingEntries);
        if (ratingPayload.length() > 0) {
            boolean success = true;

            Request ratingRequest = RatingRequests.buildSubmitRequest(this.context, ratingPayload);
            enqueueRequest(ratingRequest, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    lastFetchTime = 0;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Entries are marked submitted only on an HTTP success, so on any other status
                    // they go out again with the next payload. The body is parsed either way.
                    if (response.isSuccessful()) {
                        // The callback runs on an OkHttp thread, and these summaries are the same
                        // objects that the synchronized methods read.
                        synchronized (RatingManager.this) {
                            for (RatingSummary rating : sentEntries) {
                                rating.submitted = true;
                            }
                        }
                        sentEntries.clear();
                    }
                    ResponseBody responseBody = response.body();
                    parseResponse(responseBody);
                }
            });

            return success;
        } else {
            return false;
        }
    }

    /**
     * Keeps an existing summary's server average and count, replaces only the user rating, and
     * clears submitted so buildPayload picks it up again.
     */
    private synchronized void setUserRating(int occurrenceType, int occurrenceId, int rating) {
        RatingSummary summary = getOrCreateSummary(occurrenceType, occurrenceId, new RatingSummary(rating));
        summary.userRating = rating;
        summary.submitted = false;
        putRatingSummary(occurrenceType, occurrenceId, summary);
    }

    /**
     * The context passed on the first call is kept for the life of the instance, and later
     * contexts are ignored.
     */
    public static RatingManager getInstance(Context context) {
        if (instance == null) {
            instance = new RatingManager(context);
        }
        return instance;
    }

    /**
     * Creates the inner map for a new type and stores it back, so the first rating of a type is
     * kept.
     */
    private synchronized void putRatingSummary(int occurrenceType, int objectId, RatingSummary summary) {
        HashMap<Integer, RatingSummary> ratingsByOccurrence = ratingsByObject.get(occurrenceType);
        if (ratingsByOccurrence == null) {
            ratingsByOccurrence = new HashMap<>();
        }
        ratingsByOccurrence.put(objectId, summary);
        ratingsByObject.put(occurrenceType, ratingsByOccurrence);
    }

    public void refresh() {
        this.refreshIfNeeded(false);
    }

    /**
     * With lastFetchTime t, a call at t plus 5 minutes returns early. At exactly t plus 10 minutes
     * timeLimit equals now, so the call proceeds.
     */
    private void refreshIfNeeded(boolean forced) {
        long timeLimit = lastFetchTime + cacheDuration;

        if (!forced && timeLimit > System.currentTimeMillis())
            return;

        // Fetch only when there is nothing pending to submit
        if (!sendPendingRatings()) {
            fetchRatings();
        }
    }

    /**
     * Saving before sending keeps the rating on disk even if the request fails or is disabled.
     */
    public void rateObject(int occurrenceType, int occurrenceId, int rating) {
        setUserRating(occurrenceType, occurrenceId, rating);
        saveRatings();
        sendPendingRatings();
    }

    /**
     * The timestamp is set before the config check, so even when rating is disabled, refresh calls
     * within the cache window do nothing.
     */
    private void enqueueRequest(Request request, Callback callback) {
        lastFetchTime = System.currentTimeMillis();
        ConfigManager configManager = ConfigManager.getInstance(context);
        boolean enabled = configManager.getBoolean("object_rating_enabled");
        if (!enabled) {
            return;
        }

        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Updates only the server average and count, so a local user rating and its submitted flag
     * survive a fetch.
     */
    private synchronized void storeServerRating(int occurrenceType, int objectId, float average, int voters) {
        RatingSummary summary = getOrCreateSummary(occurrenceType, objectId, new RatingSummary(average, voters));
        summary.setAverageRating(average);
        summary.setVoterCount(voters);
        putRatingSummary(occurrenceType, objectId, summary);
    }

    /**
     * When no summary is stored, the default returned here is not put into the map, so changes to
     * it are not kept.
     */
    public RatingSummary getRatingSummary(int occurrenceType, int objectId) {
        return getOrCreateSummary(occurrenceType, objectId, new RatingSummary(RatingSummary.NO_RATING_VALUE));
    }

    private synchronized RatingSummary getOrCreateSummary(int occurrenceType, int occurrenceId, RatingSummary defaultSummary) {
        HashMap<Integer, RatingSummary> ratingsForOccurrence = ratingsByObject.get(occurrenceType);
        if (ratingsForOccurrence == null) {
            ratingsForOccurrence = new HashMap<>();
        }
        RatingSummary summary = ratingsForOccurrence.get(occurrenceId);
        return summary == null ? defaultSummary : summary;
    }

    private JSONObject summaryToJson(Integer objectId, RatingSummary summary) {
        JSONObject object = new JSONObject();
        if (summary != null) {
            try {
                object.put("object_id", objectId);
                object.put("rating", summary.getUserRating());
            } catch (JSONException ex) {
                ex.getMessage();
            }
        }
        return object;
    }

    /**
     * A bad entry stops only the rest of its own type's array; items stored before it remain, and
     * the other types are still read. The map is saved only when the response object is non-empty.
     * A body that cannot be read or parsed resets lastFetchTime.
     */
    private void parseResponse(ResponseBody body) {
        try {
            JSONObject response = new JSONObject(body.string());
            if (response.length() > 0) {
                for (int type : ratingTypes) {
                    String key = PreferenceKeys.getPluralTypeName(type);
                    if (response.has(key)) {
                        try {
                            JSONArray items = response.getJSONArray(key);
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject itemJson = items.getJSONObject(i);
                                storeServerRating(type, itemJson.getInt("object_id"), (float) itemJson.getDouble("average"), itemJson.getInt("count"));
                            }
                        } catch (JSONException ex) {
                            this.getClass().getSimpleName();
                            ex.getMessage();
                        }
                    }
                }
                saveRatings();
            }
        } catch (JSONException | IOException ex) {
            ex.getMessage();
            lastFetchTime = 0;
        }
    }

    @Override
    public void flush(Context context) {
    }
}
