/*
 * Builds the AT command strings for a hot-fan device and parses replies addressed to it. The
 * constructor fills the inherited DeviceLogic command names, address, and status and function
 * arrays. statusValues works as a local cache: each build method writes the requested values into
 * fixed slots (0, 1, 3, 4) before returning the text, and the getters read those slots back. A
 * getter therefore reflects the last command built until something else overwrites the slot.
 * Temperature and a two-slot number are decoded from slots 15, 17 and 18.
 */
package com.dorvadex.android.livehome.hotfan;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class HotFanCommand extends DeviceLogic
{
	/**
	 * Sizes statusValues through statusNum, so valid slot indexes are 0 to 26, and every getter
	 * below uses an index in that range.
	 */
	public final int slotCount = 27;
	public final int extraSlotCount = 8;

	/***************************************************************************
	 * 构造函数
	 **************************************************************************/
	public HotFanCommand() {
		super();
		// 状态查询命令
		statusCmd = "QRZD";
		// 功能查询命令
		functionCmd = "QRGN";
		// 下端地址
		deviceAddress = 0x19;
		// 状态字段数
		statusNum = slotCount;
		// 功能字段数
		functionNum = 8;
		// 状态字段初始化
		statusValues = new String[statusNum];
		// Every slot starts as "0", so the numeric getters such as getTemperature and getSlotPair
		// can parse a value before any reply has filled the slot.
		for(int i = 0; i < statusNum; i ++) {
			statusValues[i] = "0";
		}
		// 功能字段初始化
		functionValues = new int[functionNum];
		for(int i = 0; i < functionNum; i ++) {
			functionValues[i] = 0;
		}
		// 功能使能初始化
		functionEnabled = new int[functionNum];
		for(int i = 0; i < functionNum; i ++) {
			functionEnabled[i] = 0;
		}
		saveAllFunctions("0,0");
	}

	/**
	 * 状态查询命令
	 * 
	 */
	public String buildQueryCommand(boolean bEncrypted) {
		// AT+QRZD=0,?,1<CR><LF>
		StringBuilder buff = new StringBuilder();//定义buff读取字符，效率比字符串高
		buff.append("AT+QRZD");
		buff.append("=");
		buff.append(deviceId);
		buff.append(",");
		buff.append("?");
		buff.append(",");
		// The last field is the encryption flag rendered by ToastUtil.booleanToString, and the
		// device ID comes from the inherited deviceId.
		buff.append(ToastUtil.booleanToString(bEncrypted));
		buff.append("\r\n");

		return buff.toString();
	}
	
	/**
	 * 设置开启或关闭
	 * */
	public String buildSetPowerCommand(boolean bEncrypted, boolean isSelf) {
		String cmd = super.buildSwitchCommand(bEncrypted, isSelf);
		Log.i("HotFanLogic", "HotFanLogic_super.SetPower : " + cmd);
		return cmd;
	}
	
	/**
	 * 控制类命令,设置开关模式
	 */
	public String buildModeCommand(boolean value, boolean isSelf) {
		String retVal = "";
		String payload =  ToastUtil.booleanToString(value);
		// Slot 1 is updated when the command is built, not when the device answers, so getPayload
		// reports the requested power state even if the send later fails.
		statusValues[1] = payload;

		StringBuilder buff = new StringBuilder();//定义buff读取字符，效率比字符串高
		buff.append("AT+QRKJ");
		buff.append("=");
		buff.append(deviceId);
		buff.append(",");
		buff.append(ToastUtil.booleanToString(value));
		buff.append(",");
		buff.append(ToastUtil.booleanToString(isSelf));
		buff.append("\r\n");

		retVal = buff.toString();
		return retVal;
	}

	//风速的关和开
	public String buildSpeedCommand(String payload, boolean selfOn, boolean encrypted) {
		String retCommand = "";
		// When selfOn is false the given payload is ignored, and the literal "off" is both cached
		// in slot 4 and sent as the speed field.
		if (selfOn) {
			statusValues[4] = payload;
			StringBuilder buff = new StringBuilder();//定义buff读取字符，效率比字符串高
			buff.append("AT+QRDS");
			buff.append("=");
			buff.append(deviceId);
			buff.append(",");
			buff.append(payload);
			buff.append(",");
			buff.append(ToastUtil.booleanToString(selfOn));
			buff.append(",");
			buff.append(ToastUtil.booleanToString(encrypted));
			buff.append("\r\n");

			retCommand = buff.toString();
		} else {
			statusValues[4] = "off";
			StringBuilder buff = new StringBuilder();//定义buff读取字符，效率比字符串高
			buff.append("AT+QRDS");
			buff.append("=");
			buff.append(deviceId);
			buff.append(",");
			buff.append("off");
			buff.append(",");
			buff.append(ToastUtil.booleanToString(selfOn));
			buff.append(",");
			buff.append(ToastUtil.booleanToString(encrypted));
			buff.append("\r\n");

			retCommand = buff.toString();
		}
		return retCommand;
	}

	public String buildBoxCommand(boolean state, String jjKt, String tmp, boolean encrypted) {
		String retCommand = "";

		// All three cached slots are overwritten before the text is built: slot 0 takes tmp, slot
		// 3 takes jjKt and slot 1 takes the power state.
		statusValues[0] = tmp;
		statusValues[3] = jjKt;
		statusValues[1] = ToastUtil.booleanToString(state);

		StringBuilder buff = new StringBuilder();
		buff.append("AT+QRSBOX");
		buff.append("=");
		buff.append(deviceId);
		buff.append(",");
		buff.append(ToastUtil.booleanToString(state));
		buff.append(",");
		buff.append(jjKt);// 机械模式
		buff.append(",");
		buff.append(tmp);// 风速或者自动
		buff.append(",");
		buff.append(ToastUtil.booleanToString(encrypted));
		buff.append("\r\n");

		retCommand = buff.toString();
		return retCommand;
	}

	// 解析从网络中发过来的命令
	@Override
	public boolean parseAtCommand(String message)
	{
		// The base class gets the first chance at the message, and this method tries its own
		// "+command:id,param" format only when the base class declines.
		if (super.parseAtCommand(message)) {
			return true;
		}
		if (null == message) {
			return false;
		}
		if (super.parseAtCommand(message)) {
			return true;
		}

		// Expects a message such as "+QR:5,1\r\n". With deviceId "5", command is "QR", deviceNO is
		// "5", and the result is true. The parsed param is never stored.
		int i = message.indexOf("+");
		if (-1 == i) {
			return false;
		}

		int j = message.indexOf(":");
		if (-1 == j) {
			return false;
		}

		int fptr = message.indexOf(",");
		if (-1 == fptr) {
			return false;
		}

		// command is the text between "+" and the first ":", and args is everything after that
		// colon. paras must hold at least two comma-separated fields, because paras[1] is read.
		String command = message.substring(i + 1, j);
		String args = message.substring(j + 1);
		String[] paras = args.split(",");// 将字符串分割成字符串数组
		int argssize = paras.length;
		String deviceNO = paras[0];
		String param = paras[1];
		param = param.replaceAll("\r\n", "");

		if (deviceNO != null) {
			// A reply carrying a different device ID is rejected, so each instance only accepts
			// lines for its own deviceId.
			if (!deviceNO.equals(this.deviceId)) {
				return false;
			}
		}

		String prefix = command.substring(0, 2);

		// Only commands starting with "QR" are accepted.
		if (!"QR".equals(prefix)) {
			return false;
		}
		return true;
	}

	/**
	 * Reads the slot as an unsigned byte and treats values above 127 as negative (two's
	 * complement), so "250" becomes 250 - 256 = -6. Results outside -20..64 collapse to "-20", so
	 * "200" (-56) also returns "-20". A non-numeric slot throws NumberFormatException.
	 */
	private String decodeTemperature(String s){
		Integer aa = Integer.valueOf(s);
		int t = 0;
		if (aa > 127) {
			t = aa - 256;
		}else t = aa;
		
		if(t < -20 || t > 64)
			return "-20";
		return ToastUtil.intToString(t);
	}

	/**
	 * 获取温度信息
	 */
	public String getTemperature() {
		return decodeTemperature(statusValues[15]);
	}
	/**
	 * 热风开关状态
	 */
	
	@Override
	public String getPayload() {
		return statusValues[1];
	}

	public String getSlot3() {
		return statusValues[3];
	}

	public String getSlot4() {
		return statusValues[4];
	}
	public String getSlot16() {
		return statusValues[16];
	}
	public String getSlot0() {
		return statusValues[0];
	}
	public String getSlotPair() {
		// Slot 17 is the high byte and slot 18 the low byte, so "1" and "44" give 1*256 + 44 =
		// 300.
		return String.valueOf((Integer.valueOf(statusValues[17])*256
				+ Integer.valueOf(statusValues[18])));
	}
}
