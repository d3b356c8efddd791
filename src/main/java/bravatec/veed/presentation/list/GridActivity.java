/*
 * Runs the main screen: a splash with an enter button, then a one-column video list with a
 * navigation drawer, wrapped in interstitial ads. onCreate loads the interstitial and fetches the
 * remote Config; only once that resolves, falling back to defaults, does getVideos fetch the
 * random list. Its success posts message 0 so handleMessage shows the cookies dialog or the enter
 * button, and pressing enter shows the splash ad or goes straight to setPostSplashView. One
 * mInterstitialAd serves splash, list and exit ads; each show method swaps in its own AdListener,
 * and null means loading failed.
 */
package bravatec.veed.presentation.list;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import bravatec.veed.R;
import bravatec.veed.datamodel.Config;
import bravatec.veed.datamodel.Video;
import bravatec.veed.presentation.video.VideoActivity;
import bravatec.veed.restclient.RequestClient;
import bravatec.veed.util.AppiraterManager;
import bravatec.veed.util.CookiesManager;
import bravatec.veed.util.PreferencesManager;
import bravatec.veed.util.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main activity
 * 
 */
public class GridActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, Handler.Callback {

	/** Navigation drawer fields */
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private RecyclerView mRecyclerView;
	private String[] mMenu;
	/**
	 * The random list from the first fetch, kept as the fallback shown when a drawer category
	 * request fails or returns nothing.
	 */
	private List<Video> mVideoList;
	/**
	 * Null until the config request completes either way, so most readers check it first.
	 */
	private Config mConfig;
	protected Animation mEnterAnimation;

	protected Button mEnterButton;
	protected Handler mLoadingHandler;
	/**
	 * Counts every video click, including ones opened in an outside viewer.
	 */
	protected int mViewsCounter = 0;

	/**
	 * Listener for Splash AD, on the event 'onAdClosed' or 'onAdFailedToLoad',
	 * we show the list and request a new AD
	 */
	protected AdListener splashListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Whether the splash ad fails or closes, the list appears and a fresh ad is requested
			// for later list or exit ads.
			setPostSplashView();
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(interstitialRequest);
		}

		@Override
		public void onAdClosed() {
			setPostSplashView();
			// Puts back the listener that clears the ad on load failure, so later show calls see
			// null and skip.
			mInterstitialAd.setAdListener(previousListener);
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(interstitialRequest);
		}
	};

	/**
	 * Listener for List AD, on the event 'onAdClosed' or 'onAdFailedToLoad', we
	 * request a new AD
	 */
	protected AdListener onBackListener = new AdListener() {

		@Override
		public void onAdClosed() {
			// A closed or failed list ad triggers a new request, so the next return from a video
			// can have an ad ready.
			super.onAdClosed();
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(interstitialRequest);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(interstitialRequest);
		}
	};

	/**
	 * Listener for Exit AD, on the event 'onAdFailedToLoad' or 'onAdClosed', we
	 * inform to finish the activity
	 */
	protected AdListener exitListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// With no exit ad to show, the screen closes at once.
			finish();
			overrideTransition();
		}

		@Override
		public void onAdClosed() {
			// Posts message 200, which handleMessage turns into finish after 900 ms.
			mLoadingHandler.sendEmptyMessageDelayed(200, 900);
		}
	};

	/**
	 * Listener for initial request for AD
	 */
	protected AdListener previousListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.e("ERROR", "CODE" + errorCode);
			// Clearing the field sends every show method down its no-ad branch.
			mInterstitialAd = null;
		}
	};

	/**
	 * Shows the Splash AD, if there is one
	 */
	protected void showSplashAd() {
		// Null means the first ad failed to load. Then, or while the ad still loads, the list is
		// shown directly.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.setAdListener(splashListener);
			mInterstitialAd.show();
		} else {
			setPostSplashView();
		}
	}

	/**
	 * Shows the Exit AD, if there is one
	 */
	protected void showExitAd() {
		// Show the ad if one has loaded
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.setAdListener(exitListener);
			mInterstitialAd.show();
		} else {
			finish();
			overrideTransition();
		}
	}

	/**
	 * Shows the List AD, if there is one
	 */
	protected void showAd() {
		// Without a loaded ad, nothing happens and the list stays as it is.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.setAdListener(onBackListener);
			mInterstitialAd.show();
		}
	}

	/**
	 * Loads the initial AD
	 */
	protected void loadInterstitialAd() {

		// Prepare the Interstitial Ad
		mInterstitialAd = new InterstitialAd(this);
		// Insert the Ad Unit ID
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

		AdRequest interstitialRequest = new AdRequest.Builder().build();

		// Until a show method replaces this listener, a load failure clears the ad.
		mInterstitialAd.setAdListener(previousListener);

		// Begin loading your interstitial
		mInterstitialAd.loadAd(interstitialRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		// Put the header and title
		initializeHeader(getString(R.string.banner_text));
		// Set the screen for Analytics
		sendAnalyticsScreen("List");
		getSupportActionBar().hide();

		// When the flag is set, it is cleared and the screen closes before any setup runs.
		if (PreferencesManager.getInstance(this).isOpenFromRate()) {
			PreferencesManager.getInstance(this).setOpenFromRate(false);
			finish();
		} else {

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.string.drawer_open, R.string.drawer_close);

			mDrawerLayout.setDrawerListener(mDrawerToggle);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
					GravityCompat.START);

			// Load AD
			loadInterstitialAd();

			// Load the enter button
			mEnterButton = (Button) findViewById(R.id.enter_button);
			mEnterAnimation = AnimationUtils.loadAnimation(this,
					R.anim.slide_in);

			// A Handler made here delivers to handleMessage on the main thread: 0 after videos
			// load, 200 after the exit ad closes.
			mLoadingHandler = new Handler(this);
			// getVideos runs only after this request resolves, so mConfig is set before the enter
			// button can appear.
			RequestClient.getApiService().getConfig(
					new retrofit.Callback<Config>() {

						@Override
						public void success(Config configResponse,
								Response response) {
							mConfig = configResponse;
							getVideos();
						}

						@Override
						public void failure(RetrofitError error) {
							// If there was an error, use the default config
							mConfig = new Config();
							getVideos();
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// Only the drawer ListView registers this listener, so each click here is a menu choice.
		handleMenuClick(position);
	}

	public void handleItemClick(Video video) {
		// Increase the views counter
		mViewsCounter++;
		// URLs containing "youtube" play in VideoActivity and report back through
		// onActivityResult; any other URL goes to an outside viewer with no result.
		if (video.getUrl().contains("youtube")) {
			Intent intent = getVideoIntent(video);
			startActivityForResult(intent, 200);
		} else {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())));
		}
	}

	/**
	 * Handles the Drawer item click
	 * 
	 * @param position
	 *            The position clicked
	 */
	private void handleMenuClick(int position) {
		// Position 6 opens the store page without closing the drawer, position 5 shows locally
		// stored favourites, and any other entry requests the category sorted by getOrderCriteria.
		String option = mMenu[position];

		if (position == 6) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String
						.format(getString(R.string.appirator_market_url),
								getPackageName()))));

			} catch (ActivityNotFoundException ex) {
				// Thrown when no app can open the market URL; the click then does nothing.
				ex.printStackTrace();
			}
		} else {
			mDrawerLayout.closeDrawer(mDrawerList);
			setTitle(option);
			if (position == 5) {
				String favourites = PreferencesManager.getInstance(this)
						.getFavourites();

				// favourites holds a JSON array of objects with url, title, id and thumbnail
				// strings; an empty string shows an empty grid.
				if (!favourites.equals("")) {
					List<Video> videos = new ArrayList<Video>();
					JSONArray array;
					try {
						array = new JSONArray(favourites);
						for (int i = 0; i < array.length(); i++) {
							Video video = new Video();
							JSONObject json = array.getJSONObject(i);
							video.setUrl(json.getString("url"));
							video.setTitle(json.getString("title"));
							video.set_Id(json.getString("id"));
							video.setThumbnail(json.getString("thumbnail"));
							videos.add(video);
						}
					} catch (JSONException e) {
						// A malformed entry stops parsing there, and the videos parsed before it
						// are still shown.
						e.printStackTrace();
					}

					// Favourites are shown without the promoted item because updateVideos is not
					// used here.
					GridAdapter adapter = new GridAdapter(this, videos);
					mRecyclerView.setAdapter(adapter);
				} else {
					mRecyclerView.setAdapter(new GridAdapter(this,
							new ArrayList<Video>()));
				}
			} else {
				RequestClient
						.getApiService()
						.getCategory(getString(R.string.category),
								getOrderCriteria(option),
								new retrofit.Callback<List<Video>>() {

									@Override
									public void success(List<Video> videos,
											Response response) {
										if (videos != null && videos.size() > 0) {
											updateVideos(videos);
										} else {
											handleError();
										}
									}

									@Override
									public void failure(RetrofitError error) {
										handleError();
									}

									private void handleError() {
										// A failed or empty category shows the first random list
										// again, promoted item included.
										updateVideos(mVideoList);
									}
								});
			}
		}
	}

	/**
	 * Gets the order criteria for the Menu
	 * 
	 * @param option
	 *            The option clicked
	 * @return The order criteria
	 */
	private String getOrderCriteria(String option) {
		// Matches the option text against the category labels, ignoring case. For example, an
		// option equal to category_recents yields sortby_recents; anything unmatched falls back to
		// sortby_random.
		return option
				.equalsIgnoreCase(getString(R.string.category_generic)) ? getString(R.string.sortby_random)
				: option.equalsIgnoreCase(getString(R.string.category_recents)) ? getString(R.string.sortby_recents)
						: option.equalsIgnoreCase(getString(R.string.category_most_viewed)) ? getString(R.string.sortby_views)
								: option.equalsIgnoreCase(getString(R.string.category_most_shared)) ? getString(R.string.sortby_shares)
										: option.equalsIgnoreCase(getString(R.string.category_users_favourites)) ? getString(R.string.sortby_likes)
												: getString(R.string.sortby_random);
	}

	@Override
	public void onClick(View v) {
		if (v == mEnterButton) {
			// No null check is needed because the listener is attached in showEnterButton, which
			// only runs after the config request resolved.
			if (mConfig.isShowSplashAd()) {
				showSplashAd();
			} else {
				setPostSplashView();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// mMenu is set only in setUpView, so during the splash, back never tries to close the
		// drawer.
		if (mDrawerLayout != null && mMenu != null
				&& mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		} else {
			// The exit ad is skipped only when config turns it off; with no config yet, showExitAd
			// runs and finishes at once if no ad is loaded.
			if (mConfig != null && !mConfig.isShowExitAd()) {
				finish();
				overrideTransition();
			} else {
				showExitAd();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for each return from VideoActivity. With the default appiraterViews of 3, the third
		// click brings the rating prompt if AppiraterManager agrees; other returns fall to the
		// list ad unless config turns it off.
		if (mConfig != null && mConfig.isShowAppirater()
				&& mViewsCounter == mConfig.getAppiraterViews()
				&& AppiraterManager.shouldRateApp(this)) {
			AppiraterManager.rateApp(this);
		} else if (mConfig == null || mConfig.isShowListAd()) {
			showAd();
		}

	}

	/**
	 * This method set up all the views and Navigation Drawers
	 */
	protected void setUpView() {
		// Swaps the splash for the drawer layout and builds the drawer menu and grid from
		// mVideoList, which getVideos set before the enter button appeared.
		findViewById(R.id.splash_screen).setVisibility(View.GONE);
		findViewById(R.id.drawer_layout).setVisibility(View.VISIBLE);
		mEnterButton.setVisibility(View.GONE);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		getSupportActionBar().show();
		mMenu = getResources().getStringArray(R.array.navigation_drawer_options);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mMenu));
		mDrawerList.setOnItemClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
		mRecyclerView.setHasFixedSize(true);
		// A span count of 1 lays the grid out as a single column.
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
		mRecyclerView.addItemDecoration(new GridItemDecorator(this));
		updateVideos(mVideoList);

	}

	/**
	 * Sets the header and the title of the page
	 * 
	 * @param title
	 *            The title
	 */
	protected void initializeHeader(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Without a toolbar in the layout, the activity's default action bar is used.
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		setTitle(title);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Home button toggles the navigation drawer
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	protected Intent getVideoIntent(Video video) {
		Intent intent = new Intent(this, VideoActivity.class);
		intent.putExtra("videoID", video.get_Id());
		intent.putExtra("videoThumbnail", video.getThumbnail());
		intent.putExtra("videoTitle", video.getTitle());
		intent.putExtra("videoUrl", video.getUrl());
		return intent;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 200 comes from exitListener; any other code, 0 from getVideos, ends the loading phase.
		if (msg.what == 200) {
			// Finish the activity from the Exit AD page
			finish();
			overrideTransition();
		} else {
			if (CookiesManager.shouldShowDialog(this)) {
				CookiesManager.showDialog(this);
			} else {
				showEnterButton();
			}
		}
		// Returning false also passes the message to the Handler's own handleMessage, which does
		// nothing for a plain Handler.
		return false;
	}

	public void showEnterButton() {
		// Set the Enter Button view
		mEnterButton.setOnClickListener(this);
		mEnterButton.startAnimation(mEnterAnimation);
		mEnterButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the view again AFTER going through the Splash AD
	 */
	protected void setPostSplashView() {
		setUpView();
		loadBannerAd();
		// With no config, the drawer stays closed.
		if (mConfig != null && mConfig.isShowMenu()) {
			mDrawerLayout.openDrawer(mDrawerList);
		}
	}

	private void getVideos() {
		// Get the videos using a web service
		RequestClient.getApiService().getCategory(getString(R.string.category),
				getString(R.string.sortby_random),
				new retrofit.Callback<List<Video>>() {
					@Override
					public void success(List<Video> videos, Response response) {
						// An empty list counts as an error, so the loading handler is never
						// signalled without videos.
						if (videos != null && videos.size() > 0) {
							mVideoList = videos;
							mLoadingHandler.sendEmptyMessage(0);
						} else {
							handleError();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						handleError();

					}

					private void handleError() {
						// In case there was an error
						Snackbar.make(findViewById(R.id.layout_parent),
								R.string.snackbar_error, Snackbar.LENGTH_LONG)
								.setDuration(Snackbar.LENGTH_INDEFINITE)
								.setAction(R.string.snackbar_error_retry,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												getVideos();

											}
										})
								.setActionTextColor(getResources().getColor(R.color.primary))
								.show();
					}

				});
	}

	/**
	 * Updates and adds dynamically the videos to the list
	 * 
	 * @param videoList
	 *            The list of videos
	 */
	private void updateVideos(List<Video> videoList) {
		// Copying keeps the promoted item out of mVideoList, so each call adds it once. A null
		// list or missing RecyclerView throws NullPointerException, which is caught, leaving the
		// grid unchanged.
		List<Video> sortedList = new ArrayList<Video>();
		sortedList.addAll(videoList);
		try {
			addPromotedItem(sortedList);
			GridAdapter adapter = new GridAdapter(this, sortedList);
			mRecyclerView.setAdapter(adapter);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}

	}

	private void addPromotedItem(List<Video> videoList) {
		if (mConfig != null && mConfig.getPromotedAppLink() != null) {
			Video video = new Video();
			video.setThumbnail(mConfig.getPromotedAppThumb());
			video.setTitle(mConfig.getPromotedAppName());
			video.setUrl(mConfig.getPromotedAppLink());
			// Index 0 puts the promoted entry first in the grid.
			videoList.add(0, video);
		}
	}
}
