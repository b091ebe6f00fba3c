// Stand-in for Play Games' Games entry points (not served by a registry).
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static Leaderboards Leaderboards = new Leaderboards();
}
