// Stand-in for Google Play services' GoogleApiClient: a client of the APIs it is built with.
// Nothing has to be reached, so connect() connects at once and reports onConnected to the callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete class with a private constructor here, unlike Play services, where GoogleApiClient is
 * abstract.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<Api> apis;
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		apis = new ArrayList<Api>(builder.apis);
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
	}

	/** The context the client was built with; the location API reaches Android through it. */
	public Context getContext() {
		return context;
	}

	/** True while connected and built with the given API. */
	public boolean hasConnectedApi(Api api) {
		return connected && apis.contains(api);
	}

	/** Reports onConnected (with a null hint) to each callback, on the calling thread. */
	public void connect() {
		if (connected) {
			return;
		}
		connected = true;
		for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
			// This runs inside connect(), so onConnected comes before connect() returns; Play
			// services connects in the background and calls back later.
			c.onConnected(null);
		}
	}

	public void disconnect() {
		connected = false;
	}

	public static final class Builder {
		private final Context context;
		private final List<Api> apis = new ArrayList<Api>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/** Kept for the callers' sake only: connecting cannot fail here. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
