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

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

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
	private final Deque<Activity> mScreens = new ArrayDeque<Activity>();

	@Test
	public void run() throws Exception {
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (text.equals("back")) {
			screen.onBackPressed();
		} else if (dialog == null || !dialog.isShowing() || !click(dialog.getWindow().getDecorView(), text)) {
			if (!click(screen.getWindow().getDecorView(), text)) {
				System.out.println("nothing shows \"" + text + "\"");
			}
		}
		settle();
		Intent started = shadowOf(screen).getNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			mScreens.push(Robolectric.buildActivity(VideoActivity.class, started).setup().get());
		} else if (started != null) {
			System.out.println("opens " + started.getData());
		}
		if (mScreens.peek().isFinishing() && mScreens.size() > 1) {
			Activity video = mScreens.pop();
			shadowOf(mScreens.peek()).receiveResult(video.getIntent(), Activity.RESULT_CANCELED, null);
		}
	}

	private boolean click(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (text.equals(String.valueOf(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()))) {
			for (View target = view; target != null; target = (View) target.getParent()) {
				if (target.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) target.getParent();
					int position = list.getPositionForView(target);
					return list.performItemClick(target, position, list.getItemIdAtPosition(position));
				}
				if (target.hasOnClickListeners()) {
					return target.performClick();
				}
				if (!(target.getParent() instanceof View)) {
					break;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private void print(String step) {
		settle();
		Activity screen = mScreens.peek();
		StringBuilder out = new StringBuilder("== after " + step + ": " + screen.getClass().getSimpleName()
				+ (screen.isFinishing() ? " (finished)" : "") + " \"" + screen.getTitle() + "\"\n");
		texts(screen.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("-- dialog\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		System.out.print(out);
	}

	private void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE || view.getParent() instanceof DrawerLayout
				&& ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity != Gravity.NO_GRAVITY
				&& !((DrawerLayout) view.getParent()).isDrawerVisible(view)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Lets the requests finish and the screen draw, which runs the drawer's animation. */
	private void settle() {
		View screen = mScreens.peek().getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			screen.draw(canvas);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
