package com.obvizo.v2;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.obvizo.v2.core.common.music.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android gives the app's sound screens and the sandbox doesn't: the binding to MusicService
 * (bindMusicService, to call before the start) and the system's media session service, which
 * hands the commands of the controllers (play, pause, seek, custom actions…) to the callbacks of
 * the session and the metadata that the session sets to the controllers (the three shadows, for
 * the test's @Config).
 */
public final class MediaSessionStandIn {

    /**
     * Only static members; no instances.
     */
    private MediaSessionStandIn() {
    }

    /**
     * Binds the screens that ask for MusicService to a new one, which the caller keeps as long as
     * the test runs (its binder refers to it weakly).
     */
    public static MusicService bindMusicService() {
        // The list is static and outlives each test, so without this clear setMetadata would also
        // reach controllers from earlier tests.
        ShadowSessionController.sControllers.clear();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, MusicService.class);
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name);
        // The binder comes from onBind with the same intent that the screens later bind with.
        MusicService service = Robolectric.buildService(MusicService.class, bind).create().get();
        IBinder binder = service.onBind(bind);
        try {
            // Reads the private fields mSession and mCbStub by name. Renaming either makes every
            // media test fail with an AssertionError.
            Field session = MusicService.class.getDeclaredField("mSession");
            session.setAccessible(true);
            Object frameworkSession = ((MediaSessionCompat) session.get(service)).getMediaSession();
            Field callbacks = frameworkSession.getClass().getDeclaredField("mCbStub");
            callbacks.setAccessible(true);
            // The framework session's callback stub receives every command that send relays.
            ShadowSessionControls.sSessionCallbacks = callbacks.get(frameworkSession);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // From here on, bindService with this intent hands over this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, binder);
        return service;
    }

    /** Hands the commands of the controllers to the session's callbacks... */
    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class ShadowSessionControls {
        /**
         * Set by bindMusicService. A command sent before that call throws NullPointerException.
         */
        static Object sSessionCallbacks;

        private static void send(String command, Object... args) {
            for (Method method : sSessionCallbacks.getClass().getMethods()) {
                // The stub's methods take the caller's package name, pid and uid before the
                // command's own arguments, hence the three extra parameters. The first method with
                // a matching name and parameter count is used.
                if (method.getName().equals(command) && method.getParameterCount() == args.length + 3) {
                    Object[] all = new Object[args.length + 3];
                    all[0] = RuntimeEnvironment.getApplication().getPackageName();
                    all[1] = Process.myPid();
                    all[2] = Process.myUid();
                    System.arraycopy(args, 0, all, 3, args.length);
                    try {
                        method.invoke(sSessionCallbacks, all);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                    return;
                }
            }
            throw new AssertionError("no " + command);
        }

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void pause() {
            send("onPause");
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            send("onPlayFromMediaId", mediaId, extras);
        }

        @Implementation
        protected void playFromUri(Uri uri, Bundle extras) {
            send("onPlayFromUri", uri, extras);
        }

        @Implementation
        protected void seekTo(long position) {
            send("onSeekTo", position);
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            send("onCustomAction", action, args);
        }
    }

    /** ...keeps the controllers... */
    @Implements(MediaController.class)
    public static class ShadowSessionController extends ShadowMediaController {
        /**
         * Static across tests; bindMusicService clears it.
         */
        static final List<ShadowSessionController> sControllers = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // Registered after the parent constructor so the shadow is already set up.
            sControllers.add(this);
        }
    }

    /** ...and gives them the metadata that the session sets. */
    @Implements(MediaSession.class)
    public static class ShadowSession extends ShadowMediaSession {
        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            for (ShadowSessionController controller : ShadowSessionController.sControllers) {
                // setMetadata makes getMetadata return the value, and executeOnMetadataChanged
                // notifies the controller's callbacks.
                controller.setMetadata(metadata);
                controller.executeOnMetadataChanged(metadata);
            }
        }
    }
}
