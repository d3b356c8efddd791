/*
 * Builds one Retrofit service for the two API calls on first use and hands that same instance to
 * every later caller. Both calls are asynchronous and deliver their result to the given callback.
 */
package bravatec.veed.restclient;

import bravatec.veed.R;
import bravatec.veed.VideosGraciososApplication;
import bravatec.veed.datamodel.Config;
import bravatec.veed.datamodel.Video;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Client of the REST API at the address of R.string.api_url.
 */
public class RequestClient {

	public interface ApiService {
		@GET("/config")
		void getConfig(Callback<Config> callback);

		@GET("/videos")
		void getCategory(@Query("category") String category,
				@Query("sort") String sort, Callback<List<Video>> callback);
	}

	private static ApiService mApiService;

	public static ApiService getApiService() {
		// The service is created lazily from the application's string resource, so the application
		// instance must exist before the first call.
		if (mApiService == null) {
			mApiService = new RestAdapter.Builder()
					.setEndpoint(VideosGraciososApplication.getInstance().getString(R.string.api_url))
					.build().create(ApiService.class);
		}
		return mApiService;
	}
}
