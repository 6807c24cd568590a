/*
 * Shows a plain white list of names filled either from one server request or from a recursive scan
 * of local audio files, and plays a tapped row through the host activity's MediaController. A
 * subclass picks the server listing by setting method; with method null the fragment scans folder
 * instead. names feeds the adapter directly, and addresses runs beside it by position.
 */
package app.music.player.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.network.task.ApiRequestTask;

import com.lantavel.gitadarshan.onlinemp3.BaseActivity;
import com.lantavel.gitadarshan.utils.AppConfig;
import com.lantavel.gitadarshan.utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListingFragment extends Fragment {

    protected String method;
    /** Listed without a method: by default all storage. */
    protected File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile();
    /**
     * Parallel to names: row i plays addresses[i], which is null for a server row without url, so
     * that row shows but cannot play.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> addresses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        // The cast requires the host activity to be a BaseActivity.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (addresses.get(position) != null) {
                ((BaseActivity) getActivity()).mediaController.play(addresses.get(position), names.get(position));
            }
        });
        if (method == null) {
            addFiles(folder);
        } else {
            new ApiRequestTask((status, response, message) -> {
                try {
                    JSONArray rows = new JSONArray(response);
                    for (int i = 0; i < rows.length(); i++) {
                        names.add(rows.getJSONObject(i).getString("name"));
                        addresses.add(rows.getJSONObject(i).optString("url", null));
                    }
                    // The reply arrives on the main thread after the view was returned, so the
                    // adapter must be told the lists grew.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A failed request yields empty data, which is not an array, so its exception
                    // text is shown; so is any server message sent with non-array data.
                    Toast.makeText(list.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }, SessionManager.buildRequest(method, 0, "", AppConfig.userId, "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
        }
        return list;
    }

    private void addFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which then adds nothing.
        for (File file : files == null ? new File[0] : files) {
            // Walks subdirectories depth-first; a file counts only when some name precedes a
            // case-insensitive .mp3, .m4a, .ogg or .wav ending, so "Om.MP3" is added but ".mp3" is
            // not.
            if (file.isDirectory()) {
                addFiles(file);
            } else if (file.getName().matches("(?i).+\\.(mp3|m4a|ogg|wav)")) {
                names.add(file.getName());
                addresses.add(file.getPath());
            }
        }
    }
}
