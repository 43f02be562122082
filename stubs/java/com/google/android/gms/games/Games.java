// Stand-in for Google Play services (not served here): the Games API, its scope and saved games.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshots;

public class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final Snapshots Snapshots = new Snapshots();
}
