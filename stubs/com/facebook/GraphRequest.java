/*
 * Stand-in for the Facebook SDK's GraphRequest: a real HTTP request of a Graph API path, with its
 * parameters and the access token as the query, against the base URL in the system property
 * facebook.graph.url (by default the Graph API's). The callback runs on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final String DEFAULT_GRAPH_URL = "https://graph.facebook.com";

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private GraphResponse executeAndWait() {
        // Only this stub takes the base URL from a system property; the Facebook SDK builds its
        // own host and adds an API version to the path.
        Uri.Builder uri = Uri.parse(System.getProperty("facebook.graph.url", DEFAULT_GRAPH_URL) + graphPath).buildUpon();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
            }
        }
        if (accessToken != null) {
            uri.appendQueryParameter("access_token", accessToken.getToken());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setRequestMethod(httpMethod.name());
            int status = connection.getResponseCode();
            boolean ok = status < HttpURLConnection.HTTP_BAD_REQUEST;
            String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
            return new GraphResponse(body, ok);
        } catch (IOException e) {
            // A network failure gives a failed response whose text is the exception, whereas the
            // Facebook SDK reports such a failure as a FacebookRequestError through getError.
            return new GraphResponse(String.valueOf(e), false);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
