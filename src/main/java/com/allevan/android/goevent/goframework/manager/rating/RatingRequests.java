/*
 * Builds the OkHttp requests for the rating endpoints. Both requests get the same signed
 * Authorization header. Submits are POSTed as a form, and fetches carry no body.
 */
package com.allevan.android.goevent.goframework.manager.rating;

import android.content.Context;

import com.allevan.android.goevent.goframework.binding.ApiUrls;
import com.allevan.android.goevent.goframework.binding.RequestSigner;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RatingRequests {

    /**
     * The whole payload travels as one JSON string in the form field "data".
     */
    public static Request buildSubmitRequest(Context context, JSONObject dataObject) {
        RequestBody body = new FormBody.Builder()
                .add("data", dataObject.toString())
                .build();

        return buildRequest(context, ApiUrls.ratingsAddUrl, body);
    }

    public static Request buildFetchRequest(Context context) {
        return buildRequest(context, ApiUrls.ratingsUrl, null);
    }

    /**
     * When body is null, no method is set, so OkHttp sends a GET.
     */
    private static Request buildRequest(Context context, String url, RequestBody body) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .addHeader("Authorization", RequestSigner.INSTANCE.sign(context, "YOUR_API_SECRET"));

        if (body != null) {
            requestBuilder.post(body);
        }

        return requestBuilder.build();
    }

}
