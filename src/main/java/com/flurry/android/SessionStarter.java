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

    SessionStarter(FlurryAgent flurryagent, Context context1, boolean flag)
    {
        agent = flurryagent;
        context = context1;
        force = flag;
    }

    public final void run()
    {
        // Skipped once u_2 is set; the call below always runs and passes force through unchanged.
        if (!agent.u_2)
        {
            FlurryAgent.access$1900(agent, context);
        }
        FlurryAgent.access$2600(agent, context, force);
    }
}
