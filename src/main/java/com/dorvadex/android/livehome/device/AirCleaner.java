/*
 * Controls an air cleaner by turning requested changes into command strings and sending them
 * asynchronously. Each setter asks its AirCleanerCommands instance to build a command, and a
 * successful build also stores the requested value in that instance's status array. The getters
 * and is...On methods therefore read back the last stored state. A null command means the builder
 * refused, and then the setter sends nothing and returns false. Incoming lines go to the base
 * parser first, then to the command parser, and listeners are notified when the command parser
 * accepts a line.
 */
package com.dorvadex.android.livehome.device;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.device2.DeviceState;
import com.dorvadex.android.livehome.util.ToastUtil;

public class AirCleaner extends DeviceControl  implements DeviceState
{
    private AirCleanerCommands protocol2 = null;
    
    private final int windLevels = 24;

    private boolean ready = true;

    public AirCleaner()
    {
        super();
        // protocol2 and the inherited protocol field refer to the same object, so state reached
        // through either one is shared.
        protocol2 = new AirCleanerCommands();
        this.protocol = protocol2;
    }

    /**
     * Read-and-clear: returns true once after a command build or refresh has marked the status
     * dirty, then false until it is marked again.
     */
    @Override
    public boolean consumeDirty()
    {
        boolean ready = false;
        if(protocol2 != null)
        {
            ready = protocol2.takeStatusReady();
        }
        return ready;
    }

    @Override
    public boolean parseResponse(String str)
    {
        // The base parser gets the first chance. Only lines it rejects reach the air-cleaner
        // parser, and notifyStateChanged fires only when that second parser accepts the line.
        boolean bresult = super.parseResponse(str);
        if (!bresult && protocol2 != null)
        {
            bresult = protocol2.parseAtCommand(str);
            Log.e("ParseResult","bresult=" + bresult);
            if (bresult)
            {
                notifyStateChanged();
            }
        }
        return bresult;
    }
    
    /**
     * Returns false and sends nothing while the device is busy, or while the mode is smart, sleep
     * or mute. The builder still marks the status dirty in those cases.
     */
    public boolean setWind(String windvalue, boolean needreply)
    {
        boolean bresult = false;
        String wind = protocol2.buildWindCommand(windvalue, needreply);
        Log.v("aircleaner", "===windvalue==== "+ wind );
        if (wind != null)
        {
            sendAsync(wind);
            bresult = true;
        }
        return bresult;
    }
    
    /**
     * Only marks the status dirty, so the next consumeDirty returns true. Nothing is sent, bForce
     * has no effect, and the result is always true.
     */
    public boolean refresh(boolean bForce)
    {
        boolean bresult = true;
        protocol2.dirty = true;
        return bresult;
    }
    
    /**
     * Sends the timer command with bon as its on/off value and time passed through unchanged. A
     * false result means the device reported itself busy.
     */
    public boolean setTimer(boolean bon, String time, boolean needreply)
    {
        String timervalue = protocol2.buildTimerCommand(bon, time, needreply);
        Log.v("aircleaner", "===timerevalue==== "+ timervalue );
        boolean bresult = false;
        if (timervalue != null)
        {
            sendAsync(timervalue);
            bresult = true;
        }
        
        return bresult;
    }
    
    public boolean setPower(boolean boon, boolean needreply)
    {
        String powervalue = protocol2.buildPowerCommand(boon, needreply);
        Log.v("aircleaner", "===powervalue==== "+ powervalue );
        boolean bresult = false;
        if (powervalue != null)
        {
            sendAsync(powervalue);
            bresult = true;
        }
        
        return bresult;
    }
    
    
    public String getWind()
    {
        return protocol2.getWind();
    }
    
    /**
     * A null mode throws inside the builder, because it calls equals on mode. The new mode is
     * stored, so after switching to smart, sleep or mute, later setWind calls return false.
     */
    public boolean setMode(String mode, boolean needreply)
    {
        
        String modevalue = protocol2.buildModeCommand(mode, needreply);
        Log.v("aircleaner", "===setmodevalue==== "+ modevalue );
        if (modevalue != null)
        {
            sendAsync(modevalue);
            return true;
        }
        return false;
    }

    public boolean setChildLock(boolean childlockon, boolean needreply)
    {
        String childlock = protocol2.buildChildLockCommand(childlockon,needreply);
        Log.v("aircleaner", "===childlockonvalue==== "+ childlock );
        boolean bresult = false;
        if (childlock != null)
        {
            sendAsync(childlock);
            bresult = true;
        }
        
        return bresult;
    }
    
    public String getMode()
    {
        return protocol2.getMode();
    }
    
    public boolean setWaterIon(boolean ionon, boolean needreply)
    {
        String wateriononvalue = protocol2.buildWaterIonCommand(ionon, needreply);
        Log.v("aircleaner", "===wateriononvalue==== "+ wateriononvalue );
        boolean bresult = false;
        if (wateriononvalue != null)
        {
            sendAsync(wateriononvalue);
            bresult = true;
        }
        
        return bresult;
    }
    
    public String getTimerEnabled()
    {
        return protocol2.getTimerEnabled();
    }
    

    public boolean setHumidification(boolean humionon, boolean needreply)
    {
        String humidificationonvalue = protocol2.buildHumidificationCommand(humionon, needreply);
        Log.v("aircleaner", "===humidificationonvalue==== "+ humidificationonvalue );
        boolean bresult = false;
        if (humidificationonvalue != null)
        {
            sendAsync(humidificationonvalue);
            bresult = true;
        } 
        
        return bresult;
    }
    
    
    public String getTimerValue()
    {
        return protocol2.getTimerValue();
    }
    
    
    public String getFilterState()
    {
        return protocol2.getFilterState();
    }
    
    /**
     * The is...On methods convert stored flag strings, from slots 8 to 11 of the status array,
     * with ToastUtil.flagToBool. They report the last value stored there, not a fresh reading from
     * the device.
     */
    public boolean isPowerOn()
    {
        return ToastUtil.flagToBool(protocol2.getPayload());
    }
    
    public boolean isChildLockOn()
    {
        return ToastUtil.flagToBool(protocol2.getChildLock());
    }
    
   
    public boolean isWaterIonOn()
    {
        return ToastUtil.flagToBool(protocol2.getWaterIon());
    }
    
    public boolean isHumidificationOn()
    {
        return ToastUtil.flagToBool(protocol2.getHumidification());
    }
    
    
}
