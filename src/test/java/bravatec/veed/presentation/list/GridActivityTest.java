/*
 * Runs the list screen end to end under Robolectric against a local API server on port 8080,
 * started once for the class. Tests that need a failing network stop it and start it again.
 * Helpers launch the screen, wait with settle, read the list by binding each position into a fresh
 * view holder, and pick drawer options by position. Dialogs are found as the latest one
 * Robolectric recorded, and the Ads and Analytics log tags count banner requests and tracked
 * screens.
 */
package bravatec.veed.presentation.list;

import static bravatec.veed.Launch.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import bravatec.veed.R;
import bravatec.veed.presentation.video.VideoActivity;
import bravatec.veed.util.AppiraterManager;
import bravatec.veed.util.PreferencesManager;
import bravatec.veed.util.view.BaseActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {
	/**
	 * Title of the promoted app that the config puts first in the list.
	 */
	private static final String PROMOTED = "Veed Cartoons";
	private static final String CAT = "Cat meets cucumber";
	private static final String CAT_URL = "https://www.youtube.com/watch?v=catcucumber1";
	private static final String STORE = "market://details?id=bravatec.veed";
	/**
	 * Shared by all tests; any test that stops it must start it again before ending.
	 */
	private static HttpServer sServer;

	@BeforeClass
	public static void startServer() throws IOException {
		sServer = ApiServer.start(8080);
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop(0);
	}

	private final PreferencesManager mPreferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());

	private static GridActivity launch() {
		return Robolectric.buildActivity(GridActivity.class).setup().get();
	}

	private static void waitForEnter(GridActivity activity) {
		View enter = activity.findViewById(R.id.enter_button);
		// settle stops early once Enter is visible; the assert then fails if Enter never showed.
		settle(activity, () -> enter.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, enter.getVisibility());
	}

	/** Launches with the cookies accepted and presses Enter while an ad still loads. */
	private GridActivity enter() {
		mPreferences.setCookiesAccepted(true);
		GridActivity activity = launch();
		waitForEnter(activity);
		// Ad loads report back through a task posted to the main looper, which has not run yet
		// when Enter is clicked.
		activity.loadInterstitialAd();
		activity.findViewById(R.id.enter_button).performClick();
		return activity;
	}

	private static GridAdapter.VideoHolder item(GridActivity activity, int position) {
		RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		GridAdapter adapter = (GridAdapter) recycler.getAdapter();
		// Binds a fresh holder instead of reading laid-out children, so positions off screen can
		// be read too.
		GridAdapter.VideoHolder holder = adapter.onCreateViewHolder(recycler, 0);
		adapter.onBindViewHolder(holder, position);
		return holder;
	}

	private static List<String> titles(GridActivity activity) {
		List<String> titles = new ArrayList<String>();
		RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
			titles.add(String.valueOf(item(activity, i).title.getText()));
		}
		return titles;
	}

	private static Intent tap(GridActivity activity, String title) {
		item(activity, titles(activity).indexOf(title)).layout.performClick();
		// This is null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Picks a drawer option and waits for the list to change. */
	private static void menu(GridActivity activity, int position) {
		RecyclerView.Adapter<?> before = ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, position, 0);
		// An option swaps in a new adapter once its data arrives, so the wait compares adapter
		// identity with the one before the click.
		settle(activity, () -> ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter() != before);
	}

	private static boolean drawerOpen(GridActivity activity) {
		return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.left_drawer));
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		// Runs what the button posted, such as the dialog's dismissal, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastScreen() {
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
		// The last Analytics log line is the most recent screen view, and it ends in that screen's
		// name.
		return hits.get(hits.size() - 1).msg;
	}

	@Test
	public void loadingShowsCookieNoticeOnceThenEnter() {
		GridActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
		assertEquals("Funny videos", activity.getTitle());
		assertFalse(activity.getSupportActionBar().isShowing());
		assertTrue(lastScreen().endsWith(": List"));

		settle(activity, () -> dialog() != null);
		AlertDialog notice = dialog();
		assertFalse(shadowOf(notice).isCancelable());
		assertEquals(View.GONE, activity.findViewById(R.id.enter_button).getVisibility());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.enter_button).getVisibility());

		// A second launch, with cookies now accepted, shows Enter without a new dialog, so the
		// latest dialog is still the first notice.
		waitForEnter(launch());
		assertSame(notice, dialog());
	}

	@Test
	public void failedLoadShowsIndefiniteSnackbarWhoseRetryAsksAgain() throws IOException {
		// With the server stopped, the config call fails and a snackbar with a retry action
		// appears.
		sServer.stop(0);
		GridActivity activity = launch();
		settle(activity, () -> activity.findViewById(android.support.design.R.id.snackbar_action) != null);
		// Ten seconds of looper time pass and the snackbar is still there, so it is indefinite
		// rather than timed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
		assertEquals(activity.getString(R.string.snackbar_error), message.getText().toString());

		sServer = ApiServer.start(8080);
		activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
		settle(activity, () -> dialog() != null);
		// The notice returns after the retry because acceptance was never stored in this test.
		press(DialogInterface.BUTTON_POSITIVE);
		activity.findViewById(R.id.enter_button).performClick();
		// The default config promotes no app
		assertEquals(5, titles(activity).size());
		assertFalse(titles(activity).contains(PROMOTED));
	}

	@Test
	public void enterShowsListWithPromotedAppFirstAndOpenMenu() {
		GridActivity activity = enter();
		assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_layout).getVisibility());
		assertTrue(activity.getSupportActionBar().isShowing());
		// Of the seven options, the tests use position 2 for most viewed, 3 for most shared, 5 for
		// favourites and 6 for rating.
		assertEquals(7, ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter().getCount());
		assertTrue(drawerOpen(activity));
		assertEquals(PROMOTED, titles(activity).get(0));
		// Five videos plus the promoted app.
		assertEquals(6, titles(activity).size());
		assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void browseSortsByTheOptionAndFallsBackToFirstList() throws IOException {
		GridActivity activity = enter();
		List<String> first = titles(activity);
		menu(activity, 2);
		assertEquals("Most viewed", activity.getTitle());
		// The promoted app stays first under every sort order.
		assertEquals("[" + PROMOTED + ", Baby laughing at paper, " + CAT + "]", titles(activity).subList(0, 3).toString());
		assertFalse(drawerOpen(activity));
		menu(activity, 1);
		assertEquals("[" + PROMOTED + ", Dog on a skateboard, Goat screaming like a man]", titles(activity).subList(0, 3).toString());

		sServer.stop(0);
		try {
			// With the server down, the title still changes but the list shown is the first one
			// again.
			menu(activity, 3);
			assertEquals("Most shared", activity.getTitle());
			assertEquals(first, titles(activity));
		} finally {
			// Restarts the server for later tests whether or not the asserts pass.
			startServer();
		}
	}

	@Test
	public void closedSplashAdShowsListOnceThoughTheNextAdFails() throws ReflectiveOperationException {
		mPreferences.setCookiesAccepted(true);
		GridActivity activity = launch();
		waitForEnter(activity);
		activity.loadInterstitialAd();
		// As showSplashAd leaves a loaded ad, which the stand-in never serves
		Field ad = BaseActivity.class.getDeclaredField("mInterstitialAd");
		ad.setAccessible(true);
		((InterstitialAd) ad.get(activity)).setAdListener(activity.splashListener);
		activity.splashListener.onAdClosed();
		for (int i = 0; i < 9; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// One banner request, as the list is set up once
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
	}

	@Test
	public void favouritesListStoredVideosUpToABreak() {
		GridActivity activity = enter();
		String video = "{'url':'u','id':'1','thumbnail':'t','title':";
		// org.json accepts single quotes. The third entry has no url or id, and listing stops
		// there, so Three never shows.
		mPreferences.setFavourites("[" + video + "'One'}," + video + "'Two'},{'title':'Broken'}," + video + "'Three'}]");
		menu(activity, 5);
		assertEquals("My favourites", activity.getTitle());
		assertEquals("[One, Two]", titles(activity).toString());

		// An empty string, the value when nothing was stored, gives an empty list rather than an
		// error.
		mPreferences.setFavourites("");
		menu(activity, 5);
		assertEquals(0, titles(activity).size());
	}

	@Test
	public void tapOpensVideoScreenOrViewerAndCountsViews() {
		GridActivity activity = enter();
		Intent video = tap(activity, CAT);
		// videoScreenPlaysAndAddsFavouriteOnce reads its extras
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());

		// The promoted app opens its store page with a referrer instead of the video screen.
		Intent viewer = tap(activity, PROMOTED);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("market://details?id=bravatec.veed.cartoons&referrer=utm_source%3Dveed", viewer.getDataString());
		// Both taps count as views, whether they open a video or the store.
		assertEquals(2, activity.mViewsCounter);
	}

	@Test
	public void videoScreenPlaysAndAddsFavouriteOnce() {
		GridActivity grid = enter();
		Intent intent = tap(grid, CAT);
		// Two fresh screens with two clicks each try four additions, yet the id check leaves one
		// entry.
		for (int i = 0; i < 2; i++) {
			VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
			assertEquals(CAT, ((TextView) video.findViewById(R.id.video_title)).getText().toString());
			assertEquals(CAT_URL, shadowOf((WebView) video.findViewById(R.id.video_player)).getLastLoadedUrl());
			assertTrue(lastScreen().endsWith(": Video"));
			video.findViewById(R.id.favourite_button).performClick();
			video.findViewById(R.id.favourite_button).performClick();
		}
		menu(grid, 5);
		// The list reads url, title, id and thumbnail of each favourite
		assertEquals("[" + CAT + "]", titles(grid).toString());
	}

	@Test
	public void ratingPromptOnTheConfiguredReturnUntilAnswered() {
		GridActivity activity = enter();
		for (int views = 1; views <= 3; views++) {
			// Each return from the video screen counts toward the prompt; with the configured
			// count, it shows only on the second return.
			shadowOf(activity).receiveResult(tap(activity, CAT), Activity.RESULT_CANCELED, null);
			assertEquals(views == 2, dialog() != null && dialog().isShowing());
			if (dialog() != null) {
				// Cancelling, unlike either button, leaves rateAnswered unset, so shouldRateApp
				// still holds.
				dialog().cancel();
			}
		}
		assertTrue(AppiraterManager.shouldRateApp(activity));

		AppiraterManager.rateApp(activity);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(AppiraterManager.shouldRateApp(activity));

		// Reset so that the negative button is checked on its own.
		mPreferences.setRateAnswered(false);
		AppiraterManager.rateApp(activity);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(AppiraterManager.shouldRateApp(activity));
	}

	@Test
	public void rateFromMenuOpensStorePage() {
		GridActivity activity = enter();
		((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 6, 0);
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backClosesDrawerThenFinishesAndHomeTogglesDrawer() {
		GridActivity activity = enter();
		// The home item toggles the drawer, which Enter left open.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(activity, () -> !drawerOpen(activity));
		assertFalse(drawerOpen(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(activity, () -> drawerOpen(activity));
		assertTrue(drawerOpen(activity));

		activity.onBackPressed();
		settle(activity, () -> !drawerOpen(activity));
		assertFalse(drawerOpen(activity));
		assertFalse(activity.isFinishing());

		// Once the exit ad closes, the screen finishes after a delay: not yet at 850 ms, but done
		// by 950 ms.
		activity.exitListener.onAdClosed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());

		GridActivity other = enter();
		// The first back closes the drawer that Enter opened, and the second finishes the screen.
		other.onBackPressed();
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}

	@Test
	public void openFromRateClearsFlagAndFinishes() {
		mPreferences.setOpenFromRate(true);
		// With openFromRate set, creation alone finishes the screen and clears the flag, so a
		// launch from the rating notification closes at once.
		assertTrue(Robolectric.buildActivity(GridActivity.class).create().get().isFinishing());
		assertFalse(mPreferences.isOpenFromRate());
	}
}
