package network;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenneza.krishnawallpaper.JA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads baseUrl + each logo into the app's cache folder; when done, entry i of JA.localPaths is
 * logo i's file, so it stays index for index with interPackages. A logo that fails to download
 * keeps its entry, with no file behind it.
 */
public class LogoPreloadTask extends AsyncTask<Void, Void, ArrayList<String>> {

	final Activity activity;
	final ArrayList<String> logos;

	public LogoPreloadTask(Activity activity, ArrayList<String> logos) {
		this.activity = activity;
		this.logos = logos;
	}

	@Override
	protected ArrayList<String> doInBackground(Void... nothing) {
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < logos.size(); i++) {
			File file = new File(activity.getCacheDir(), "logo_" + i);
			// The path is added before the download, so a failed logo keeps its slot and indexes
			// stay aligned.
			paths.add(file.getAbsolutePath());
			try (InputStream in = new URL(JA.getInstance().baseUrl + logos.get(i)).openStream();
					FileOutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} catch (IOException e) {
				// Removes any partial file, so a failed logo's path has no file behind it.
				file.delete();
				e.printStackTrace();
			}
		}
		return paths;
	}

	@Override
	protected void onPostExecute(ArrayList<String> paths) {
		// Runs on the main thread. Clearing and then refilling replaces any earlier list outright.
		JA.getInstance().localPaths.clear();
		JA.getInstance().localPaths.addAll(paths);
	}
}
