/*
 * Drives a hot-fan device by pairing the DeviceControl transport with a HotFanCommand, which the
 * constructor also installs as the inherited protocol. Each setter reads cached state from that
 * command object, has it build an AT string, and passes the string to sendAsync. Replies come back
 * through parseResponse, which falls through to the command parser and calls notifyStateChanged
 * when that parser succeeds. Building a command also updates the cached slots, so later getters
 * return the last requested values.
 */
package com.dorvadex.android.livehome.hotfan;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.device2.DeviceState;

public class HotFanControl extends DeviceControl implements DeviceState {

	private HotFanCommand logic = null;
	/**
	 * Pause in milliseconds between the two power commands that sendStateCommand sends.
	 */
	private long delayMs = 500;
	
	public HotFanControl() {
		super();
		logic = new HotFanCommand();
		protocol = logic;
	}

	/**
	 * Blocks the calling thread. An interrupt is printed and swallowed, which ends the pause
	 * early.
	 */
	private void pauseFor(long timer) {
		try {
			Thread.sleep(timer);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// 解析命令
	@Override
	public boolean parseResponse(String message)
	{
		boolean ok = super.parseResponse(message);
		if (!ok && logic != null) {
			ok = logic.parseAtCommand(message);
			if(ok) {
				notifyStateChanged();
			}
		}
		return ok;
	}

	public String getModeValue(){
		return logic.getSlot3();
	}
	
	public String getPowerState() {
		return logic.getPayload();
	}

	public String getTemperature() {
		return logic.getTemperature();
	}
	public String getFirstSlot(){
		return logic.getSlot0();
	}
	public String getSlotPair(){return logic.getSlotPair();}

	private static final String TAG = "HotFanControl";

	public boolean setSpeed(String speed, boolean encrypted) {

		//先获取电源的状态
		boolean power;
		String getPowerState = getPowerState();

		Log.i(TAG, "setSpeed_Boolean_getPower : "+getPowerState);
		// Only the cached text "1" counts as on; "0", null or any other value is treated as off.
		if("1".equals(getPowerState)) {
			power = true;
		}else if("0".equals(getPowerState)){
			power = false;
		}else {
			power = false;
		}
		//然后获取当前的模式
		String mode;
		// Asking for "auto" speed also forces the mode field to "auto"; otherwise the cached mode
		// in slot 3 is kept. For example, speed "2" with power "1" yields buildBoxCommand(true,
		// slot3, "2", encrypted).
		if(speed.equals("auto")){
			mode = "auto";
		}else{
			mode = getModeValue();
		}
		String jjkt = mode;
		String cmd = logic.buildBoxCommand(power, jjkt, speed, encrypted);
		Log.i(TAG, "setSpeed_cmd : "+cmd);
		boolean retVal = false;
		if(logic != null){
			retVal = sendAsync(cmd);
		}
		return retVal;

	}

	/*
	 * 设置风速
	 * */
	public boolean setSpeedAndFlags(String speed, boolean isOn, boolean selfOn) {
		String cmd = null;
		boolean retVal = false;
		if (logic == null) {
			retVal = false;
		} else {
			cmd = logic.buildSpeedCommand(speed, isOn, selfOn);
			retVal = sendAsync(cmd);
		}
		return retVal;
	}

	/**
	 * 状态查询
	 * */
	public boolean queryStatus(boolean service) {
		boolean retVal = false;
		String message;

		if (logic == null) {
			retVal = false;
		} else {
			message = logic.buildQueryCommand(service);
			retVal = sendAsync(message);
		}
		return retVal;
	}

	@Override
	public boolean sendStateCommand(boolean state, boolean isSelf) {
		boolean retVal = false;
		// Turning on sends the general switch command, waits delayMs, then sends the QRKJ mode
		// command, and returns true only when both sends succeed. Turning off sends only the
		// general command.
		if (true == state) {
			boolean retRet = false;
			retRet = setPowerGeneral(state, isSelf);
			this.pauseFor(this.delayMs);
			retVal = setPower(state, isSelf);
			retVal &= retRet;
		}else {
			retVal = setPowerGeneral(state, isSelf);
		}
		return retVal;
	}

	// 设置机械模式
	public boolean setMode(String value, boolean isSelf) {

		boolean retVal = false;
		String cmd = null;
		//先获取电源的状态
		boolean power;
		String getPower = getPowerState();

		Log.i(TAG, "setSpeed_Boolean_getPower : "+ getPower);
		if("1".equals(getPower)) {
			power = true;
		}else if("0".equals(getPower)){
			power = false;
		}else {
			power = false;
		}
		Log.i(TAG, "setMode_Boolean.parseBoolean(getPower()) : "+power);
		//然后获取风速的状态
		String mode;
		if(value.equals("auto")){
			mode = "auto";
		}else{
			// For a non-auto mode the current speed comes from slot 0, which buildBoxCommand last
			// wrote. isSelf is passed as that command's final flag.
			mode = getFirstSlot();
		}

		cmd = logic.buildBoxCommand(power, value, mode, isSelf);
		if (logic == null) {
			retVal = false;
		} else {
			retVal = sendAsync(cmd);
		}
		return retVal;
	}

	// 设置开关模式
	public boolean setPower(boolean power, boolean isSelf) {
		String cmd = logic.buildModeCommand(power, isSelf);
		Log.i(TAG, "cmd = hotfanControlLogic.setPower ："+cmd);
		boolean retVal = false;
		if (logic == null) {
			retVal = false;
		} else {
			retVal = sendAsync(cmd);
			Log.i(TAG, "setPower_sendContrlCommand ："+retVal);
		}
		return retVal;
	}

	public boolean setPowerGeneral(boolean state, boolean isSelf) {
		String cmd = logic.buildSetPowerCommand(state, isSelf);
		Log.i(TAG, "cmd = hotfanControlLogic.setPowerGeneral : "+cmd);
		boolean retVal = false;
		if (logic == null) {
			retVal = false;
		} else {
			retVal = sendAsync(cmd);
			Log.i(TAG, "setPowerGeneral_sendContrlCommand : "+retVal);
		}
		return retVal;
	}

	public String getSlot4() {
		return logic.getSlot4();
	}
	public String getSlot16() {
		return logic.getSlot16();
	}
}
