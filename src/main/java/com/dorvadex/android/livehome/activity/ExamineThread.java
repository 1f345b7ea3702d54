/*
 * A worker thread that walks the activity's examineItems, sorting each item into errorItems or
 * okItems by its status icon. It paces the UI by posting string-tagged messages to the given
 * handler, which ExamineHandler turns into list and progress updates. One extra pass after the
 * last item tops the progress up and posts "exmine completed".
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.model.ExamineItem;

class ExamineThread extends Thread {
	final AppalianceExmineActivity activity;
	boolean running;
	Handler handler;

	public ExamineThread(AppalianceExmineActivity exmine, Handler exminehandler) {
		activity = exmine;
		handler = exminehandler;
		running = false;
		running = true;
	}

	private Message createMessage(String content) {
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", content);
		message.setData(bundle);
		return message;
	}

	/**
	 * The flag is checked only at the start of each pass, so the current item's messages still
	 * finish before the thread stops.
	 */
	public void stopRunning() {
		running = false;
	}

	@Override
	public void run() {
		try {
			activity.currentIndex = 0;
			// Runs size+1 passes. The final pass, where currentIndex equals size, handles no item
			// and finishes the run.
			for (; activity.currentIndex < (activity.examineItems.size() + 1) && running; activity.currentIndex++) {
				sleep(100);
				// update progress for each item
				activity.progressAccumulator = activity.progressAccumulator
						+ activity.stepsPerItem;

				if (activity.currentIndex == activity.examineItems.size()) {
					// Sends 100 minus the accumulator as extra "add start" messages. For example,
					// an accumulator of 84 gives 16.
					for (int j = 0; j < 100
							- activity.progressAccumulator; j++) {
						sleep(10);
						Message message = createMessage("add start");
						handler.sendMessage(message);
					}
					activity.progressAccumulator = 100;
					Message message = createMessage("exmine completed");
					handler.sendMessage(message);
				} else {
					ExamineItem examineItem = (ExamineItem) activity.examineItems
							.get(activity.currentIndex);
					// save item status
					if (examineItem.getStatusIcon() == R.drawable.status_error) {
						activity.errorItems.add(examineItem);
					} else {
						activity.okItems.add(examineItem);
					}
					// One "add start" per step, 50 ms apart, each carrying this item's index in
					// arg1.
					for (int i = 0; i < activity.stepsPerItem; i++) {
						sleep(50);
						Message message = createMessage("add start");
						message.arg1 = activity.currentIndex;
						handler.sendMessage(message);
						activity.isAdding = true;
					}
					Message message = createMessage("add completed");
					message.arg1 = activity.currentIndex;
					handler.sendMessage(message);
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the run without a completion message.
			System.out.println("InterruptedException");
		}
	}
}
