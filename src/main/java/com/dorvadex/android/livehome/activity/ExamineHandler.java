/*
 * Turns the string-tagged messages posted by ExamineThread into screen updates on the handler's
 * thread. "add start" reveals the item at arg1 in the shown list and moves the progress bar one
 * step. "add completed" refreshes the list, scrolls to the last shown row and clears isAdding.
 * "exmine completed" sets the bar to 100, switches to the result layout and colours it green or
 * red, depending on whether any error items were collected.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.adapter.ExamineListAdapter;
import com.dorvadex.android.livehome.model.ExamineItem;

class ExamineHandler extends Handler {
	final AppalianceExmineActivity activity;

	ExamineHandler(AppalianceExmineActivity exmine) {
		activity = exmine;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		// Every message must carry a "message" string in its data. Without one, message is null
		// and the equals call below throws.
		String message = bundle.getString("message");
		if (message.equals("add completed")) {
			activity.examineAdapter.notifyDataSetChanged();
			activity.examineList.smoothScrollToPosition(activity.lastPosition);
			activity.isAdding = false;
		} else if (message.equals("add start")) {
			int position = msg.arg1;
			activity.isAdding = true;
			// The worker sends several "add start" messages for the same position, so this check
			// keeps an item from being inserted more than once. Top-up messages leave arg1 at 0,
			// which points at the first item.
			if (!activity.displayItems
					.contains(activity.examineItems.get(position))) {
				activity.displayItems.add(position,
						activity.examineItems.get(position));
			}
			// "add completed" scrolls to this index, the last row shown so far.
			activity.lastPosition = activity.displayItems.size() - 1;
			// The bar's own value is read back and raised by one, so each "add start" is exactly
			// one step. For example, a stepsPerItem of 3 moves the bar 3 per item.
			activity.progressValue = activity.progressBar.getProgress();
			activity.progressValue++;
			activity.progressBar.setProgress(activity.progressValue);
			activity.progressNumberText.setText("" + activity.progressValue);
			activity.progressNumberText.setTextSize(50);
			activity.progressView.setVisibility(View.VISIBLE);
			activity.statusText.setText(R.string.appaliance_examining_now);
			activity.itemNameText.setText(((ExamineItem) activity.displayItems.get(position))
					.getDescription());
			// The count follows the items; the top-up steps after the last item keep moving the
			// bar toward 100 without changing it.
			if (activity.currentIndex < activity.examineItems.size()) {
				activity.countText.setText((position + 1) + "/" + activity.examineItems.size());
			}
		} else if (message.equals("exmine completed")) {
			// The bar is forced to 100 here, whatever the step messages reached.
			activity.progressBar.setProgress(100);
			activity.progressNumberText.setText("100");
			activity.countText.setText("");
			activity.itemNameText.setText("");
			activity.statusText.setText("");
			activity.isFinished = true;
			activity.isRunning = false;
			// The in-progress list is emptied before the result view is shown.
			activity.displayItems.clear();
			activity.examineAdapter.notifyDataSetChanged();
			activity.resultPanel.setVisibility(View.VISIBLE);
			activity.totalText.setText("" + activity.examineItems.size());
			activity.errorCountText.setText("" + activity.errorItems.size());
			// ok = items minus errors, e.g. 37 items with 3 errors gives 34.
			activity.okCountText.setText(""
					+ (activity.examineItems.size() - activity.errorItems.size()));
			activity.examiningLayout.setVisibility(View.GONE);
			activity.resultLayout.setVisibility(View.VISIBLE);
			// With no errors, everything is shown in green. Otherwise it is shown in red and the
			// list is swapped to an adapter over errorItems, so only the failed checks remain
			// listed.
			if (activity.errorItems.size() == 0) {
				activity.finishButton.setBackgroundResource(R.color.safe_green);
				activity.finishButton.setText(R.string.exmine_finish);
				activity.headerView.setBackgroundResource(R.color.safe_green);
				activity.statusBar.setVisibility(View.VISIBLE);
				activity.statusBar
						.setBackgroundResource(R.color.safe_green);
				activity.statusImage
						.setBackgroundResource(R.drawable.exmine_complete);
				activity.resultText.setText(R.string.no_error);
			} else {
				activity.finishButton.setBackgroundResource(R.color.error_red);
				activity.finishButton.setText(R.string.exmine_finish);
				activity.headerView.setBackgroundResource(R.color.error_red);
				activity.statusBar.setVisibility(View.VISIBLE);
				activity.statusBar
						.setBackgroundResource(R.color.error_red);
				activity.statusImage
						.setBackgroundResource(R.drawable.exmine_warning);
				activity.resultText.setText(R.string.if_error_call_service);
				activity.resultAdapter = new ExamineListAdapter(activity,
						activity.errorItems);
				activity.examineList.setAdapter(activity.resultAdapter);
				activity.resultAdapter.notifyDataSetChanged();
			}
		}
	}
}
