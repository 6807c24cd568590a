/*
 * Posts one request body to AppConfig.serverUrl off the main thread and passes the reply's status,
 * data and message strings to a listener. The listener's onStart runs before the network work and
 * onComplete after it, both on the main thread through AsyncTask's callbacks. Any failure, from
 * connecting to JSON parsing, becomes status "0", empty data and the exception text as message.
 */
package app.core.network.task;

import android.os.AsyncTask;

import app.core.network.listener.ApiRequestListener;

import com.lantavel.gitadarshan.utils.AppConfig;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class ApiRequestTask extends AsyncTask<Void, Void, String[]> {

    private final ApiRequestListener listener;
    private final String request;

    public ApiRequestTask(ApiRequestListener listener, String request) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        try {
            URLConnection connection = new URL(AppConfig.serverUrl).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            // The \A delimiter makes next() return the whole body as one token, which must parse
            // as a single JSON object.
            JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            // optString gives "" for a missing key and the JSON text for a nested object or array,
            // which is how data carries lists.
            return new String[]{answer.optString("status"), answer.optString("data"), answer.optString("message")};
        } catch (Exception e) {
            return new String[]{"0", "", e.toString()};
        }
    }

    @Override
    protected void onPostExecute(String[] answer) {
        listener.onComplete(answer[0], answer[1], answer[2]);
    }
}
