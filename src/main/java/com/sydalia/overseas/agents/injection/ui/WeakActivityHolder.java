package com.sydalia.overseas.agents.injection.ui;

import java.lang.ref.WeakReference;

/**
 * Only a weak reference is held, so a component that outlives its activity does not keep it from
 * being collected.
 */
public class WeakActivityHolder {
    private WeakReference<com.allalor.a.a.c.a_2> activityRef;

    public WeakActivityHolder(com.allalor.a.a.c.a_2 activity) {
        this.activityRef = new WeakReference<com.allalor.a.a.c.a_2>(activity);
    }

    public com.allalor.a.a.c.a_2 getActivity() {
        // The reference is set in the constructor and never cleared here, so this branch cannot
        // trigger from the shown code. getActivity() returns null only after collection or if null
        // was passed in.
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }
}
