// Stand-in for the Play Games leaderboards client (not rebuilt): its screens open by Intent, and a
// score for an empty leaderboard id is refused.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    static final int LEADERBOARD_NOT_FOUND = 26502;

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    /**
     * Any non-empty id is accepted and the score is echoed back; the real client fails for ids not
     * set up for the game.
     */
    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score, String scoreTag) {
        if (leaderboardId == null || leaderboardId.isEmpty()) {
            return Tasks.forException(new ApiException(LEADERBOARD_NOT_FOUND));
        }
        return Tasks.forResult(new ScoreSubmissionData(leaderboardId, new ScoreSubmissionData.Result(score, scoreTag)));
    }
}
