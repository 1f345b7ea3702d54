/*
 * Runs the examination screen. onCreate reads the rows, sizes the bar steps and starts the walking
 * thread with a handler bound to this activity; the thread and handler then drive the fields
 * below. The back button and the finish button both go through onBackPressed, which asks for
 * confirmation during the walk and otherwise closes with the result. onDestroy stops the thread
 * whatever state it is in.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.adapter.ExamineListAdapter;

import java.util.ArrayList;

/**
 * Self-examination of an air conditioner, started by AirconExamineClickListener (request 1100)
 * with the fault rows that AirconSettingActivity.buildExamineItems read from the controller
 * ("exmine_datas", ExamineItem rows whose icon is status_error or status_normal).
 * ExamineThread walks the rows and ExamineHandler shows each one: the bar advances stepsPerItem
 * steps per row and is topped up to 100 after the last one. At the end the list shows only the
 * faulty rows. The result returned under "exmine_result" is true when the walk finished without
 * a fault.
 */
public class AppalianceExmineActivity extends Activity implements View.OnClickListener {
	/**
	 * Replaced by the intent's rows in onCreate; stays empty when the extra is missing.
	 */
	ArrayList examineItems = new ArrayList();
	/**
	 * Backs the list adapter, so rows appear as they are added here.
	 */
	ArrayList displayItems = new ArrayList();
	/**
	 * A pass needs this to be empty at the end.
	 */
	ArrayList errorItems = new ArrayList();
	ArrayList okItems = new ArrayList();
	ExamineListAdapter examineAdapter = null;
	ExamineListAdapter resultAdapter = null;
	ExamineThread examineThread = null;

	/**
	 * View references, null until onCreate binds them.
	 */
	ListView examineList = null;
	ProgressBar progressBar = null;
	TextView progressNumberText = null;
	View progressView = null;
	TextView countText = null;
	TextView itemNameText = null;
	TextView statusText = null;
	View examiningLayout = null;
	View resultLayout = null;
	View resultPanel = null;
	TextView totalText = null;
	TextView errorCountText = null;
	TextView okCountText = null;
	Button finishButton = null;
	View headerView = null;
	View statusBar = null;
	ImageView statusImage = null;
	TextView resultText = null;

	int lastPosition = 0;
	int progressValue = 0;
	/** Row being walked by the thread; it reaches examineItems.size() on the top-up pass. */
	int currentIndex = 0;
	/** Bar steps sent so far, counted by the thread. */
	int progressAccumulator = 0;
	/** Bar steps per row, so that the rows fill most of the bar (37 rows give 2 each). */
	int stepsPerItem = 1;
	/**
	 * Volatile so a write on one thread is seen at once on another; isRunning is set in onCreate
	 * and cleared when a stop is confirmed.
	 */
	volatile boolean isAdding = false;
	volatile boolean isFinished = false;
	volatile boolean isRunning = false;
	private boolean examineStopped = false;

	/**
	 * Called by StopExamineClickListener once the thread has ended: a stopped examination closes
	 * the screen with a result that is not a pass.
	 */
	static void setExamineStopped(AppalianceExmineActivity activity, boolean stopped) {
		// Set before finishing, so finishWithResult sees the stop and returns a fail.
		activity.examineStopped = stopped;
		if (stopped) {
			activity.isRunning = false;
			activity.finishWithResult();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appaliance_exmine);

		// A missing extra leaves the empty default list, so the walk has nothing to show.
		ArrayList items = (ArrayList) getIntent().getSerializableExtra("exmine_datas");
		if (items != null) {
			examineItems = items;
		}
		if (examineItems.size() > 0) {
			// Computed as 100 / size, at least 1. For example, 3 rows give 33 steps each (99, then
			// topped up to 100), and 150 rows give 0, raised to 1.
			stepsPerItem = Math.max(1, 100 / examineItems.size());
		}

		headerView = findViewById(R.id.exmine_header);
		examiningLayout = findViewById(R.id.exmine_examining_layout);
		progressView = findViewById(R.id.exmine_progress_view);
		progressNumberText = (TextView) findViewById(R.id.exmine_progress_number);
		countText = (TextView) findViewById(R.id.exmine_count_text);
		progressBar = (ProgressBar) findViewById(R.id.exmine_progress_bar);
		statusText = (TextView) findViewById(R.id.exmine_status_text);
		itemNameText = (TextView) findViewById(R.id.exmine_item_name);
		resultLayout = findViewById(R.id.exmine_result_layout);
		statusImage = (ImageView) findViewById(R.id.exmine_status_image);
		resultText = (TextView) findViewById(R.id.exmine_result_text);
		statusBar = findViewById(R.id.exmine_status_bar);
		resultPanel = findViewById(R.id.exmine_result_panel);
		totalText = (TextView) findViewById(R.id.exmine_total_text);
		errorCountText = (TextView) findViewById(R.id.exmine_error_count);
		okCountText = (TextView) findViewById(R.id.exmine_ok_count);
		examineList = (ListView) findViewById(R.id.exmine_list);
		finishButton = (Button) findViewById(R.id.exmine_finish_button);
		finishButton.setOnClickListener(this);

		progressBar.setMax(100);
		progressBar.setProgress(0);
		examineAdapter = new ExamineListAdapter(this, displayItems);
		examineList.setAdapter(examineAdapter);

		// Set before the thread starts, so a back press from the first moment asks whether to
		// stop.
		isRunning = true;
		examineThread = new ExamineThread(this, new ExamineHandler(this));
		examineThread.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exmine_finish_button) {
			// The finish button shares the back button's path, so it too asks while the walk runs.
			onBackPressed();
		}
	}

	/**
	 * While the walk runs, asks whether to stop it; afterwards closes with the result.
	 */
	@Override
	public void onBackPressed() {
		if (isRunning && !isFinished) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.exmine_stop_tips)
					.setPositiveButton(android.R.string.ok, new StopExamineClickListener(this))
					.setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
					.show();
		} else {
			finishWithResult();
		}
	}

	void finishWithResult() {
		Intent data = new Intent();
		// Fails for a stopped walk, an unfinished one or any faulty row. RESULT_OK is sent in
		// every case, so the caller must read the flag.
		data.putExtra("exmine_result", isFinished && !examineStopped && errorItems.isEmpty());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (examineThread != null) {
			// stopRunning tells the loop to end, and interrupt wakes the thread if it is sleeping
			// or waiting.
			examineThread.stopRunning();
			examineThread.interrupt();
		}
	}
}
