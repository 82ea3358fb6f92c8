package com.obvizo.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.obvizo.v2.core.data.content.DataManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric the way Android would: starts an activity, then starts each
 * activity it asks for, resumes the one below when the front one finishes, hands a CLEAR_TOP
 * intent to the activity already in the stack, and runs the main looper while the app's
 * background work (downloads on the DataManager's threads) comes back, until nothing more
 * happens.
 */
public final class AppRunner {

    private static final long QUIET_MS = 600;
    private static final long TIMEOUT_MS = 30000;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    // The intents for other apps (a browser, the dialer…), which nothing here answers.
    private final List<Intent> mOutsideIntents = new ArrayList<>();
    // Whether each activity of the stack is resumed (false: stopped).
    private final List<Boolean> mResumed = new ArrayList<>();

    /** Starts the activity of the intent and runs the app until it is idle. */
    public Activity start(Intent intent) {
        launch(intent);
        return runUntilIdle();
    }

    /** The activity in front, or null when every activity has finished. */
    public Activity front() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** The intents the app sent to other apps, oldest first. */
    public List<Intent> outsideIntents() {
        return mOutsideIntents;
    }

    /** Presses back on the front activity and runs the app until it is idle. */
    public Activity pressBack() {
        front().onBackPressed();
        return runUntilIdle();
    }

    /** Recreates the front activity from its saved state, as a rotation does, and runs the app. */
    public Activity recreate() {
        mStack.get(mStack.size() - 1).recreate();
        return runUntilIdle();
    }

    /** Runs the main looper, the activities started and the activities finished, until quiet. */
    public Activity runUntilIdle() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            // busy is read before idle() runs, so posted work waiting at the start of a pass
            // resets the quiet clock. Downloads on the DataManager's threads post back to the main
            // looper later, so a running or queued one also counts as busy.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || downloading();
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands the started intents back newest first: they start oldest first.
            List<Intent> started = new ArrayList<>();
            // getNextStartedActivity consumes each intent, so each one is launched once.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (Intent next : started) {
                launch(next);
                busy = true;
            }
            busy |= removeFinished();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
                break;
            }
            sleep();
        }
        return front();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        // An intent with no component, such as a chooser or a browser link, is only recorded and
        // never started.
        if (intent.getComponent() == null) {
            mOutsideIntents.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity for " + intent, e);
        }
        // With CLEAR_TOP, the activity of that class nearest the top is kept and gets the intent,
        // and those above it are destroyed. Without the flag, or with no such activity, a new one
        // is pushed, even over one of the same class.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).get().getClass() == cls) {
                    while (mStack.size() > i + 1) {
                        remove(mStack.size() - 1);
                    }
                    mStack.get(i).newIntent(intent);
                    setResumed(i, true);
                    return;
                }
            }
        }
        // The activity below is paused and stopped before the new one is created.
        if (!mStack.isEmpty()) {
            setResumed(mStack.size() - 1, false);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        mStack.add(controller);
        // mResumed stays index for index with mStack. setup() leaves the new activity resumed,
        // hence true.
        mResumed.add(true);
        controller.setup();
    }

    /** Takes the finished activities out of the stack and resumes the front one. */
    private boolean removeFinished() {
        boolean removed = false;
        // This goes from the top down, so remove(i) never shifts an index still to be checked.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).get().isFinishing()) {
                remove(i);
                removed = true;
            }
        }
        // Only the new front is resumed. The activities below it stay stopped.
        if (removed && !mStack.isEmpty()) {
            setResumed(mStack.size() - 1, true);
        }
        return removed;
    }

    private void remove(int index) {
        // The activity goes through pause and stop before it is destroyed.
        setResumed(index, false);
        mStack.remove(index).destroy();
        mResumed.remove(index);
    }

    private void setResumed(int index, boolean resumed) {
        // An activity already in that state gets no callbacks, so resume and stop are never sent
        // twice.
        if (mResumed.get(index) == resumed) {
            return;
        }
        ActivityController<? extends Activity> controller = mStack.get(index);
        if (resumed) {
            // A stopped activity goes through restart and start before resume.
            controller.restart().resume();
        } else {
            controller.pause().stop();
        }
        mResumed.set(index, resumed);
    }

    /** Whether the DataManager's threads still have downloads running or waiting. */
    private static boolean downloading() {
        try {
            // The private fields sInstance and mExecutor are read by name. Renaming either in
            // DataManager makes every run throw IllegalStateException.
            Field instance = DataManager.class.getDeclaredField("sInstance");
            Field executor = DataManager.class.getDeclaredField("mExecutor");
            instance.setAccessible(true);
            executor.setAccessible(true);
            Object manager = instance.get(null);
            // The instance was cleared before the test and not made again, so nothing is
            // downloading.
            if (manager == null) {
                return false;
            }
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(manager);
            // A task waiting in the queue counts as much as a running one.
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored. The loop still runs, but later sleeps return at
            // once.
            Thread.currentThread().interrupt();
        }
    }
}
