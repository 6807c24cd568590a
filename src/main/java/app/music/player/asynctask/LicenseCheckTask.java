/*
 * Asks the server about a licence, sending only the method and the app's package name, and reduces
 * the reply to a code for a LicenseCallback. A status of "1" must carry a JSON object whose
 * update_enabled, version_code and update_info are copied into AppConfig before the callback gets
 * code "1". Any other status gives code "-2" when the data is exactly "-2", else "-1".
 */
package app.music.player.asynctask;

import android.content.Context;

import app.core.network.listener.ApiRequestListener;
import app.core.network.task.ApiRequestTask;
import app.music.player.interfaces.LicenseCallback;

import com.lantavel.gitadarshan.utils.AppConfig;
import com.lantavel.gitadarshan.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseCheckTask extends ApiRequestTask {

    public LicenseCheckTask(Context context, LicenseCallback callback) {
        super(new ApiRequestListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(String status, String response, String message) {
                // Failed requests arrive as status "0" with empty data, so they report "-1" with
                // the exception text.
                if (!status.equals("1")) {
                    callback.onEnd(status, response.equals("-2") ? "-2" : "-1", message);
                    return;
                }
                try {
                    JSONObject licence = new JSONObject(response);
                    AppConfig.isUpdateEnabled = licence.getBoolean("update_enabled");
                    AppConfig.latestVersionCode = licence.getString("version_code");
                    AppConfig.updateInfo = licence.getString("update_info");
                    callback.onEnd(status, "1", message);
                } catch (JSONException e) {
                    callback.onEnd(status, "-1", message);
                }
            }
        }, SessionManager.buildRequest("check_license", 0, "", "", "", "", "", "", "", "", context.getPackageName(), "", "", "", "", "", "", null));
    }
}
