/*
 * Builds AT text commands for one device and decodes its reply lines into public fields. Callers
 * set deviceId, the per-model command names (statusCmd, functionCmd) and the sizes (statusNum,
 * functionNum, with arrays allocated to match). They send the strings from the build methods and
 * pass each reply line to parseAtCommand. That method picks a save method from the command name
 * between '+' and ':', and the save methods fill statusValues, functionValues, wifiStates,
 * deviceTypeName or the type and address. takeStatusReady then tells a poller, once per stored
 * status reply, that fresh status is available.
 */
package com.dorvadex.android.livehome.device2;

import android.util.Log;

import com.dorvadex.android.livehome.util.ToastUtil;

public class DeviceLogic {

    /**
     * These names are shared by all instances. parseAtCommand compares each reply's command
     * against them, and the two static query builders need no instance state.
     */
    public static String modelQueryCmd = "KLXYM"; //型号查询命令
    public static String addressQueryCmd = "KLQDDM3";
    public static String ackCmd = "SBOXBEMC";
    
    /**
     * statusReady is raised by saveAllStatus and cleared by takeStatusReady. ready stays true
     * until saveAllStatus stores the first status reply.
     */
    public boolean statusReady = false;
    public boolean busy = false;
    public String deviceId = "TESTID";
    public boolean ready = true;
    public boolean pollingEnabled = false;
    public boolean switching = false;
    /**
     * This class never allocates these arrays, so they must be sized to statusNum and functionNum
     * before replies arrive. While they are null, the save methods log and return without storing.
     */
    public String[] statusValues = null;
    /**
     * Two communication flags, filled by saveWifiCommunication from bits 0 and 1 of the wifi
     * reply.
     */
    public String[] wifiStates = { null, null };

    public int[] functionValues = null;
    public int[] functionEnabled = null;//功能值大于0则为1，否则为0
    public String deviceTypeName = "";
    /**
     * Per-model command names. While one is empty, its build method returns "" and parseAtCommand
     * skips that branch.
     */
    public String statusCmd = "";
    public String functionCmd = "";

    public String turnOnCmd = "KLKJ";//打开
    public String turnOffCmd = "KLGJ";//关闭
    public int statusNum = 0;
    public int functionNum = 0;
    public int version = 23;
    public int deviceType = 0;
    public int deviceAddress = 0;
    public int retryCount = 0;
    public String wifiCmd = "KLKZJ";

	public String lastResponse = "";
    
    public void setDeviceAddress(int address) {
        this.deviceAddress = address;
    };
    
    public void setPending(boolean flag) {
    	
    }

    /**
     * Reads and clears statusReady in one call, so each stored status reply is reported once.
     * Until the first status reply is stored (ready true) it returns false, but it still clears
     * the flag.
     */
    public boolean takeStatusReady() {
        boolean flag = this.statusReady;
        this.statusReady = false;
        if (this.ready) {
            return false;
        }
        return flag;
    }

    /**
     * Builds "AT+<cmd>=<deviceId>,?" plus CRLF, e.g. "AT+KLQDDM3=TESTID,?\r\n" for the default id.
     * The address branch of parseAtCommand decodes the reply.
     */
    public static String buildAddressQuery(String deviceId){
        String rs = "AT+" + DeviceLogic.addressQueryCmd + "=" + deviceId + ",?" + "\r\n";
        return rs;
    }

    public static String buildModelQuery(String deviceId) {
        String rs = "AT+" + DeviceLogic.modelQueryCmd + "=" + deviceId + ",?" + "\r\n";
        return rs;
    }
    
    /**
     * Returns "" when no function command is set, so callers can skip sending. Otherwise the query
     * ends with ",?,0".
     */
    public String buildFunctionQuery() {
        return this.functionCmd.length() == 0 ? "" : "AT+" + this.functionCmd + "=" + this.deviceId + ",?,"
                + 0 + "\r\n";
    }

    /**
     * Built from statusCmd, not functionCmd, with the flag rendered by ToastUtil.toFlag. Returns
     * "" while statusCmd is empty.
     */
    public String buildFunctionCommand(boolean f) {
        return this.statusCmd.length() == 0 ? "" : "AT+" + this.statusCmd + "=" + this.deviceId + ",?," + ToastUtil.toFlag(f) + "\r\n";
    }
    
    public String buildWifiCommand(String value, boolean f) {
        return "AT+SBOXNBS=" + this.deviceId + "," + value + "," + ToastUtil.toFlag(f) + "\r\n";
    }

    /**
     * Also records the requested state in switching. The on and off cases differ only in the
     * command name.
     */
    public String buildSwitchCommand(boolean f, boolean firstQuery) {
    	
        String rs;
        if (f) {
            this.switching = true;
            rs = "AT+" + this.turnOnCmd + "=" + this.deviceId + "," + ToastUtil.toFlag(f) + "\r\n";
        } else {
            this.switching = false;
            rs = "AT+" + this.turnOffCmd + "=" + this.deviceId + "," + ToastUtil.toFlag(f) + "\r\n";
        }
        return rs;
    }

    /**
     * Decodes one reply line. Each call first resets the error flag and sets the result to
     * SUCCEED/"0", then checks in this order: ERROR text (except in timeout replies), status,
     * function, model, ack, address, wifi, timeout error, and finally any command starting with
     * "KL". Returns true when the reply was handled. Returns false for null, for lines lacking '+'
     * or ':', for KTMULTIZD status replies and for timeout errors.
     */
    public boolean parseAtCommand(String result) {
    	
        if (result == null)
            return false;
        
        Log.d("HisenseDevicesLogic", " parseAtCommand result = " + result);
        int start = result.indexOf("+");

        if (-1 == start)
            return false;

        int stop = result.indexOf(":");
        if (-1 == stop)
            return false;
        
        // Reset before dispatch, so an earlier timeout error does not stay set after a later
        // well-formed reply.
        setError(false);
        resultStatus = "SUCCEED";
        resultCode = "0";
        // e.g. "+KLQDDM3:12,5\r\n" gives command "KLQDDM3", payload "12,5" and fields ["12","5"].
        String COMMAND = result.substring(start + 1, stop);
        this.command = COMMAND;
        String payload = result.substring(stop + 1);
        payload = payload.replaceAll("\r\n", "");
        String[] fields = payload.split(",");

        // This check runs first: ERROR anywhere in the line marks the result failed but still
        // returns true. Timeout replies are excluded so they reach their own branch below.
        if (!"timeout".equals(this.command) && (-1 != result.indexOf("ERROR")) ){
            resultStatus = "ERROR";
            return true;
        }
        else if ( !this.statusCmd.equals("") && this.statusCmd.equals(this.command) ) {

            // This status command is never stored, and returning false reports the reply as
            // unhandled.
            if("KTMULTIZD".equals(this.command))
                return false;

            // Keeps the raw line of every status reply, including ones that saveAllStatus then
            // drops for a wrong field count.
            setLastResponse(result);
            saveAllStatus(payload);
            Log.d("HisenseDevicesLogic", "parseAtCommand Status! result = " + result);
            return true;
            
        } 
        else if ( !this.functionCmd.equals("") && this.functionCmd.equals(this.command) ) {
            saveAllFunctions(payload);
            Log.d("HisenseDevicesLogic", "parseAtCommand Funtion! result = " + result);
            return true;
            
        }
        else if (!modelQueryCmd.equals("") && modelQueryCmd.equals(this.command) ) {
            // Model and wifi replies return true even when saving fails; the failure is only
            // logged.
            boolean success = saveDeviceInformation(payload);
            if (!success) {
                Log.d("HisenseDevicesLogic", "parseAtCommand QueryModle Error!!!");
            }
            return true;
        }
        else if (!ackCmd.equals("") && ackCmd.equals(this.command) ) {
            return true;
        }
        else if (!addressQueryCmd.equals("") && addressQueryCmd.equals(this.command) ) {
            // With the example above, deviceType becomes 12 and deviceAddress 5.
            this.deviceType = Integer.valueOf(fields[0]).intValue();
            this.deviceAddress = Integer.valueOf(fields[1]).intValue();
            Log.d("HisenseDevicesLogic", "At_QueryAddress DevicesType="
                    + this.deviceType + " DevicesAddress=" + this.deviceAddress
                    + " " + result);
            return true;
        }
        else if (!this.wifiCmd.equals("") && this.wifiCmd.equals(this.command) ) {
            boolean success = saveWifiCommunication(payload);
            if (!success) {
                Log.d("HisenseDevicesLogic", "parseAtCommand At_WifiAirconCommunicationCmd Error!!!");
            }
            return true;
        } else if (("timeout".equals(this.command)) && "ERROR".equals(fields[0])) {
            String data = fields[1];
            String f4f5 = "F4F5";
            String f4fb = "F4FB";
            // The slice runs from the last "F4F5" to the end of the last "F4FB" (hence +4). For
            // example, with "F4F5" at index 2 and "F4FB" at 10 it is substring(2, 14).
            String errorCode = data.substring(data.lastIndexOf(f4f5),
                    data.lastIndexOf(f4fb) + 4);
            StringBuffer errorCodeSB = new StringBuffer(errorCode);
            // If the slice is longer than 6 characters and has 'B' at index 5, that character
            // becomes '0'.
            if (errorCodeSB.length() > 6 && errorCodeSB.charAt(5) == 'B') {
                errorCodeSB.setCharAt(5, '0');
                errorCode = errorCodeSB.toString();
            }
            this.errorData = errorCode;
            setError(true);
            Log.w("HisenseDevicesLogic", "timeout Error!!!" + errorData);
            return false;
        } else {
            // Any other command counts as handled only if it starts with "KL".
            return "KL".equals(this.command.substring(0, 2));
        }
    }
    
    /**
     * Needs functionNum > 0 and functionValues allocated, and functionEnabled at least as long.
     * Values are copied, and true returned, only when the reply has at least functionNum fields;
     * extra fields are ignored.
     */
    public boolean saveAllFunctions(String funs) {
    	
        Log.e("SaveDevicesAllFun", "funs=" + funs);
        if (funs == null || this.functionNum == 0 || this.functionValues == null)
        {
        	Log.e("HisenseDevicesLogic", "SaveDevicesAllFun At_Funtion_Num=" + this.functionNum + " GN" + this.functionValues);
        	return false;
        }
            
        // The raw payload is kept even when it is too short to store.
        this.functionsRaw = funs;
        String[] value = funs.split(",");
        int count = value.length;
        int j = 0;
        Log.d("HisenseDevicesLogic", "SaveDevicesAllFun value.length=" + value.length + " At_Funtion_Num=" + this.functionNum);
        if (value.length >= this.functionNum) {
            for (int i = 0; i < this.functionNum; ++i) {
                // Example: with functionNum 2, "3,0,7" stores values [3,0] and enabled marks
                // [1,0], and the 7 is ignored.
                this.functionValues[j] = Integer.valueOf(value[i]).intValue();
                if (this.functionValues[j] > 0)
                    this.functionEnabled[j] = 1;
                else
                    this.functionEnabled[j] = 0;
                ++j;
            }
        }
        return value.length >= this.functionNum;
    }
    
    /**
     * Decodes a model reply "<header>,<code>". For example, header 70 (0x46) gives attribute 1 and
     * length 6. Attribute 1 decodes the code as hex bytes and appends its first length bytes as
     * characters to deviceTypeName. Attribute 0 uses the code text as the name. Attributes 2 and 3
     * leave the name unchanged. Returns true for any non-null input.
     */
    public boolean saveDeviceInformation(String str) {
    	Log.d("SaveDeviceImformationCode", str);
        boolean ret = false;
        if (str == null) {
            Log.e("SaveDeviceImformationCode", "SaveDeviceImformationCode is null!!");
        } else {
            String[] value = str.split(",");
            int len = Integer.parseInt(value[0]);
            // upper two bits: encoding of the model code, lower six bits: its length
            int code_attribute = (len & 0xC0) >> 6;
            len = len & 0x3F;
            Log.d("SaveDeviceImformationCode", "length=" + len + " code_attribute=" + code_attribute);
            if (code_attribute == 1) {
                byte[] tempValue = ToastUtil.hexToBytes(value[1]);
                for (int i = 0; i < len; i++) {
                    deviceTypeName = deviceTypeName + (char) tempValue[i];
                }
            } else if (code_attribute == 0) {
                deviceTypeName = value[1];
            }

            ret = true;
        }
        return ret;
    }
    
	/**
	 * Reads the second field as an integer and splits its two low bits into wifiStates: e.g. 2
	 * gives bit 0 = 0 and bit 1 = 1, each turned into text by ToastUtil.intToString. Returns true
	 * for any non-null input.
	 */
	public boolean saveWifiCommunication(String str) {
		
        boolean ret = false;
        Log.d("Save_WifiDevicesCommunication", str);
        if (str == null) {
            Log.e("Save_WifiDevicesCommunication", "Save_WifiDevicesCommunication is null!!");
        } else {
            String[] value = str.split(",");
            int tag = Integer.parseInt(value[1]);
            this.wifiStates[0] = ToastUtil.intToString(tag & 0x01);
            this.wifiStates[1] = ToastUtil.intToString((tag & 0x02) >> 1);
            Log.d("Save_WifiDevicesCommunication", " WifiDevices[0]=" + this.wifiStates[0] + " WifiDevices[1]="
                    + this.wifiStates[1]);
            ret = true;
        }
        return ret;
    }
    
    /**
     * Stores a reply only when it has exactly statusNum fields. With statusNum 3, "1,0,2" fills
     * statusValues, while "1,0" or "1,0,2,4" is logged and dropped and leaves statusReady and
     * ready unchanged.
     */
    public void saveAllStatus(String load) {
    	
        int j;
        if (load == null || this.statusNum == 0 || this.statusValues == null)
        {
            Log.e("HisenseDevicesLogic", "SaveDevicesAllStatus At_Status_Num=" + this.statusNum + " ZD"
                    + this.statusValues);
            return;
        }

        String[] value = load.split(",");
        if(null != value) {
            int len = value.length;
            if (len != this.statusNum) {
                Log.e("HisenseDevicesLogic", "SaveDevicesAllStatus At_Status_Num=" + this.statusNum + " len" + len);
                return;
            }
            j = 0;
            for (int i = 0; i < this.statusNum; ++i) {
                this.statusValues[j] = value[i];
                ++j;
            }
        }
        // The power slot (getPayload) decides which function marks apply.
        setPending(ToastUtil.stringToBool(getPayload()));

        // Set only after statusValues is filled, so takeStatusReady reports complete data; the
        // first stored reply also ends the initial (not yet ready) state.
        statusReady = true;
        ready = false;
    }
	
	 public String passThrough(String cmd) {
	        return cmd;
	    }
	 
	 /**
	  * Set to SUCCEED and "0" at the start of each well-formed parseAtCommand call. Only the ERROR
	  * branch changes resultStatus after that.
	  */
	 public String resultStatus = "";
	 public String resultCode = "";
	     
	 public String getDeviceTypeName(){
	        return this.deviceTypeName;
	 }
	 
	 public int getVersion() {
		 return 1;
	 }
	 
    public int getDeviceType() {
        return deviceType;
    }
	 
	 public String getDeviceId() {
	        return deviceId;
	 }
	 
	 public void setDeviceType(int type) {
	        this.deviceType = type;
	 }
	 
	 public int getDeviceAddress() {
	        return deviceAddress;
	 }
	 
	 public String getCommand(){
	        return command;
	 }
	 
	 public String getResultStatus(){
	        return resultStatus;
	 }
	 
	 public String getResultCode(){
	        return resultCode;
	 }
	 
	 public void setDeviceId(String deviceId) {
	        this.deviceId = deviceId;
	 }

    public boolean isErrorFlag() {
        return errorFlag;
    }

    public void setError(boolean b) {
        this.errorFlag = b;
    }

    /**
     * Command name of the last reply that had both '+' and ':'. It is set before dispatch, so it
     * also holds the names of unhandled replies.
     */
    public String command = "";

    public String getPayload() {
        return "";
    }
    /**
     * Raised by the timeout error branch of parseAtCommand and cleared at the start of each later
     * well-formed reply.
     */
    public boolean errorFlag = false;
    
    public String functionsRaw = "";

    /**
     * Code slice from the last timeout error. Clearing the error flag does not clear it.
     */
    public String errorData = "";

    public void setLastResponse(String response) {
        this.lastResponse = response;
    }
}
