/*
 * Shows one video from the title, url, id and thumbnail carried as intent extras, plays the url in
 * a JavaScript-enabled WebView and logs a screen view. Its button adds those four extras as one
 * JSON object to the favourites string in preferences, which the list's favourites option reads
 * back.
 */
package bravatec.veed.presentation.video;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import bravatec.veed.R;
import bravatec.veed.util.PreferencesManager;
import bravatec.veed.util.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a video of the list and lets the user keep it among the favourites
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		sendAnalyticsScreen("Video");
		((TextView) findViewById(R.id.video_title)).setText(getIntent()
				.getStringExtra("videoTitle"));
		WebView player = (WebView) findViewById(R.id.video_player);
		player.getSettings().setJavaScriptEnabled(true);
		player.loadUrl(getIntent().getStringExtra("videoUrl"));
		findViewById(R.id.favourite_button).setOnClickListener(this);
	}

	/**
	 * Adds the video to the favourites, unless its id is there already
	 */
	@Override
	public void onClick(View v) {
		PreferencesManager preferences = PreferencesManager.getInstance(this);
		String id = getIntent().getStringExtra("videoID");
		try {
			// An empty stored value means no favourites yet, so it is parsed as an empty array
			// instead of failing.
			JSONArray favourites = new JSONArray(preferences.getFavourites()
					.equals("") ? "[]" : preferences.getFavourites());
			for (int i = 0; i < favourites.length(); i++) {
				// Duplicates are matched by id alone, so a second tap, even from a new instance of
				// this screen, stores nothing.
				if (id.equals(favourites.getJSONObject(i).getString("id"))) {
					return;
				}
			}
			JSONObject video = new JSONObject();
			video.put("url", getIntent().getStringExtra("videoUrl"));
			video.put("title", getIntent().getStringExtra("videoTitle"));
			video.put("id", id);
			video.put("thumbnail", getIntent().getStringExtra("videoThumbnail"));
			// JSONArray.put appends and returns the same array, so the whole list is written back
			// as one string.
			preferences.setFavourites(favourites.put(video).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
