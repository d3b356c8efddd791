/*
 * Keeps a stack of live activities, and each tap goes to the top one: it clicks the first shown
 * view whose text or description matches, or presses back, then settles the looper and reads the
 * outcome. An explicit started intent pushes a video screen built from it, an implicit one is only
 * printed, and a finishing screen is popped with a cancelled result sent to the screen beneath.
 * The local server is stopped even if a step throws.
 */
package bravatec.veed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import bravatec.veed.presentation.list.GridActivity;
import bravatec.veed.presentation.video.VideoActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * The start: runs the app against the API replacement and prints what the screen shows. Taps are
 * given as -Dtaps=text,text,back (a shown text or a button's description) and made in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class Launch {
	/**
	 * The top is the screen taps go to; it is never empty, since the list screen is pushed first
	 * and the last screen is never popped.
	 */
	private final Deque<Activity> mScreens = new ArrayDeque<Activity>();

	@Test
	public void run() throws IOException {
		HttpServer server = ApiServer.start(8080);
		try {
			mScreens.push(Robolectric.buildActivity(GridActivity.class).setup().get());
			print("start");
			for (String tap : System.getProperty("taps", "").split(",")) {
				if (!tap.trim().isEmpty()) {
					tap(tap.trim());
					print(tap.trim());
				}
			}
		} finally {
			server.stop(0);
		}
	}

	private void tap(String text) {
		Activity screen = mScreens.peek();
		if (text.equals("back")) {
			screen.onBackPressed();
		} else {
			click(text);
		}
		// Lets posted work and animations run before the code looks for a started activity or a
		// finishing screen.
		settle(screen, () -> false);
		Intent started = shadowOf(screen).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			mScreens.push(Robolectric.buildActivity(VideoActivity.class, started).setup().get());
		} else if (started != null) {
			System.out.println("opens " + started.getData());
		} else if (screen.isFinishing() && mScreens.size() > 1) {
			mScreens.pop();
			// Delivers the result the screen beneath would get on return, so its return handling
			// runs, as on a device.
			shadowOf(mScreens.peek()).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
		}
	}

	private void click(String text) {
		for (View view : shown()) {
			// Walks from a matching view up through its parents until one handles the click. A
			// child of an AdapterView gets an item click at its position; otherwise the first
			// ancestor with a click listener is clicked.
			for (View target = view; text.equals(text(view)) && target.getParent() instanceof View;
					target = (View) target.getParent()) {
				if (target.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) target.getParent();
					list.performItemClick(target, list.getPositionForView(target), 0);
					return;
				} else if (target.hasOnClickListeners()) {
					target.performClick();
					return;
				}
			}
		}
		System.out.println("nothing shows \"" + text + "\"");
	}

	private void print(String step) {
		Activity screen = mScreens.peek();
		settle(screen, () -> false);
		System.out.println("== after " + step + ": " + screen.getClass().getSimpleName()
				+ (screen.isFinishing() ? " (finished)" : "") + " \"" + screen.getTitle() + "\"");
		for (View view : shown()) {
			System.out.println("  " + text(view));
		}
	}

	/** The views that show a text or a description, a showing dialog's first. */
	private List<View> shown() {
		List<View> views = new ArrayList<View>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// Dialog views go first, so a text shown in both the dialog and the screen hits the
			// dialog.
			collect(dialog.getWindow().getDecorView(), views);
		}
		collect(mScreens.peek().getWindow().getDecorView(), views);
		return views;
	}

	private static void collect(View view, List<View> views) {
		// Skips hidden views and, inside a DrawerLayout, any child with a gravity (a drawer) that
		// isn't visible, together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE || view.getParent() instanceof DrawerLayout
				&& ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != Gravity.NO_GRAVITY
				&& !((DrawerLayout) view.getParent()).isDrawerVisible(view)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0 || view.getContentDescription() != null) {
			views.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), views);
		}
	}

	private static String text(View view) {
		return String.valueOf(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription());
	}

	/**
	 * Runs the main looper and draws the screen (which runs the drawer's animation) until done
	 * holds, for about 2 s at most.
	 */
	public static void settle(Activity activity, BooleanSupplier done) {
		View screen = activity.getWindow().getDecorView();
		// Up to 30 rounds of 50 ms looper time plus a 30 ms real sleep: at most 1.5 s of looper
		// time and about 0.9 s of wall time, plus drawing.
		for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Drawing onto a throwaway bitmap runs the draw pass; each side is at least 1 because
			// createBitmap rejects a zero width or height.
			screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()),
					Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
