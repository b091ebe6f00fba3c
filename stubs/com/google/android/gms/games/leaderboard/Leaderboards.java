// Stand-in for Play Games' leaderboards and their server: the best raw score kept per leaderboard.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public interface LoadPlayerScoreResult {
        LeaderboardScore getScore();
    }

    private static final String TAG = "PlayGames";
    private final Map<String, Long> best = new HashMap<String, Long>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long kept = best.get(leaderboardId);
        if (kept == null || score > kept) {
            best.put(leaderboardId, score);
        }
        Log.i(TAG, "score " + score + " submitted to " + leaderboardId);
    }

    /**
     * This stub ignores the client, span and collection and answers at once with the best score it
     * kept, unlike Play Games, which loads the score from its servers.
     */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        final Long kept = best.get(leaderboardId);
        Log.i(TAG, "score of " + leaderboardId + " loaded: " + kept);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public LeaderboardScore getScore() {
                return kept == null ? null : new LeaderboardScore(kept);
            }
        });
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Log.i(TAG, "leaderboard " + leaderboardId + " asked for");
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }
}
