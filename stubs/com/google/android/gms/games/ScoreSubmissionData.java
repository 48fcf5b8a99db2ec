// Stand-in for a Play Games score submission (not rebuilt).
package com.google.android.gms.games;

public class ScoreSubmissionData {
    private final String leaderboardId;
    private final Result result;

    ScoreSubmissionData(String leaderboardId, Result result) {
        this.leaderboardId = leaderboardId;
        this.result = result;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    /**
     * timeSpan is ignored, so every span gets the same result, unlike the real per-span results.
     */
    public Result getScoreResult(int timeSpan) {
        return result;
    }

    public static final class Result {
        public final long rawScore;
        public final String scoreTag;

        Result(long rawScore, String scoreTag) {
            this.rawScore = rawScore;
            this.scoreTag = scoreTag;
        }
    }
}
