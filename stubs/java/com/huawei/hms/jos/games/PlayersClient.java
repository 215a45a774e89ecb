// Stand-in for HUAWEI Game Service: the player comes from the signed-in account; GAMEBEGIN answers a
// transactionId; extra info gives real-name, adult and minutes since that GAMEBEGIN; the trial
// process is kept and fired by a test. Each call can be made to fail once by a test.
package com.huawei.hms.jos.games;

import android.os.SystemClock;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayersClient {
    private static GameTrialProcess trialProcess;
    private static Integer nextPlayerError, nextEventError, nextExtraError;
    private static boolean realName = true, adult = true;
    private static final Map<String, Long> begins = new HashMap<>();
    private static final List<String> events = new ArrayList<>();
    private static AppPlayerInfo saved;

    /** Test setter: the next getGamePlayer fails with this code. */
    public static void failNextPlayer(int code) {
        nextPlayerError = code;
    }

    /** Test setter: the next submitPlayerEvent fails with this code. */
    public static void failNextEvent(int code) {
        nextEventError = code;
    }

    /** Test setter: the next getPlayerExtraInfo fails with this code. */
    public static void failNextExtraInfo(int code) {
        nextExtraError = code;
    }

    /** Test setter: what player extra info reports (both true until set). */
    public static void setPlayerFacts(boolean isRealName, boolean isAdult) {
        // The service reads these from the account's real-name verification; here they are
        // whatever a test last set.
        realName = isRealName;
        adult = isAdult;
    }

    /** Test setter: the trial ends; the kept trial process hears onTrialTimeout, then the real-name result. */
    public static void endTrial(boolean isRealName) {
        trialProcess.onTrialTimeout();
        trialProcess.onCheckRealNameResult(isRealName);
    }

    /** For tests: submitted events, each "EVENTTYPE traceId". */
    public static List<String> events() {
        return events;
    }

    /** For tests: the last saved AppPlayerInfo. */
    public static AppPlayerInfo savedPlayerInfo() {
        return saved;
    }

    public void setGameTrialProcess(GameTrialProcess process) {
        trialProcess = process;
    }

    public Task<Player> getGamePlayer(boolean requirePlayerId) {
        Integer code = nextPlayerError;
        nextPlayerError = null;
        AuthAccount a = AccountAuthManager.getSignedInAccount();
        if (code != null || a == null) return fail(code != null ? code : -1);
        // The service issues playerId and the signatures below, which a game server can verify;
        // here all are name-based UUIDs with nothing to verify them against.
        String playerId = id("player", a.getOpenId());
        String ts = String.valueOf(System.currentTimeMillis());
        int level = 1;
        try {
            if (saved != null && playerId.equals(saved.playerId)) level = Integer.parseInt(saved.rank);
        } catch (NumberFormatException ignored) {
        }
        return Task.forResult(new Player(a.getOpenId(), a.getAccessToken(), a.getDisplayName(),
                id(a.getOpenId(), ts), playerId, id(playerId, ts), ts, level));
    }

    public Task<String> submitPlayerEvent(String playerId, String traceId, String eventType) {
        Integer code = nextEventError;
        nextEventError = null;
        if (code != null) return fail(code);
        events.add(eventType + " " + traceId);
        String transactionId = traceId;
        if ("GAMEBEGIN".equals(eventType)) {
            transactionId = id(playerId, traceId);
            begins.put(transactionId, SystemClock.elapsedRealtime());
        } else {
            begins.remove(traceId);
        }
        return Task.forResult("{\"transactionId\":\"" + transactionId + "\"}");
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        Integer code = nextExtraError;
        nextExtraError = null;
        AuthAccount a = AccountAuthManager.getSignedInAccount();
        if (code != null || a == null) return fail(code != null ? code : -1);
        Long begin = begins.get(transactionId);
        // The service tracks play time itself; here minutes count only from a GAMEBEGIN submitted
        // through this process, and 0 for an unknown transactionId.
        int minutes = begin == null ? 0 : (int) ((SystemClock.elapsedRealtime() - begin) / 60000);
        return Task.forResult(new PlayerExtraInfo(realName, adult, a.getOpenId(), id("player", a.getOpenId()), minutes));
    }

    public Task<Void> savePlayerInfo(AppPlayerInfo info) {
        saved = info;
        return Task.forResult(null);
    }

    private static <T> Task<T> fail(int code) {
        return Task.forException(new ApiException(new Status(code, code == -1 ? "not signed in" : "game service error", null)));
    }

    private static String id(String a, String b) {
        return UUID.nameUUIDFromBytes((a + ":" + b).getBytes()).toString();
    }
}
