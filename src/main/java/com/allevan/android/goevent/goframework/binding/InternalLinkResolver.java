package com.allevan.android.goevent.goframework.binding;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.artists.DeepLinkRouter;
import app.venue.list.VenueListActivity;
import app.venue.map.MapFragment;
import app.venue.map.VenueMarker;

import com.allevan.android.goevent.gcframework.database.CursorUtils;
import com.allevan.android.goevent.gcframework.database.DateFormatter;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.goframework.GoeventIntentFactory;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.data.DetailViewType;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.android.goevent.modules.videoatlaunch.VideoAtLaunchIntents;
import com.telrenia.PTGOFactory;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InternalLinkResolver {
    private static final Pattern linkPattern = Pattern.compile("internal://([^/]+)/(.*)");

    /**
     * Creates the args bundle for the simple map screen.
     *
     * @param name the link type
     * @param value the location data, separated by '$'
     * @return the resulting bundle, or null if the link type or data does not match
     */
    public static Bundle createMapArgs(final String name, final String value) {
        Bundle args = null;

        if ("simplegooglemap".equals(name)) {
            final String[] datas = value.split("\\$");

            // Any other part count leaves args null, and a non-numeric coordinate throws
            // NumberFormatException to the caller.
            if ((datas.length == 4) || (datas.length == 3)) {
                final double latitude = Double.parseDouble(datas[0]);
                final double longitude = Double.parseDouble(datas[1]);
                final String linkPins = Uri.parse(datas[2]).getPath();

                String linkDetail = null;

                // The fourth part is optional; with three parts the detail link stays null.
                if (datas.length == 4) {
                    linkDetail = Uri.parse(datas[3]).getPath();
                }

                args = new Bundle();
                // Only the coordinates and the two link paths are filled in; every other field of
                // the venue info is null or false.
                args.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", new VenueMarker.VenueInfo(latitude, longitude, null, linkPins, linkDetail, null, null, null, false));
            }
        }

        return args;
    }

    /**
     * Returns true when the link's target can be resolved. A path without the internal scheme, an
     * unknown feature, an unresolved router destination, a non-numeric id or a null path (its
     * exception is caught) all give false.
     */
    public static boolean hasLinkTarget(final Context context, final String path) {
        try {
            if (path.startsWith("internal://")) {
                final Matcher matcher = linkPattern.matcher(path);
                while (matcher.find()) {
                    final String linkType = matcher.group(1);
                    if ("artist".equals(linkType)) {
                        // The id is parsed to an int and formatted with %d, so a non-numeric value
                        // throws here and the method returns false without querying.
                        final String query = String.format(Locale.US, "SELECT Artists._id FROM Artists WHERE Artists._id = %1$d  ", Integer.parseInt(matcher.group(2)));
                        return cursorHasRows(context, query);
                    } else if ("event".equals(linkType)) {
                        final String query = String.format(Locale.US, "SELECT Events._id FROM Events WHERE Events._id = %1$d  ", Integer.parseInt(matcher.group(2)));
                        return cursorHasRows(context, query);
                    } else if ("venue".equals(linkType)) {
                        final String query = String.format(Locale.US, "SELECT Venues._id FROM Venues WHERE Venues._id = %1$d  ", Integer.parseInt(matcher.group(2)));
                        return cursorHasRows(context, query);
                    } else if ("html".equals(linkType)) {
                        // An html link counts as present only when the text manager returns
                        // non-empty text of type 5 for that id.
                        return !TextUtils.isEmpty(TextManager.getInstance(context).getTextOfType(Integer.parseInt(matcher.group(2)), 5, context));
                    } else if ("feature".equals(linkType)) {
                        String feature = matcher.group(2);
                        // For "feature/shows/12" only "shows" is compared, while
                        // "feature/url/100002" keeps its full path "url/100002".
                        final String firstPart = feature.split("/")[0];
                        // "url" and "html" features are matched with their full path
                        if (!firstPart.equalsIgnoreCase("url") && !firstPart.equalsIgnoreCase("html")) {
                            feature = firstPart;
                        }

                        // Matching against this fixed list is exact and case-sensitive; a feature
                        // not in it falls out of the loop and the method ends with false.
                        String[] split = TextUtils.split("url/100002,shows,artists/R:100001,maps,tickets,playlist,infos", ",");
                        for (String featureId : split) {
                            if (featureId.equals(feature)) {
                                return true;
                            }
                        }
                    } else if (("googlemap".equals(linkType)) || ("simplegooglemap".equals(linkType)) || ("market".equals(linkType)) || ("rateapp".equals(linkType)) || ("shareapp".equals(linkType)) ||
                            ("teaser".equals(linkType)) ||
                            ("maps".equals(linkType)) || ("deviceidwebview".equals(linkType)) || ("ptroute".equals(linkType))) {
                        // These types are accepted as they are, without looking at their value.
                        return true;
                    } else{
                        final DeepLinkRouter.Destination destination = DeepLinkRouter.resolveDestination(context, path.replace("internal://", ""));
                        return destination != null;
                    }
                }
            }
        } catch (final Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Runs the query on the content cache database and reports whether it returned at least one
     * row; a null cursor counts as no rows, and the cursor is closed before returning.
     */
    private static boolean cursorHasRows(final Context context, final String query) {
        boolean hasItem = false;
        final Cursor cursor = DateFormatter.rawQuery(ContentCache.getInstance(context).getDatabase(), query);
        if (cursor != null) {
            hasItem = cursor.moveToFirst();
            cursor.close();
        }
        return hasItem;
    }

    /**
     * The CASE yields 0 when any of the six link columns, the description or the photo suffix is
     * set, and 1 otherwise; the method returns whether that value equals the type code of
     * DetailViewType.DETAIL. An unknown venue id gives false, a non-numeric value throws to the
     * caller, and both the cursor and the database obtained here are closed.
     */
    private static boolean isVenueDetailOnly(final String value, final Context context) {
        boolean isOnly = false;
        final SQLiteDatabase db = ContentCache.getInstance(context).getDatabase();
        final Cursor cursor = DateFormatter.rawQuery(db, String.format(Locale.US,
                "SELECT CASE WHEN " + "Venues.link1" + " IS NOT NULL OR " +
                        "Venues.link2" + " IS NOT NULL OR " +
                        "Venues.link3" + " IS NOT NULL OR " +
                        "Venues.link4" + " IS NOT NULL OR " +
                        "Venues.link5" + " IS NOT NULL OR " +
                        "Venues.link6" + " IS NOT NULL OR " +
                        "Venues.description" + " IS NOT NULL OR " +
                        "Venues.photo_suffix" + " IS NOT NULL THEN 0 ELSE 1 END AS " +
                        "DetailViewType" +
                        " FROM " + "Venues" + " WHERE " + "Venues._id" + " = %d" , Integer.parseInt(value)));

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int detailViewType = CursorUtils.getInt(cursor, "DetailViewType");
                isOnly = detailViewType == DetailViewType.DETAIL.getType();
            }
            cursor.close();
        }
        db.close();

        return isOnly;
    }

    /**
     * Builds the intent for an internal link, or returns null for a non-internal path, an unknown
     * type, an unsupported ptroute feature, or shareapp, which starts its own chooser instead.
     */
    public static Intent resolveIntent(final Context context, final String path) {
        Intent intent = null;

        try {
            if(path.startsWith("internal://")) {
                final Matcher matcher = linkPattern.matcher(path);
                while(matcher.find()) {
                    final String name = matcher.group(1);

                    if("feature".equals(name)) {
                        final String itemId = matcher.group(2);
                        // The whole remainder, for example "shows/12", is given to the router;
                        // when it finds no destination, the router's own intent lookup is the
                        // fallback.
                        final DeepLinkRouter.Destination destination = DeepLinkRouter.resolveDestination(context, itemId);
                        if(destination != null){
                            intent = DeepLinkRouter.createIntentWithArgs(context, destination.fragmentClass, destination.arguments);;
                        } else {
                            intent = DeepLinkRouter.resolveIntent(context, itemId);
                        }
                    } else if ("artist".equals(name)) {
                        intent = GoeventIntentFactory.createIntent(context, 2, Integer.parseInt(matcher.group(2)));
                    } else if ("event".equals(name)) {
                        intent = GoeventIntentFactory.createIntent(context, 0, Integer.parseInt(matcher.group(2)));
                    } else if ("venue".equals(name)) {
                        // A venue flagged as detail-only opens through the intent factory;
                        // otherwise the venue list is opened with the venue id and the flag set to
                        // true.
                        if (isVenueDetailOnly(matcher.group(2), context)) {
                            intent = GoeventIntentFactory.createIntent(context, 4, Integer.parseInt(matcher.group(2)));
                        } else {
                            final Bundle args = new Bundle();
                            args.putInt(VenueListActivity.Extras.getIdKey(), Integer.parseInt(matcher.group(2)));
                            args.putBoolean(VenueListActivity.Extras.getFlagKey(), true);
                            intent = DeepLinkRouter.createIntentWithArgs(context, VenueListActivity.class,args);
                        }
                    } else if ("html".equals(name)) {
                        final int id = Integer.parseInt(matcher.group(2));
                        final Bundle args = new Bundle();
                        args.putInt("com.allevan.android.goevent.extra.ID", id);
                        args.putString("com.allevan.android.goevent.extra.CONTENT", TextManager.getInstance(context).getTextOfType(id, 4, context));
                        intent = DeepLinkRouter.createIntentWithArgs(context, WebViewFragment.class, args);
                    } else if ("simplegooglemap".equals(name)) {
                        // createMapArgs returns null for malformed data, in which case the router
                        // receives null arguments.
                        intent = DeepLinkRouter.createIntentWithArgs(context, MapFragment.class, createMapArgs(name, matcher.group(2)));
                    } else if ("googlemap".equals(name)) {
                        // A null destination throws when its fields are read, and the catch below
                        // then leaves the intent null.
                        final DeepLinkRouter.Destination destination = DeepLinkRouter.resolveMapsDestination(context, matcher.group(2));
                        intent = DeepLinkRouter.createIntentWithArgs(context, destination.fragmentClass, destination.arguments);
                    } else if ("market".equals(name)) {
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                                .parse("market://" + matcher.group(2)));
                    } else if ("rateapp".equals(name)) {
                        final String uriString = AppInfo.INSTANCE.getMarketUrl(context);
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                    } else if ("shareapp".equals(name)) {
                        final Bundle bundle = new Bundle();
                        bundle.putString("event_service", "mail");
                        bundle.putString("event_type", "share_app");
                        bundle.putString("event_identifier", null);

                        // The share is tracked in analytics before the chooser is shown, whether
                        // or not a sharing app exists.
                        GOAnalyticsManager.Companion.from(context).trackEventWithBundle("share", bundle);

                        final TextManager textManager = TextManager.getInstance(context);
                        final String url = AppInfo.INSTANCE.getShareUrl(context);

                        final String title = AppInfo.INSTANCE.getProjectName(context);
                        // Text 5 serves as the format string and receives the project name first
                        // and the share URL second.
                        final String body = String.format(Locale.US, textManager.getText(5), title, url);

                        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);

                        try {
                            // The chooser is started here, so this branch leaves the intent null;
                            // if no activity can handle it, an error dialog with text 51602 is
                            // shown instead.
                            context.startActivity(Intent.createChooser(sharingIntent, textManager.getText(114)));
                        } catch (final ActivityNotFoundException anfe) {
                            DialogHelper.showErrorDialog(context, textManager.getText(51602), "ERROR_DEFAULT");
                        }
                    } else if ("teaser".equals(name)) {
                       intent = VideoAtLaunchIntents.createIntent(context);
                    } else if ("maps".equals(name)){
                        final DeepLinkRouter.Destination destination = DeepLinkRouter.resolveMapsDestination(context, matcher.group(2));
                        intent = DeepLinkRouter.createIntentWithArgs(context, destination.fragmentClass, destination.arguments);
                    } else if ("deviceidwebview".equals(name)){
                        final PTGOFactory factory = PTGOFactory.Companion.from(context);
                        // The link type itself is passed to the factory as the feature name, with
                        // the remainder as its data.
                        final DeepLinkRouter.Destination destination = factory.createDestination(name, matcher.group(2));
                        intent = DeepLinkRouter.createIntentWithArgs(context, destination.fragmentClass, destination.arguments);
                    } else if ("ptroute".equals(name)) {
                        final PTGOFactory factory = PTGOFactory.Companion.from(context);
                        // A value such as "abc/xyz" gives feature id "abc" and personalization
                        // data "xyz"; segments after the second are ignored, and a single segment
                        // leaves the data null.
                        final String[] split = matcher.group(2).split("/");
                        final String featureId = split[0];
                        final String personalizationData = split.length > 1 ? split[1] : null;
                        // For an unsupported feature the intent stays null.
                        if (factory.isFeatureSupported(featureId)) {
                            final DeepLinkRouter.Destination destination = factory.createDestination(featureId, personalizationData);
                            intent = DeepLinkRouter.createIntentWithArgs(context, destination.fragmentClass, destination.arguments);
                        }else{
                            final String message = "ptroute selected with an unsupported feature: " + featureId;
                        }
                    }
                }
            }

        } catch(final Exception e) {
            // Returns the intent resolved so far.
        }

        return intent;
    }
}
