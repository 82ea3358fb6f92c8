package com.obvizo.v2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import backend.Backend;

/**
 * Runs the app against the backend stand-in, serving a copy of stubs/backend/data that a test may
 * change first (settings()/saveSettings()), and starts it from its launcher as Android would.
 * The app's singletons live in statics that Robolectric keeps from one test to the next: they
 * are cleared before each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final String[] SINGLETONS = {
            "com.obvizo.v2.core.data.content.DataManager",
            "com.obvizo.v2.core.data.links.GBLinksManager",
            "com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory",
            "com.obvizo.v2.core.common.utils.network.GBNetworkManager",
            "com.obvizo.v2.core.roots.elements.ElementsFactoryManager",
            "com.obvizo.v2.core.users.data.GBApiUserManager",
            "com.obvizo.v2.core.users.data.GBAppApiUser",
            "com.obvizo.v2.core.couponing.data.GBCouponingApiManager",
            "com.obvizo.v2.core.loyalty.data.LoyaltyManager",
            "com.obvizo.v2.core.data.stats.StatsManager",
            "com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager",
            "com.obvizo.v2.core.data.downloads.GBDownloadManager",
            "com.obvizo.v2.core.searchv4.data.RecentSearchManager",
            "com.obvizo.v2.core.chat.data.GBChatApiManager",
    };

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    protected File mDataDir;
    protected Backend mBackend;
    protected final AppRunner mApp = new AppRunner();

    @Before
    public void setUpBackend() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                // Every static field typed as the class itself is set to null, so the next
                // instance() builds a new object. Statics of other types keep their values from
                // earlier tests.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Settings keeps its state apart from the classes above and has its own reset.
        Settings.reset();
        // The test's temporary folder is deleted after each test, so a file one test changes never
        // reaches the next.
        mDataDir = mTemp.newFolder("data");
        Path from = new File("stubs/backend/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk gives a directory before its contents, so the target directory exists
            // before its files are copied.
            for (Path path : (Iterable<Path>) files::iterator) {
                // The first path is the root itself. It relativizes to the empty path and resolves
                // to mDataDir.
                Path to = mDataDir.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        mBackend = Backend.start(18080, mDataDir);
    }

    @After
    public void stopBackend() {
        // This also runs after a test that stopped the backend itself, so stop() is then called
        // twice.
        mBackend.stop();
    }

    /** The settings that the stand-in serves, to change before saveSettings(). */
    protected ObjectNode settings() throws IOException {
        // The file is read fresh each time. A change reaches the app only once saveSettings writes
        // it back before the app downloads it.
        return (ObjectNode) new ObjectMapper().readTree(new File(mDataDir, "settings.json"));
    }

    protected void saveSettings(ObjectNode settings) throws IOException {
        new ObjectMapper().writeValue(new File(mDataDir, "settings.json"), settings);
    }

    /** The settings node of the root browsing mode: gbsettings.root. */
    protected static ObjectNode root(ObjectNode settings) {
        // path() never returns null. A missing node is a MissingNode, and the cast then throws
        // ClassCastException.
        return (ObjectNode) settings.path("gbsettings").path("root");
    }

    /** Starts the app from its launcher, with the url a push or a deep link gives (or null). */
    protected Activity startApp(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(RuntimeEnvironment.getApplication(), SplashscreenActivity.class);
        if (url != null) {
            // Passing the url as an extra is how a push or deep link reaches the launcher.
            intent.putExtra("url", url);
        }
        return mApp.start(intent);
    }

    /** The texts shown by the visible views of the activity, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            // Empty texts are left out, so the list holds only words that are shown.
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The visible views of the given type under root. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // An INVISIBLE or GONE view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
