// Stand-in for the Flurry Analytics agent: sends nothing; sessions and events are logged with
// android.util.Log and kept in an in-memory list that can be read back.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static final FlurryAgent agent = new FlurryAgent();
	private static final List<String> events = new ArrayList<String>();
	private static boolean logEnabled;

	/** True once the agent is initialised; read by SessionStarter. */
	boolean initialised;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void onStartSession(Context context, String apiKey) {
		new SessionStarter(agent, context, false).run();
	}

	public static void onEndSession(Context context) {
		record("session end");
	}

	public static void onEvent(String eventId) {
		record(eventId);
	}

	public static void logEvent(String eventId) {
		record(eventId);
	}

	/** Everything recorded so far, oldest first: "session start", "session end" and events. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	/** Initialises the agent. */
	static void initialise(FlurryAgent flurryAgent, Context context) {
		flurryAgent.initialised = true;
		if (logEnabled) {
			Log.i(TAG, "agent initialised");
		}
	}

	/** Starts a session. */
	static void startSession(FlurryAgent flurryAgent, Context context, boolean force) {
		record("session start");
	}

	private static synchronized void record(String entry) {
		events.add(entry);
		if (logEnabled) {
			Log.i(TAG, entry);
		}
	}
}
