/*
 * Tries to reach the selected appliance over its own Wi‑Fi network. If a scan result for its id
 * exists, it checks up to ten times, one second apart, reconnecting to that result until the
 * device link is up. It then opens local control with the gateway IP. Status codes go to
 * actionHandler along the way; with no scan result only 106 is sent. controlThread is cleared in
 * both branches.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Log;

import com.dorvadex.android.livehome.t.WifiHelper;

class ApplianceScanTask implements Runnable {
	final ApplianceListActivity activity;
	final int applianceType;

	ApplianceScanTask(ApplianceListActivity applianceactivity, int i) {
		activity = applianceactivity;
		applianceType = i;
	}

	@Override
	public void run() {
		if (WifiHelper.getInstance((Context) null).findAvailableScanResult(
				activity.selectedApplianceId) != null) {
			activity.actionHandler.sendEmptyMessage(122);
			int tryCount = 10;
			// Leaving the resumed state also ends the loop. tryCount is then still above zero, so
			// 123 is not sent.
			while (tryCount > 0 && activity.isResumed) {
				tryCount--;
				if (WifiHelper.getInstance((Context) null).isConnectedToDevice()) {
					String gatewayIP = WifiHelper.getInstance((Context) null)
							.getGatewayIp();
					activity.openApplianceControl(applianceType,
							activity.selectedApplianceId, "local",
							activity.selectedApplianceModel, gatewayIP);
					activity.actionHandler.sendEmptyMessage(124);
					break;
				} else {
					// The scan result is looked up again on each round, so a device that drops out
					// of the scan is simply not reconnected this round.
					activity.actionHandler.sendEmptyMessage(125);
					ScanResult result = WifiHelper.getInstance((Context) null)
							.findAvailableScanResult(
									activity.selectedApplianceId);
					if (result != null)
						WifiHelper.getInstance((Context) null).connect(result);
					try {
						// Gives the connection a second to settle before the next check. An
						// interrupt is only logged and the loop goes on.
						Thread.sleep(1000);
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}

			if (null != activity.offlineDialog) {
				activity.offlineDialog.dismiss();
				activity.offlineDialog = null;
			}

			if (0 == tryCount) {
				// all connection attempts used up
				activity.actionHandler.sendEmptyMessage(123);

				Log.d("ApplianceListActivity",
						"=====scanResult error on appliance==========");
			}

			activity.dismissLoading();
		} else {
			activity.actionHandler.sendEmptyMessage(106);
		}

		activity.controlThread = null;
	}
}
