package com.flurry.android;

import android.content.Context;

/**
 * Runnable that carries the agent, context and force flag so the two calls below run together
 * later.
 */
final class SessionStarter implements Runnable
{
    private FlurryAgent agent;
    private Context context;
    private boolean force;

    SessionStarter(FlurryAgent agent, Context context, boolean force)
    {
        this.agent = agent;
        this.context = context;
        this.force = force;
    }

    public final void run()
    {
        // Skipped once the agent is initialised; the call below always runs and passes force through unchanged.
        if (!agent.initialised)
        {
            FlurryAgent.initialise(agent, context);
        }
        FlurryAgent.startSession(agent, context, force);
    }
}
