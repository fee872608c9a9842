/*
 * Stand-in for the Facebook SDK's CallbackManager: hands the result of a Facebook screen to the
 * callback registered for its request code. An "error" extra makes onError, RESULT_OK onSuccess,
 * any other result onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public static final String EXTRA_ERROR = "error";

    /**
     * Makes a callback's success value from the screen's result intent.
     */
    public interface ResultReader<T> {
        T read(Intent data);
    }

    private interface ResultHandler {
        void handle(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public <T> void registerCallback(int requestCode, final FacebookCallback<T> callback, final ResultReader<T> reader) {
        handlers.put(requestCode, new ResultHandler() {
            @Override
            public void handle(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(reader.read(data));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
