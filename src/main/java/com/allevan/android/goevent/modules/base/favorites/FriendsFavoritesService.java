/*
 * Fetches friends' favorites for the current account with a blocking OkHttp call and passes the
 * response body to AccountManager.switchUser. Every path that yields no body resets the friends
 * sync state instead.
 */
package com.allevan.android.goevent.modules.base.favorites;

import android.content.Intent;

import com.allevan.android.goevent.goframework.GOAccountService;
import com.allevan.android.goevent.goframework.manager.AccountManager;

import java.io.IOException;

import okhttp3.Response;

public class FriendsFavoritesService extends GOAccountService {
    private static final String tag = FavoritesSyncService.class.getSimpleName();

    public FriendsFavoritesService() {
        super(FriendsFavoritesService.tag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final AccountManager account = AccountManager.getInstance(this);

        // A upid of -1 skips the request and resets the sync state, the same as sharing being
        // turned off.
        if (!account.isFavoriteShareEnabled() || account.getUpid() == -1) {
            account.resetFriendsSync();
            return;
        }

        try {
            final Response response = getHttpClient().newCall(FavoritesRequest.FRIENDS_FAVORITE.request(this)).execute();

            if (response.isSuccessful()) {
                account.switchUser(response.body().string());
            } else {
                account.resetFriendsSync();
            }
        } catch (IOException e) {
            e.printStackTrace();
            account.resetFriendsSync();
        }
    }
}
