/*
 * Drives BindingActivity's appliance binding flow on the thread that owns this Handler: each
 * integer message code either updates views or launches one background task, and those tasks post
 * further codes back here. Each task is kept in a thread field of the activity and started only
 * when that field is null, so a repeated message does not start a second copy while one is still
 * recorded. Messages that arrive while the activity is paused are dropped without any effect. Many
 * view changes are gated on activity.step, so a message for another screen only moves state flags.
 */
package com.dorvadex.android.livehome.activity;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.u.AppStateUtil;
import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.model.DeviceEntry;
import com.dorvadex.android.livehome.util.ToastUtil;

class BindingActivityHandler
  extends Handler
{
  final BindingActivity activity;
  BindingActivityHandler(BindingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // Only codes 10 (scan_result) and 128 (the command reply fields) read this bundle; every other
    // code ignores it.
    Bundle data = msg.getData();
    if(!activity.isPaused) 
    {
      switch (msg.what) 
      {
      // A router connection success does nothing itself and forwards to code 22, the online-status
      // verification.
      case 20:
    	Log.d("BindingActivity", "MSG_CONNECT_ROUTER_SUCCEED");
    	sendEmptyMessage(22);
        break;

      case 1:
    	Log.d("BindingActivity", "MSG_GET_BIND_STATUS");
    	// 修改字体颜色
        if(3 == activity.step) {
        	activity.hintText.setTextColor(activity.getResources().getColor(R.color.black));
        }
        
        // Offline mode skips the server query and goes straight to layout 4. Otherwise
        // BindStatusRunnable runs and answers with code 3 whether or not the appliance turned out
        // to be bound.
        if(activity.offlineMode) 
        {
        	activity.setLayout(4);
        }
        else 
        {
        	if(activity.cdnThread == null) 
            {
        		activity.cdnThread = new Thread(new BindStatusRunnable(this));
        		activity.cdnThread.start();
            }
        }
        break;
        
      case 2:
    	Log.d("BindingActivity", "MSG_GET_BIND_STATUS_SUCCEED");
        // In offline mode the Wi-Fi scan check is skipped and code 4 starts the online-status poll
        // directly.
        if(activity.offlineMode) 
        {
          Log.d("BindingActivity", " don't need check WifiSSID, offlinelogin = " + activity.offlineMode);
          sendEmptyMessage(4);
        }
        else 
        {
        	if(activity.scanThread == null) 
        	{
        		activity.scanThread = new Thread(new BindStatusSuccessTask(this));
        		activity.scanThread.start();
        	}
        }
        break;

      case 3:
    	Log.d("BindingActivity", "MSG_GET_BIND_STATUS_FAIL");
        // The failure path runs BindStatusFailTask in routerThread, its own field, so it can run
        // alongside a success task in scanThread.
        if(activity.routerThread == null) 
        {
        	activity.routerThread = new Thread(new BindStatusFailTask(this));
        	activity.routerThread.start();
        }
        break;
        
      case 28:
    	Log.d("BindingActivity", "MSG_GET_ROUTER_STATUS");
        // The loading dialog is shown only on step 1, but the router check in
        // ConnectRouterWifiTask runs from any step.
        if(1 == activity.step) 
        {
        	activity.showLoading(R.string.bind_verify_wifi_password);
        }
        
        if(activity.barCodeCheckThread == null) 
        {
        	activity.barCodeCheckThread = new Thread(new ConnectRouterWifiTask(this));
        	activity.barCodeCheckThread.start();
        }
        break;
        
      case 30:
    	Log.d("BindingActivity", "MSG_GET_ROUTER_STATUS_FAIL");
        if(1 == activity.step) 
        {
        	activity.adviceText.setText(R.string.bind_connect_router_fail);
        }
        activity.dismissLoading();
        break;
        
      case 29:
    	Log.d("BindingActivity", "MSG_GET_ROUTER_STATUS_SUCCEED");
        // The Wi-Fi name and the statically held savedPassword are persisted only after the router
        // check succeeds, and only if dataHelper exists; the screen then moves to layout 2.
        if(activity.dataHelper != null) 
        {
        	activity.dataHelper.saveWifiName(activity.wifiName);
        	activity.dataHelper.saveWifiPassword(BindingActivity.savedPassword);
        }
        activity.dismissLoading();
        activity.setLayout(2);
        break;
        
      case 13:
    	Log.d("BindingActivity", "MSG_GET_MODULE_MODEL");

    	// Bind type 3 reads the barcode from the appliance itself through BarcodeFetchRunnable.
    	// Every other type looks it up in pendingDevices on this thread.
    	if(activity.bindType == 3) 
        {
          if(activity.queryModuleThread == null) 
          {
              activity.queryModuleThread = new Thread(new BarcodeFetchRunnable(this));
              activity.queryModuleThread.start();
          }
      	}
    	else
    	{
    		String barCode = "";
            int len = activity.pendingDevices.size();
            // The loop does not stop at the first match, so with duplicate ids the last matching
            // entry's barcode wins. If no id matches, barCode stays empty and code 15 is posted.
            for(int i = 0; i < len; i++) 
            {
            	DeviceEntry dev = (DeviceEntry)activity.pendingDevices.get(i);
                if(dev.getApplianceId().equalsIgnoreCase(activity.applianceId)) 
                {
                  barCode = dev.getBarCode();
                }
            }
            
            if(!barCode.equals(""))
            {
              activity.applianceModel = barCode;
              Log.d("BindingActivity", "barCode = " + activity.applianceModel);
              sendEmptyMessage(14);
            }
            else 
            {
            	sendEmptyMessage(15);
            }
    	}
        break;
        
      case 14:
    	Log.d("BindingActivity", "MSG_GET_MODULE_MODEL_SUCCEED");
        // Fills the model field and enables the next button. Code 15, by contrast, only logs and
        // leaves the button as it was.
        activity.applianceModelInput.setText(activity.applianceModel);
        activity.nextButton.setEnabled(true);
        break;
        
      case 15:
    	Log.d("BindingActivity", "MSG_GET_MODULE_MODEL_FAIL");
        break;
        
      case 34:
    	Log.d("BindingActivity", "MSG_GET_ONLINE_STATUS_FROM_CDN");
        // Configuration is started in mode 0 with no address, unlike the mode 3 access-point
        // restart in BarcodeFetchRunnable, and WaitDeviceTask then runs in bindWaitThread.
        activity.startConfigModuleThread(0, activity.applianceId, null, activity.deviceTypeCode);
        if(activity.bindWaitThread == null) 
        {
        	activity.bindWaitThread = new Thread(new WaitDeviceTask(this));
        	activity.bindWaitThread.start();
        }
        break;

      case 17:
    	Log.d("BindingActivity", "MSG_CONFIG_MODULE_SUCCEED");
        
        // A config success counts only on step 5. It marks the appliance configured, ticks the
        // config image and continues with code 19 to reconnect the router; on other steps the
        // message is ignored.
        if(5 == activity.step) 
        {
          activity.isApplianceConfigured = true;
          activity.configApplianceText.setTextColor(activity.getResources().getColor(R.color.black));
          activity.configOkImage.setVisibility(View.VISIBLE);
          activity.configOkImage.setBackgroundResource(R.drawable.icon_passok);
          activity.switchToOnlineText.setTextColor(activity.getResources().getColor(R.color.black));
          sendEmptyMessage(19);
        }
        break;

      case 18:
    	Log.d("BindingActivity", "MSG_CONFIG_MODULE_FAIL");
        if(5 == activity.step) 
        {
        	activity.configOkImage.setVisibility(View.VISIBLE);
        	activity.configOkImage.setBackgroundResource(R.drawable.icon_passwrong);
          
	        // With isDestroyed set, the advice says AP binding is not allowed and the button keeps
	        // its text. Otherwise it offers the a_step label; both cases re-enable the button.
	        if(activity.isDestroyed) 
	        {
	        	activity.adviceText.setText(R.string.bind_not_allowed_ap_binding);
	        }
	        else 
	        {
	        	activity.adviceText.setText(R.string.bind_config_appliance_fail);
	        	activity.nextButton.setText(R.string.a_step);
	        }
        	activity.nextButton.setEnabled(true);
        }
        break;
				
      case 10:
    	Log.d("BindingActivity", "MSG_CONNECT_MODULE");
    	// 修改字体颜色
        if(5 == activity.step) 
        {
        	activity.configApplianceText.setTextColor(activity.getResources().getColor(R.color.black));
        }
        
        // The access point to join arrives as the scan_result parcelable from the bundle.
        // ConnectApplianceApRunnable answers with 11 on success or 12 on failure.
        ScanResult result = (ScanResult)data.getParcelable("scan_result");
        if(activity.configWifiThread == null) 
        {
        	activity.configWifiThread = new Thread(new ConnectApplianceApRunnable(this, result));
        	activity.configWifiThread.start();
        }
        break;
        
      case 11:
    	Log.d("BindingActivity", "MSG_CONNECT_MODULE_SUCCEED");
        // Only step 5 moves on to configuring the device (code 16); a connect success on any other
        // step is dropped.
        if(5 ==  activity.step) 
        {
          sendEmptyMessage(16);
        }
        break;

      case 16:
    	Log.d("BindingActivity", "MSG_CONFIG_DEVICE");
        if(5 ==  activity.step) 
        {
        	activity.configApplianceText.setTextColor(activity.getResources().getColor(R.color.black));
        }
        
        if(activity.cancelThread == null) 
        {
        	// ConfigDeviceRunnable is kept in the field named cancelThread and answers with 17 or
        	// 18.
        	activity.cancelThread = new Thread(new ConfigDeviceRunnable(this));
        	activity.cancelThread.start();
        }
        break;
        
      case 12:
    	  Log.d("BindingActivity", "MSG_CONNECT_MODULE_FAIL");
    	  
          if(5 ==  activity.step) 
          {
        	activity.configOkImage.setVisibility(View.VISIBLE);
        	activity.configOkImage.setBackgroundResource(R.drawable.icon_passwrong);
        	
        	activity.adviceText.setText(R.string.bind_config_appliance_fail);
        	activity.nextButton.setText(R.string.a_step);
        	activity.nextButton.setEnabled(true);
          }
          
        break;
        
      case 19:
    	  Log.d("BindingActivity", "MSG_CONNECT_ROUTER");
        
    	// isRegisterDone is cleared before ReconnectRouterTask starts; code 21 sets it again when
    	// the router connection fails.
    	activity.isRegisterDone = false;
        if(activity.registerCdnThread == null) 
        {
        	activity.registerCdnThread = new Thread(new ReconnectRouterTask(this));
        	activity.registerCdnThread.start();
        }
        break;
        
      case 21:
    	Log.d("BindingActivity", "MSG_CONNECT_ROUTER_FAIL");
    	activity.isRegisterDone = true;
    	activity.adviceText.setText(R.string.bind_connect_route_fail);
    	activity.nextButton.setText(R.string.a_step);
    	activity.nextButton.setEnabled(true);
        break;
        
      case 25:
    	Log.d("BindingActivity", "MSG_SEND_BIND_INFO");
    	// 修改字体颜色
          if(5 ==  activity.step) 
          {
        	activity.registerApplianceText.setTextColor(activity.getResources().getColor(R.color.black));
          }
        
        
        activity.isBindSucceeded = false;
        // Offline mode marks the bind as succeeded without contacting the server and jumps to code
        // 26. Online, SendBindInfoTask decides the outcome.
        if(activity.offlineMode) 
        {
        	activity.isBindSucceeded = true;
        	sendEmptyMessage(26);
        }
        else 
        {
            if(activity.offlineThread == null) 
            {
            	activity.offlineThread = new Thread(new SendBindInfoTask(this));
            	activity.offlineThread.start();
            }
        }
        break;
        
      case 26:
    	Log.d("BindingActivity", "MSG_SEND_BIND_INFO_SUCCEED");
        // On step 5 the success is shown in place and the user continues with the next button.
        // From any other step the screen moves to layout 6 instead.
        if(5 == activity.step) 
        {
          activity.registerOkImage.setVisibility(View.VISIBLE);
          activity.registerOkImage.setBackgroundResource(R.drawable.icon_passok);
          activity.adviceText.setText(R.string.bind_register_appliance_succeed);
          activity.nextButton.setEnabled(true);
        }
        else 
        {
          activity.setLayout(6);
        }
        break;
        
      case 27:
	    Log.d("BindingActivity", "MSG_SEND_BIND_INFO_FAIL");
        if(5 == activity.step) 
        {
          activity.registerOkImage.setVisibility(View.VISIBLE);
          activity.registerOkImage.setBackgroundResource(R.drawable.icon_passwrong);
          activity.adviceText.setText(R.string.bind_register_appliance_fail);
          activity.nextButton.setEnabled(true);
        }
        break;

      case 22:
    	Log.d("BindingActivity", "MSG_VERIFY_ONLINE_STATUS");
        // Only a default aircon bound by type 3 that is not a norvino can take the version
        // shortcut below.
        if(activity.isDefaultAircon && activity.bindType == 3 && !activity.applianceType.equals("norvino")) 
        {
        	// 判断是3.6.5版本
        	if("3.6.5".equals(activity.moduleVersion))
        	{
        		// Only a moduleVersion of exactly 3.6.5 (set by an XMV reply under code 128) skips
        		// the UDP search and reports success at once. A null or different version falls
        		// through to WaitDeviceIpTask.
        		Log.d("BindingActivity", "v3.6.5 Soft Ap Binding!");
        		sendEmptyMessage(23);
        	}
        	else
        	{
        		Log.d("BindingActivity", "Udp find checking qrCode= " + activity.applianceId);
        		if(activity.onlineCheckThread == null) 
                {
        			activity.onlineCheckThread = new Thread(new WaitDeviceIpTask(this));
        			activity.onlineCheckThread.start();
                }
        	}
        }
        else 
        {
            // UDP local check
        	Log.d("BindingActivity", "Udp find checking qrCode= " + activity.applianceId);
        	// Both branches start the same WaitDeviceIpTask in onlineCheckThread, so a second code
        	// 22 while that field is set starts nothing.
        	if(activity.onlineCheckThread == null) 
            {
        		activity.onlineCheckThread = new Thread(new WaitDeviceIpTask(this));
        		activity.onlineCheckThread.start();
            }
        	
        }
        break;
        
      case 23:
    	Log.d("BindingActivity", "MSG_VERIFY_ONLINE_STATUS_SUCCEED");
        // On step 5 the Wi-Fi credentials are saved once the device is confirmed online, and code
        // 25 then sends the bind info. On other steps the message has no effect.
        if(5 ==  activity.step) 
        {
          // save ssid and password
        	if(activity.dataHelper != null) 
            {
            	activity.dataHelper.saveWifiName(activity.wifiName);
            	activity.dataHelper.saveWifiPassword(BindingActivity.savedPassword);
            }
        
          activity.switchOnlineOkImage.setVisibility(View.VISIBLE);
          activity.switchOnlineOkImage.setBackgroundResource(R.drawable.icon_passok);
          sendEmptyMessage(25);
        }
        break;
        
      case 24:
    	Log.d("BindingActivity", "MSG_VERIFY_ONLINE_STATUS_FAIL");
    	
    	// isApplianceConfigured is cleared whatever the step; only the failure views depend on
    	// step 5.
    	activity.isApplianceConfigured = false;
        if(5 ==  activity.step) 
        {
        	activity.switchOnlineOkImage.setVisibility(View.VISIBLE);
        	// 状态错误
        	activity.switchOnlineOkImage.setBackgroundResource(R.drawable.icon_passwrong);
        	activity.adviceText.setText(R.string.bind_switch_appliance_to_online_fail);
        	activity.nextButton.setText(R.string.a_step);
        	activity.nextButton.setEnabled(true);
        }
        break;
        
      case 4:
    	  Log.d("BindingActivity", "MSG_GET_ONLINE_STATUS");
    	  // isOnline is reset before OnlineStatusTask starts, so its value reflects only the new
    	  // poll.
    	  activity.isOnline = false;
		   
    	  if(activity.pollThread == null) 
    	  {
    		  activity.pollThread = new Thread(new OnlineStatusTask(this));
    		  activity.pollThread.start();
    	  }
		   
    	  break;
        
      case 7:
        Log.d("BindingActivity", "MSG_GET_MODULE_STATUS");
        if(activity.checkThread == null) 
        {
        	activity.checkThread = new Thread(new ScanResultTask(this));
        	activity.checkThread.start();
        }
        break;
      case 37:
    	Log.d("BindingActivity", "MSG_DEVICE_LIST_GET");
        // Resets the search flags, then starts device discovery and BindTimeoutWatcher. Each is
        // started only when its field is null, so repeating code 37 resets the flags without
        // starting a second discovery thread.
        activity.isScanning = false;
        activity.needsRefresh = false;
        activity.isBindingDone = false;
        activity.isDestroyed = false;
        if (activity.deviceSearchTask == null) 
        {
        	activity.deviceSearchTask = new DeviceDiscoveryThread(activity, activity.handler);
        	activity.deviceSearchTask.start();
        }
        if (activity.loginThread == null) 
        {
          activity.loginThread = new Thread(new BindTimeoutWatcher(this));
          activity.loginThread.start();
        }
        break;
        
      case 38:
    	// The list is rebuilt only while discovery exists and is not paused. norviNoDevices come
    	// first, then soft-AP devices unless isNorviNoBinding is set, and any id already in
    	// bindStepList is removed.
    	if((activity.deviceSearchTask != null) && !activity.deviceSearchTask.paused) 
    	{
    		// 1,获取设备列表
			activity.deviceAdapterList.clear();
			if (!activity.norviNoDevices.isEmpty())
				activity.deviceAdapterList.addAll(activity.norviNoDevices);
			if (!activity.isNorviNoBinding) 
			{
				activity.scanSoftApDevices();
				if (!activity.softApDevices.isEmpty())
					activity.deviceAdapterList.addAll(activity.softApDevices);
			}
			
			// 2,刷新列表
			if (activity.bindStepList.size() > 0) 
			{
				// i advances only when nothing is removed, because remove(i) shifts the next entry
				// into slot i. For example, with [A,B,C] and bindStepList holding A and B, A is
				// removed, then B is checked at index 0 and removed, leaving [C].
				int i = 0;
				while (i < activity.deviceAdapterList.size()) 
				{
					String deviceId = ((DeviceEntry) activity.deviceAdapterList.get(i)).getApplianceId();
					boolean has = false;
					for (int j = 0; j < activity.bindStepList.size(); j++) 
					{
						String id = (String) activity.bindStepList.get(j);
						if (deviceId.equals(id)) {
							has = true;
							break;
						}
					}

					if (has) 
					{
						activity.deviceAdapterList.remove(i);
					} 
					else 
					{
						i++;
					}
				}
			}
			
			activity.deviceAdapter.notifyDataSetChanged();
			
			// The title changes only when needsRefresh is set; code 37 clears it.
			if (activity.needsRefresh) 
			{
				if (activity.deviceAdapterList.isEmpty())// 无设备时
					activity.refreshingListTitle.setText("no devices detected!");
				else
					activity.refreshingListTitle.setText("refresh finish!");
				activity.refreshingListTitle.setTextColor(activity.getResources().getColor(R.color.black));
			}
        }
    	break;
        
      case 36:
    	Log.d("BindingActivity", "MSG_DEVICE_FIND_START");
        try 
        {
        	// A failure to save the Wi-Fi info is only printed, so the progress bar still appears
        	// on step 2.
        	AppStateUtil.saveWifiInfo(activity.wifiName, BindingActivity.savedPassword);
        } 
        catch (Exception e) 
        {
          e.printStackTrace();
        }
        
        if ((2 == activity.step) && (activity.progressBar != null)) 
        {
          activity.progressBar.setVisibility(View.VISIBLE);
        }
        break;
        
      case 32:
        Log.d("BindingActivity", "MSG_SEND_DEVICE_BIND_SUCCEED_TO_NORVINO");
        if (activity.deviceThread == null) {
          activity.deviceThread = new Thread(new SendApplianceTypeTask(this));
          activity.deviceThread.start();
        }
        break;
        //发送设备类型
      case 31:
    	Log.d("BindingActivity", "MSG_SEND_DEVICE_TYPE_TO_NORVINO");
        if(5 ==  activity.step) 
        {
        	activity.configApplianceText.setTextColor(activity.getResources().getColor(R.color.black));
        }
        
        if(activity.wifiScanThread == null) 
        {
        	activity.wifiScanThread = new Thread(new SendDeviceTypeTask(this));
        	activity.wifiScanThread.start();
        }
        break;

      // not allowed bind
      case 33:
    	Log.d("BindingActivity", "MSG_NOT_AOLLOWED_BIND");
        // A refused bind moves to layout 6 only from step 2; on other steps it has no effect.
        if(2 == activity.step) 
        {
          activity.setLayout(6);
        }
        break;

      case 35:
        ToastUtil.showToast(activity, R.string.bind_get_model_type_fail, Toast.LENGTH_SHORT);
        activity.setLayout(4);
        break;
        
      case 39:
        // checkBarCodeThread is cleared first so a new barcode check can start. isCheckingBarCode
        // then chooses between layout 5 and an error toast that keeps the current screen.
        activity.checkBarCodeThread = null;
        activity.dismissLoading();
        Log.d("BindingActivity", "MSG_CHECK_BARCODE :" + activity.applianceModel);
        if(activity.isCheckingBarCode) 
        {
        	activity.setLayout(5);
        }
        else 
        {
        	ToastUtil.showToast(activity, R.string.bind_input_barcode_error, Toast.LENGTH_SHORT);
        }
        break;
        
      case 40:
        activity.checkBarCodeThread = null;
        activity.dismissLoading();

        // A null or empty applianceModel leads to layout 4 instead of layout 5.
        if ((activity.applianceModel != null) && (!activity.applianceModel.equals(""))) 
        {
        	// 进入"注册设备"
        	activity.setLayout(5);
        } 
        else 
        {
        	activity.setLayout(4);
        }
        break;

      case 128:
        // The bundle carries a command reply from a module: its id, the command, the result and an
        // error number. Each block below checks for one command and sets a flag on the activity,
        // and more than one block may match the same reply.
        String moduleMac = data.getString("appliance_id");
        String atCmd = data.getString("appliance_cmd");
        String atResult = data.getString("appliance_result");
        String atErrorNo = data.getString("appliance_errorno");

        Log.v("BindingActivity", moduleMac + " , atCmd = " + atCmd + " , atResult = " + atResult + " , atErrorNo = " + atErrorNo + "\n");

        AppStateUtil wifiControl = null;
        if ((activity.applianceManager != null) && (activity.applianceManager.getAppliance(moduleMac) != null)) 
        {
        	wifiControl = activity.applianceManager.getAppliance(moduleMac).wifiControl;
        }
        
        // Every block below requires a non-null wifiControl, so a reply from a module the
        // appliance manager does not know only logs.
        if(wifiControl == null) 
        {
          Log.v("BindingActivity", "wifiControl == null !");
        }

        // get modle type
        if((wifiControl != null) && (atCmd != null) && atCmd.equals("KLQDDM3")) 
        {
			if ((activity.applianceManager != null)
					&& (activity.applianceManager.getAppliance(moduleMac) != null)) {
				DeviceControl control = activity.applianceManager
						.getAppliance(moduleMac).control;
				if (control != null) 
				{
					// The type code comes from the appliance's control object rather than the
					// bundle. The name is stored only once per module id, so later replies never
					// overwrite it.
					int deviceTypeCode = control.getResultCode();
					String deviceTypeName = activity.getDeviceTypeName(deviceTypeCode);
					Log.d("BindingActivity", "ID : " + moduleMac + " ,  deveiceType : " + deviceTypeName);
					if (!activity.deviceTypes.containsKey(moduleMac)) {
						activity.deviceTypes.put(moduleMac, deviceTypeName);
					}
				}
			}
		}

        // configNorvino
        if((wifiControl != null) && (atCmd != null) && atCmd.equals("SBOXCONFIG") && (atResult != null) && atResult.equals("SUCCEED")) 
        {
          activity.isScanDone = true;
          Log.d("BindingActivity", "ConfigNorvino Succeed !");
        }

        // registerAppliance
        if((wifiControl != null) && (atCmd != null) && atCmd.equals("SBOXNTM") && (atResult != null) && atResult.equals("SUCCEED")) {
          activity.isWaitingAuth = true;
          Log.d("BindingActivity", "RegisterAppliance Succeed !");
        }
        
        // bindApplianceToNorvino
        if((wifiControl != null) && (atCmd != null) && (atCmd.equals("SBOXBSAS")) && (atResult != null) && (atResult.equals("SUCCEED")))
        {
        	activity.isAutoBinding = true;
          Log.d("BindingActivity", "BindApplianceToNorvino Succeed !");
        }
        
        // configRouterWifi
        if((wifiControl != null)) 
        {
          String configRouterWifi = AppStateUtil.configRouterWifiCommand();
          if ((atCmd != null) && (atCmd.equals(configRouterWifi)) && (atResult != null) && (atResult.equals("SUCCEED"))) 
          {
            activity.isNorviNoDone = true;
            Log.d("BindingActivity", "ConfigRouterWifi Succeed !");
          }
        }
        
        // configwifiRSInfo
        if((wifiControl != null)) 
        {
          String configwifiRSInfo = AppStateUtil.configWifiRSInfoCommand();
          if((atCmd != null) && (atCmd.equals(configwifiRSInfo)) && (atResult != null) && (atResult.equals("SUCCEED"))) 
          {
            activity.isCdnConnected = true;
            Log.d("BindingActivity", "ConfigwifiRSInfo Succeed !");
          }
        }
        
        // configConnectedCDN
        if((wifiControl != null)) 
        {
          // Unlike the other commands, this block does not check atResult, so any reply to the
          // connected-CDN command sets isConfigFinished.
          String configConnectedCDN = AppStateUtil.configConnectedCdnCommand();
          if((atCmd != null) && (atCmd.equals(configConnectedCDN))) 
          {
            activity.isConfigFinished = true;
            Log.d("BindingActivity", "ConfigConnectedCDN Succeed !");
          }
        }
        
        // 查询版本
        if ((wifiControl != null) && (atCmd != null) && (atCmd.equals("XMV")) && (atResult != null) && (atResult.equals("SUCCEED"))) 
        {
        	// The version stored here is what code 22 compares against 3.6.5.
        	activity.moduleVersion = wifiControl.getModuleVersion();
        	Log.d("BindingActivity", "moduleVersion : " + activity.moduleVersion);
        }
        
        // setLocalFlag
        if((wifiControl != null)) 
        {
          String setLocalFlag = AppStateUtil.setLocalFlagCommand();
          if((atCmd != null) && (atCmd.equals(setLocalFlag)) && (atResult != null) && (atResult.equals("SUCCEED"))) 
          {
        	  activity.isRouterWifiNeeded = true;
            Log.d("BindingActivity", "setLocalFlag succeed !");
          }
        }

        // an empty command reply completes the next pending config step
        if((wifiControl != null) && (atCmd != null) && atCmd.equals("") && (atResult != null) && atResult.equals("SUCCEED")) 
        {
          // The flags are checked in the order isNorviNoDone, isCdnConnected, isConfigFinished.
          // For example, if only isNorviNoDone is already true, one empty SUCCEED reply sets
          // isCdnConnected and a second sets isConfigFinished.
          if(!activity.isNorviNoDone) 
          {
              activity.isNorviNoDone = true;
              Log.d("BindingActivity", "ConfigRouterWifi Succeed !");
          }
          else if(!activity.isCdnConnected) {
              activity.isCdnConnected = true;
              Log.d("BindingActivity", "ConfigwifiRSInfo Succeed !");
          }
          else if(!activity.isConfigFinished) {
              activity.isConfigFinished = true;
              Log.d("BindingActivity", "ConfigConnectedCDN Succeed !");
          }
        }
        break;
      }
    }
  }
}
