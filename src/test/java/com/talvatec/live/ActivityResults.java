package com.talvatec.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * For the host: an activity started for a result knows its caller, and hands the result it set to
 * the caller when it finishes, as the system does.
 */
final class ActivityResults {
    /** Activities started for a result, with what hands the result to the caller. */
    static final Map<Activity, Runnable> pending = new HashMap<>();

    private ActivityResults() {
    }

    /** caller started the activity started with the intent request. */
    static void started(Activity caller, Activity started, Intent request) {
        Map<Intent.FilterComparison, Object> requests = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "intentRequestCodeMap");
        Object asked = requests.get(new Intent.FilterComparison(request));
        if (asked == null || (int) ReflectionHelpers.getField(asked, "requestCode") < 0) return;
        shadowOf(started).setCallingActivity(caller.getComponentName());
        pending.put(started, () -> shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent()));
    }

    static void finished(Activity activity) {
        Runnable result = pending.remove(activity);
        if (result != null) result.run();
    }
}
