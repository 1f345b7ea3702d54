/*
 * Builds the AT command strings for an air cleaner and keeps its last known state in a string
 * array indexed by field. Each build method first sets the dirty flag, then returns null when
 * isBusy finds status A, status B or the error slot equal to "1". Otherwise it writes the
 * requested value into statusValues and returns a line of the form
 * AT+name=deviceId,arguments,reply flag ending in CRLF. Getters read fixed indices of the same
 * array. takeStatusReady hands the dirty flag to the device class one time per set. The parser
 * returns true only for lines accepted by the DeviceLogic parser.
 */
package com.dorvadex.android.livehome.device;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class AirCleanerCommands extends DeviceLogic
{
    boolean busy2 = false;
    
    /**
     * Length of statusValues, and also the value given to deviceAddress and statusNum. The getters
     * read indices up to 22, so it must stay above 22.
     */
    public final int slotCount = 24;
    
    /**
     * Length of functionValues and functionEnabled, and the number of entries in the default
     * string passed to saveAllFunctions.
     */
    public final int statusCount = 19;
    
    public final int configCount = 17;

    /**
     * Set by every build method and by AirCleaner.refresh, and cleared only by takeStatusReady. It
     * starts true, so the first check reports ready.
     */
    boolean dirty = true;

    
    public AirCleanerCommands()
    {
        super();
        deviceAddress = slotCount;
        statusCmd = "JHZD";
        functionCmd = "JHGN";
        this.statusNum = slotCount;
        this.functionNum = statusCount;
        this.version = configCount;
        
        functionValues = new int[statusCount];
        for(int index=0;index<statusCount;index++)
        {
            functionValues[index] = 0;
        }
        functionEnabled = new int[statusCount];

        // Every status slot starts as "0", so isBusy and the getters see non-null strings before
        // anything else writes the array.
        statusValues = new String[slotCount];
        for(int index=0;index<slotCount;index++)
        {
            statusValues[index] = "0";
        }
        
        
        // Nineteen comma-separated entries, one per statusCount slot: fifteen 1s followed by four
        // 0s.
        saveAllFunctions("1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,0,0,0,0");   
    }
    
    // "0"/"1" set the value, "2"/"3" switch the enabled flag, anything else is parsed as a number
    private void applyValue(String key, int idx)
    { 
        if (key.equals("0"))
        {
            functionValues[idx] = 0;
        }
        else if (key.equals("1"))
        {
            functionValues[idx] = 1;
        }
        
        else if (key.equals("2"))
        {
            functionEnabled[idx] = 1;
        }
        
        else if (key.equals("3"))
        {
            functionEnabled[idx] = 0;
        }
        else
        {
            // Integer.valueOf throws NumberFormatException for non-numeric text. For example, "5"
            // stores 5 in functionValues, but "on" throws.
            functionValues[idx] = Integer.valueOf(key);
        }
        
    }
    
    
    public String buildWindCommand(String windvalue, boolean needreply)
    {
        dirty = true;
        
        if (!isBusy())
        {
            // Wind is refused in smart, sleep and mute modes as well as when busy. For example,
            // with mode "smart" this returns null and statusValues[0] keeps its old wind value.
            if(!"smart".equals(getMode()) && 
            		!"sleep".equals(getMode()) && 
            		!"mute".equals(getMode()))
            {
                // The requested wind is stored before the command is sent, so getWind reports it
                // without waiting for a reply.
                statusValues[0] = windvalue;
                return "AT+JHFS=" + deviceId + "," + windvalue + "," + ToastUtil.boolToFlag(needreply) + "\r\n";
                
            }
            
        }
        return null;
    }
    
    
    public String buildTimerCommand(boolean bon, String time, boolean needreply)
    {
        dirty = true;
        if (isBusy())
        {
            return null;
        }
        
        // Slots 2 and 3 hold the timer flag and the time. The command puts the time before the
        // flag, the reverse of the parameter order.
        statusValues[2] = ToastUtil.boolToFlag(bon);
        statusValues[3] = time;
        
        return "AT+JHDS=" + deviceId + "," + time + "," + ToastUtil.boolToFlag(bon) + "," + ToastUtil.boolToFlag(needreply) + "\r\n";
    }
    
    
    public void applyFirstField(String key)
    {
        applyValue(key, 0);
    }
    
    public String buildModeCommand(String mode, boolean needreply)
    {
        dirty = true;
        
        if (isBusy())
        {
            return null;
        }
        
        // The three automatic modes clear the enabled flag of function slot 0 by passing "3", and
        // every other mode sets it by passing "2".
        if( mode.equals("sleep")  || mode.equals("smart") ||  mode.equals("mute"))
        {
            applyFirstField("3");
            dirty = true;
        }
        else
        {
            applyFirstField("2");
        }
        
        String str = "AT+JHMS=" + deviceId + "," + mode + "," + ToastUtil.boolToFlag(needreply) + "\r\n";
        // The mode is stored after the command text is built; buildWindCommand reads it back to
        // decide whether the wind may change.
        statusValues[1] = mode;
               
        Log.e("refresh","mode = "+ statusValues[1]);
        return str;
    }
    
    
    public String buildChildLockCommand(boolean childlockon, boolean needreply)
    {
        dirty = true;
        
        if (isBusy())   
        {
            return null;
        }
        
        statusValues[9] = ToastUtil.boolToFlag(childlockon);
        Log.e("refresh","childLock="+statusValues[9]);
        String str = "AT+JHRT=" + deviceId + "," + ToastUtil.boolToFlag(childlockon) + "," + ToastUtil.boolToFlag(needreply) + "\r\n";
        
        return str;
    }
    
    /**
     * Read-and-clear: returns the current dirty flag and resets it, so two calls in a row give
     * true and then false.
     */
    @Override
    public boolean takeStatusReady()
    {
        final boolean statusReady = dirty;
        if (statusReady)
        {
            dirty = false;
        }
        return statusReady;
    }

    protected boolean isBusy()
    {
        // Status slots 19 and 22 and error slot 12 are compared with "1"; if any of them is set,
        // every build method returns null.
        return getStatusA().equals("1") || getStatusB().equals("1") || getErrorState().equals("1");
    }
    
    
    @Override
    public boolean parseAtCommand(String str)
    {
        // A line the base parser accepts returns true at once. Any other line must contain a '+',
        // a ':' and a ',' to get further, and every path after those checks returns false.
        boolean bresult = super.parseAtCommand(str);
        if (bresult)
        {
            return bresult;
        }
        
        if (str == null)
        {
            return false;
        }
        
        int prefix = str.indexOf("+");
        if (-1 == prefix)
        {
            return false;
        }
        
        int idx = str.indexOf(":");
        if (-1 == idx)
        {
            return false;
        }
        
        int isNotFirstCommand = str.indexOf(",");
        if (-1 == isNotFirstCommand)
        {
            return false;
        }
        
        // For a line +JHFS:OK,1 followed by CRLF, the name is "JHFS", taken between '+' and ':'.
        // tokens[0] is "OK", and tokens[1] becomes "1" once CRLF is removed.
        String commandname = str.substring(prefix + 1, idx);
        String[] tokens = str.substring(idx + 1).split(",");
        if (tokens.length < 2)
        {
            return false;
        }
        String resultT = tokens[0];
        String contentArray = tokens[1].replaceAll("\r\n", "");
        int count = tokens.length;

        // Replies to the own commands are not evaluated here
        if ("JHFS".equals(commandname) || "JHMS".equals(commandname) || "JHDS".equals(commandname))
        {
        }
        else if ("JHKJ".equals(commandname))
        {
        }

        return false;
    }


    
    public String buildPowerCommand(boolean boon,boolean needreply)
    {
        dirty = true;
        
        if (isBusy())
        {
            return null;
        }
        
        // Slot 8 holds the power flag that getPayload returns and AirCleaner.isPowerOn converts.
        statusValues[8] = ToastUtil.boolToFlag(boon);
        
        return "AT+JHKJ=" + deviceId + "," + ToastUtil.boolToFlag(boon) + "," + ToastUtil.boolToFlag(needreply) + "\r\n";
    }
    
    
    public String getWind()
    {
        return statusValues[0];
    }
    
    public String buildWaterIonCommand(boolean ishighlight,boolean needreply)
    {
        dirty = true;
        
        if (isBusy())
        {
            return null;
        }
        // Slot 10 holds the flag read by getWaterIon. Slot 11, set by buildHumidificationCommand,
        // is read by getHumidification.
        statusValues[10] = ToastUtil.boolToFlag(ishighlight);
        
        return "AT+JHSLZ=" + deviceId + "," + ToastUtil.boolToFlag(ishighlight) + "," + ToastUtil.boolToFlag(needreply) + "\r\n";
        
    }
    
    public String getMode()
    {
        return statusValues[1];
    }
    
    
    public String buildHumidificationCommand(boolean ishigh,boolean needreply)
    {
        dirty = true;
        
        if (isBusy())
        {
            return null;
        }
        
        statusValues[11] = ToastUtil.boolToFlag(ishigh);
        
        return "AT+JHJSJ=" + deviceId + "," + ToastUtil.boolToFlag(ishigh) + "," + ToastUtil.boolToFlag(needreply) + "\r\n";
    }
    
    public String getTimerEnabled()
    {
        return statusValues[2];
    }
    
    public String getTimerValue()
    {
        return statusValues[3];
    }
    
    
    public String getFilterState()
    {
        return statusValues[7];
    }
    
    @Override
    public String getPayload()
    {
        return statusValues[8];
    }
    
    public String getChildLock()
    {
        return statusValues[9];
    }

  
    public String getWaterIon()
    {
        return statusValues[10];
    }
    
    public String getHumidification()
    {
        return statusValues[11];
    }
    
    
    public String getErrorState()
    {
        return statusValues[12];
    }
    
    /**
     * No method in this class writes slots 19 and 22. They stay "0" unless something outside this
     * class sets them.
     */
    public String getStatusA()
    {
        return statusValues[19];
    }
    
    public String getStatusB()
    {
        return statusValues[22];
    }
}
