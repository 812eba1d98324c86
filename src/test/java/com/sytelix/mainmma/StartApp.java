/*
 * Runs as one JUnit method that drives the app. It starts the server, then reaches each screen by
 * taking the intent the current activity started and building the activity class that intent
 * names. next() waits with main-looper idling and real sleeps, activityClass resolves the intent's
 * component by name, and print walks the view tree depth-first and writes out the visible text.
 */
package com.sytelix.mainmma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import conference.ConferenceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: the conference server replacement, then
 * MyApplication, SplashActivity and the activity that it starts, whose text is printed and whose
 * picture is written to target/start-screen.png. With -Demail= and -Dpassword= it signs in on
 * that screen and shows the next one. An example, not a test: `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConferenceServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = next(splash);
        String email = System.getProperty("email");
        // Sign-in is tried only when an email property is given and the splash led to
        // SignInActivity. A missing password property becomes an empty string.
        if (email != null && screen instanceof SignInActivity) {
            ((EditText) screen.findViewById(R.id.email_edittext)).setText(email);
            ((EditText) screen.findViewById(R.id.password_edittext)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.sign_in_button).performClick();
            Activity home = next(screen);
            // If signing in starts nothing within the wait, the sign-in screen itself is printed
            // and drawn.
            screen = home == null ? screen : home;
        }
        print(screen.getWindow().getDecorView());
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The native graphics mode set on the
        // class gives the drawing real pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The target directory must already exist, because FileOutputStream does not create parent
        // directories.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
    }

    /** The activity that this one starts, created as Android would; null if it starts none in 10 s. */
    private static Activity next(Activity activity) throws InterruptedException {
        // Up to 100 rounds of idling and 100 ms sleeps. Peeking leaves the intent in the queue for
        // the get call below.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Activity next = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // About two more seconds of idling and sleeping let the work the new activity posts run
        // before it is returned.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name a component. An intent with only an action has a null
            // component, and this line then throws NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text comes before the hint: an empty field that has a hint prints the hint in
            // brackets, and a blank result is not printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.trim().isEmpty()) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
