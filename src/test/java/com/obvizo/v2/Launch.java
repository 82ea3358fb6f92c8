package com.obvizo.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The README's start command: runs the app under Robolectric, its host here, as Android would
 * start it from its launcher (with the "url" extra of a push or deep link when -Durl=… is given),
 * against the backend stand-in; then prints the front screen's activity and texts and saves its
 * picture as target/screens/<n>.png. Not a test: it runs only when named (-Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MediaSessionStandIn.ShadowSessionControls.class, MediaSessionStandIn.ShadowSessionController.class,
        MediaSessionStandIn.ShadowSession.class})
public class Launch {

    private Backend mBackend;
    // Bound for the sound screens, as Android binds the music service (the host lacks it).
    private Object mMusicService;

    @Before
    public void startBackend() throws Exception {
        // The data folder is resolved against the working directory, so the command runs from the
        // project root.
        mBackend = Backend.start(18080, new File("stubs/backend/data"));
        // Bound before the app starts, so a sound screen opened at launch finds the service.
        mMusicService = MediaSessionStandIn.bindMusicService();
    }

    @After
    public void stopBackend() {
        // Stopping frees the port for the next run.
        mBackend.stop();
    }

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String url = System.getProperty("url");
        // An empty -Durl= counts as no link.
        if (url != null && !url.isEmpty()) {
            intent.putExtra("url", url);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), SplashscreenActivity.class);
        // The splash screen is the launcher entry, so the app goes through its normal start before
        // the front screen is read.
        Activity front = new AppRunner().start(intent);
        System.out.println("Front activity: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Texts on screen:" + texts);
        System.out.println("Picture: " + save(root));
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view's whole subtree is skipped, visible children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the listing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static File save(View root) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        // The number is the folder's file count + 1: with three files there, the picture is saved
        // as 4.png. Every file in the folder counts, whatever its name.
        File file = new File(dir, (dir.list().length + 1) + ".png");
        // Sized from the laid-out root. createBitmap refuses a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless. The quality argument does not change the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
