package app.belvovik.messaging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.control.messages.ChannelConfig;

import app.control.util.LogLevel;
import app.control.util.LogTag;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.UUID;

import net.pelvevik.androidcolocator.BelvoVik;

public class UrlUtils {

    public static URI buildSocketUri(Uri coloUrl, UUID deviceID, Context context)
            throws URISyntaxException {

        String deviceModel = Build.MODEL;
        String deviceModelEdit = deviceModel.replace(" ", "-");
        String version = Integer.toString(Build.VERSION.SDK_INT);
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                                                     Settings.Secure.ANDROID_ID);

        String parameters = "model=" + encodeQueryValue(deviceModelEdit) +
                "&os=" + encodeQueryValue("android") +
                "&version=" + encodeQueryValue(version) +
                "&androidid=" + encodeQueryValue(androidId);

        // The device id is only passed when one is known
        if (deviceID != null) {
            parameters += "&id=" + deviceID;
        }

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            String networkType = encodeQueryValue(activeNetwork.getTypeName());
            parameters += "&networkType=" + networkType;
        }

        parameters += "&libVersion=" + encodeQueryValue("2.5.1");

        // URL encode the query again
        URI result = new URI("wss", null, coloUrl.getHost(), coloUrl.getPort(), coloUrl.getPath(), parameters, null);

        return URI.create(result.toString());
    }

    public static String encodeQueryValue(String value) {
        char[] specialCharacters = {'"', '<', '>', '#', '%', '{', '}', '|', '^', '~', '[', ']', '`', ' '};

        for (char specialCharacter : specialCharacters) {
            value = value.replace(String.valueOf(specialCharacter), "");
        }

        value = value.replace("'", "");

        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UrlUtils.logDebugError(LogLevel.ERROR, LogTag.CONN_TAG.value, "Encode failed", e);
        }

        return "";
    }

    public static ChannelConfig.ChannelWidth channelWidthOf(int channelSize) {
        switch (channelSize) {
            case 0:
                return ChannelConfig.ChannelWidth.CHANNEL_WIDTH_20MHZ;
            case 1:
                return ChannelConfig.ChannelWidth.CHANNEL_WIDTH_40MHZ;
            case 2:
                return ChannelConfig.ChannelWidth.CHANNEL_WIDTH_80MHZ;
            case 3:
                return ChannelConfig.ChannelWidth.CHANNEL_WIDTH_160MHZ;
            case 4:
                return ChannelConfig.ChannelWidth.CHANNEL_WIDTH_80MHZ_PLUS_MHZ;
            default:
                return null;

        }
    }

    public static void logDebug(LogLevel level, String tag, String message) {
        if (BelvoVik.isDebugging()) {
            // Only the level is evaluated; no output is written
            level.ordinal();
        }
    }

    public static void logDebugError(LogLevel level, String tag, String message, Exception e) {
        if (BelvoVik.isDebugging()) {
            // Only the level is evaluated; no output is written
            level.ordinal();
        }
    }
}
