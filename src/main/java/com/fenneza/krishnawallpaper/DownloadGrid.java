/*
 * Lists app.downloadedFiles, which lives in the shared JA instance, so the grid and the viewer
 * read one list and a position means the same file in both. onCreate loads the list, builds the
 * adapter over it and passes a tapped position on as the "INDEX" extra. The static refreshHandler
 * lets another screen ask this one to reload the list and redraw after a file is deleted.
 */
package com.fenneza.krishnawallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Grid of the downloaded wallpapers; a tap opens the full-screen viewer at that file.
 */
public class DownloadGrid extends Activity {

	/**
	 * Message 1, sent by DownloadImageActivity after a delete, reloads the list and refreshes the
	 * grid.
	 */
	static Handler refreshHandler;

	JA app = JA.getInstance();
	DownloadAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The screen reuses the activity_main layout and hides its downloads entry here.
		findViewById(R.id.download_list).setVisibility(View.GONE);
		// On this screen the menu icon only closes the grid and goes back.
		findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The list must be filled before the adapter is set, because getCount reads its size
		// straight away.
		app.loadDownloadedFiles();
		adapter = new DownloadAdapter();
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DownloadGrid.this, DownloadImageActivity.class);
				intent.putExtra("INDEX", position);
				startActivity(intent);
			}
		});

		// Each onCreate replaces the static handler, so only the most recently created grid gets
		// refresh messages; before the first onCreate the field is null.
		refreshHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					app.loadDownloadedFiles();
					adapter.notifyDataSetChanged();
				}
				// Returning false leaves the message unhandled, so Handler's own handleMessage
				// also runs.
				return false;
			}
		});
	}

	/**
	 * The adapter keeps no copy: count, items and pictures all read app.downloadedFiles, so a
	 * reload followed by notifyDataSetChanged is enough to show the new list.
	 */
	class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return app.downloadedFiles.size();
		}

		@Override
		public Object getItem(int index) {
			return app.downloadedFiles.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.main_list_item, parent, false);
				// The ad slot is hidden only when a cell is first inflated; recycled cells keep it
				// hidden.
				view.findViewById(R.id.ads_layout).setVisibility(View.GONE);
			}
			ImageView image = (ImageView) view.findViewById(R.id.image);
			Glide.with(DownloadGrid.this).load(new File(app.downloadedFiles.get(index))).centerCrop().into(image);
			return view;
		}
	}
}
