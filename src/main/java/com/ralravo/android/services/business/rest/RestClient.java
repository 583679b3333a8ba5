package com.ralravo.android.services.business.rest;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.services.business.api.InitializationApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The one Retrofit service of the app and the callback that hands its answers to a
 * ResponseHandler on the main thread.
 */
public final class RestClient {

	/** The header that carries the signed-in consumer's session token. */
	public static final String SESSION_TOKEN_HEADER = "X-Session-Token";

	/** Paths are relative to the base URL; the signed-in consumer's token goes in the header. */
	public interface RestService {
		@GET
		Call<JsonObject> get(@Url String path, @Header(SESSION_TOKEN_HEADER) String token,
				@QueryMap Map<String, String> query);

		@POST
		Call<JsonObject> post(@Url String path, @Header(SESSION_TOKEN_HEADER) String token,
				@QueryMap Map<String, String> query, @Body JsonObject body);
	}

	private static final Gson GSON = new Gson();
	private static RestService service;
	private static String serviceBaseUrl;

	private RestClient() {
	}

	/** The service for the current base URL, built again when the setting changes. */
	public static synchronized RestService service() {
		String baseUrl = InitializationApi.getInstance().getBaseUrl();
		if (service == null || !baseUrl.equals(serviceBaseUrl)) {
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			service = new Retrofit.Builder().baseUrl(baseUrl)
					.addConverterFactory(GsonConverterFactory.create(GSON))
					.callbackExecutor(new Executor() {
						@Override
						public void execute(Runnable command) {
							mainHandler.post(command);
						}
					}).build().create(RestService.class);
			serviceBaseUrl = baseUrl;
		}
		return service;
	}

	public static String token() {
		return ConsumerAccountContext.getInstance().getSessionToken();
	}

	/** The query of every call: the consumer's location when it is known. */
	public static Map<String, String> query(Location location) {
		Map<String, String> query = new HashMap<>();
		if (location != null) {
			query.put("lat", String.valueOf(location.getLatitude()));
			query.put("lng", String.valueOf(location.getLongitude()));
		}
		return query;
	}

	/** The query of a listing: the consumer's location and the search text when there is one. */
	public static Map<String, String> query(Location location, String search) {
		Map<String, String> query = query(location);
		if (search != null) {
			query.put("search", search);
		}
		return query;
	}

	/** Parses a JSON answer into the response class. */
	public static <T extends RestApiResult> T parse(JsonObject json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	/**
	 * Runs the call and delivers its answer: a 2xx body parsed into the response class, an
	 * error body parsed as JSON, or the failure.
	 */
	public static void enqueue(Call<JsonObject> call, final Class<? extends RestApiResult> type,
			final ResponseHandler handler) {
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				if (response.isSuccessful()) {
					handler.onSuccess(parse(response.body(), type), response.body());
					return;
				}
				ResponseBody errorBody = response.errorBody();
				try {
					handler.onError(errorBody, new JSONObject(errorBody.string()));
				} catch (Exception e) {
					handler.onFailure(call, e);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				handler.onFailure(call, t);
			}
		});
	}
}
