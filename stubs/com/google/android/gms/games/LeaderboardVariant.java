// Stand-in for the Play Games leaderboard time spans (not rebuilt).
package com.google.android.gms.games;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
}
