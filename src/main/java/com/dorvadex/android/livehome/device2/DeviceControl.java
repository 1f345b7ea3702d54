/*
 * Connects a DeviceLogic protocol object to a DeviceInfo transport: the protocol builds commands,
 * sendPacket frames them according to autoParse, rawMode and connectMode, and they go out either
 * on the calling thread or on a new thread per command. Replies go through parseResponse, which
 * decodes them natively, records the device address, lets the protocol parse the text, notifies
 * the transport on success and may resend a failed command. A transport must be set before
 * anything is sent; without one sendPacket returns an empty string and the task threads do
 * nothing. Several interface methods store into fields with other names, such as setDeviceAddress
 * storing the connection mode.
 */
package com.dorvadex.android.livehome.device2;

import android.util.Log;

import com.dorvadex.android.livehome.connection.DeviceInfo;
import com.dorvadex.android.livehome.hisense.ProtocolNative;
import com.dorvadex.android.livehome.util.ToastUtil;

public class DeviceControl implements DeviceState {
    public DeviceLogic protocol = null;
    public DeviceInfo transport = null;
    /**
     * When false, commands are sent exactly as given and replies are parsed without native
     * decoding.
     */
    private boolean autoParse = true;
    /**
     * Set through setDeviceAddress; the default -1 makes sendPacket return an empty string unless
     * autoParse is off or rawMode is on.
     */
    private int connectMode = -1;
    /**
     * Set through setPowerState; when true, every command is natively framed and sent as bytes.
     */
    private boolean rawMode = false;
    private boolean sending = false;

    public DeviceControl() {
        protocol = new DeviceLogic();
    }

    /**
     * Changes the protocol's type and address before sending, so later sends use them too.
     */
    public String sendCommand(int deviceType, int deviceAddress, String command) {
        protocol.setDeviceType(deviceType);
        protocol.setDeviceAddress(deviceAddress);
        return sendPacket(protocol.getDeviceId(), command);
    }

    // Commands starting with "F4F5" are hex-encoded binary frames
    public String sendPacket(String deviceId, String command) {
        byte[] data = null;
        // An empty string means nothing was sent; "ERROR" means a branch had no command or frame
        // to send.
        if(transport == null || protocol == null) {
            return "";
        }

        if(!autoParse) {
            return transport != null && command != null?transport.send(deviceId, command):"ERROR";
        }

        if(rawMode) {
            // Native framing with CRLF stripped; a result starting with "F4F5" is hex-decoded to
            // bytes, anything else is sent as its character bytes.
            String packet = ProtocolNative.buildPara(command, protocol.getDeviceType(), protocol.getDeviceAddress(), 254, 1).replace("\r\n", "");
            if(packet.indexOf("F4F5") != 0) {
                data = packet.getBytes();
            } else if(packet != null) {
                data = ToastUtil.hexToBytes(packet);
            }

            return transport != null && data != null?transport.send(deviceId, data):"ERROR";
        }

        // Mode 1 sends the command text unchanged.
        if(connectMode == 1) {
            return transport != null && command != null?transport.send(deviceId, command):"ERROR";
        } else if(connectMode != 2 && connectMode != 3) {
            // Mode 0 frames plain text and sends it as a string, but sends a command already
            // starting with "F4F5" as decoded bytes via sendFrame.
            if(connectMode == 0) {
                if(command.indexOf("F4F5") != 0) {
                    command = ProtocolNative.buildPara(command, protocol.getDeviceType(), protocol.getDeviceAddress(), 254, 1);
                    return transport != null && command != null?transport.send(deviceId, command):"ERROR";
                } else {
                    if(command != null) {
                        data = ToastUtil.hexToBytes(command);
                    }

                    return transport != null && data != null?transport.sendFrame(deviceId, data):"ERROR";
                }
            } else {
                // Any mode outside 0 to 3, including the default -1, sends nothing.
                return "";
            }
        } else if(command.indexOf("F4F5") != 0) {
            command = ProtocolNative.buildPara(command, protocol.getDeviceType(), protocol.getDeviceAddress(), 254, 1).replace("\r\n", "");
            Log.v("DevicesControl", "connectTarget : " + connectMode + " , cmd = " + command);
            if(command.indexOf("F4F5") != 0) {
                data = command.getBytes();
            } else if(command != null) {
                data = ToastUtil.hexToBytes(command);
            }

            return transport != null && data != null?transport.sendFrame(deviceId, data):"ERROR";
        } else {
            byte[] frame = ToastUtil.hexToBytes(command);
            return transport != null && frame != null?transport.sendFrame(deviceId, frame):"ERROR";
        }
    }

    @Override
    public void setDeviceAddress(int mode) {
        connectMode = mode;
    }

    @Override
    public void setDeviceInfo(DeviceInfo info) {
        transport = info;
    }

    public boolean consumeDirty() {
        return protocol != null?protocol.takeStatusReady():false;
    }

    @Override
    public boolean parseResponse(String response) {
        // Stays empty when both autoParse and rawMode are off, which logs an address error below
        // while the raw text is still parsed.
        String address = "";
        if(protocol != null) {
            String result;
            if(rawMode) {
                result = ProtocolNative.parsePara(response, getResultCode());
                address = ProtocolNative.getDeviceAddress(response);
            } else if(autoParse) {
                result = ProtocolNative.parsePara(response, getResultCode());
                address = ProtocolNative.getDeviceAddress(response);
            } else {
                result = response;
            }

            Log.v("DevicesControl", "result : " + response);

            // An address is accepted only when non-empty and without "+", and is converted into
            // protocol.deviceAddress.
            if(-1 == address.indexOf("+") && !address.equals("")) {
                protocol.deviceAddress = ToastUtil.stringToInt(address);
                Log.d("DevicesControl", "parseAddress : " + address);
            } else {
                Log.d("DevicesControl", "parseAddress error ! (" + response + ")");
            }

            if(result != null && !result.equals("")) {
                Log.d("DevicesControl", "pasreResult : " + result);
            }

            // Results of three characters or fewer are dropped and return false.
            if(result != null && result.length() > 3) {
                boolean parsed = protocol.parseAtCommand(result);
                // A parsed result notifies the transport only when the device address is non-zero;
                // with address 0 it returns true without notifying.
                if(parsed && protocol.deviceAddress != 0) {
                    notifyStateChanged();
                    return parsed;
                }

                // Resend the failed command after a short pause
                if(!parsed && protocol.isErrorFlag()) {
                    protocol.setError(false);

                    try {
                        // Blocks the calling thread for 500 ms; an interrupt only prints the
                        // trace, and the resend still goes out synchronously with its reply
                        // ignored.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Log.w("DevicesControl", "Resend cmd : " + protocol.errorData);
                    sendToAddress(protocol.errorData);
                }

                return parsed;
            }
        }

        return false;
    }

    public boolean isStatusValid() {
        return protocol != null?ToastUtil.stringToBool(protocol.getPayload()):false;
    }

    public boolean sendStateCommand(boolean on, boolean flag) {
        return protocol != null?sendAsync(protocol.buildSwitchCommand(on, flag)):false;
    }

    @Override
    public void setDeviceType(int deviceType) {
        if(protocol != null) {
            protocol.setDeviceType(deviceType);
        }

    }

    @Override
    public void setDeviceName(String name) {
        if(protocol != null) {
            protocol.setDeviceId(name);
        }

    }

    public void setAutoParse(boolean enabled) {
        autoParse = enabled;
    }

    @Override
    public int getResultCode() {
        // Returns the protocol's device type, which parseResponse passes to parsePara.
        return protocol != null?protocol.getDeviceType():0;
    }

    @Override
    public int getDeviceType() {
        // Returns the protocol's device address.
        return protocol != null?protocol.getDeviceAddress():0;
    }

    @Override
    public boolean isErrorFlag() {
        if(protocol == null) {
            return false;
        } else {
            String query = protocol.buildFunctionQuery();
            // Sends the function query synchronously and parses the reply, so the result is
            // whether that reply was parsed; false with no query or no transport.
            return query != null && transport != null?parseResponse(sendToAddress(query)):false;
        }
    }

    @Override
    public boolean isReady() {
        // Starts an address query on a background thread; true means only that the thread was
        // started.
        return protocol != null?sendAsync(DeviceLogic.buildAddressQuery(this.getAddressOrEmpty())):false;
    }

    @Override
    public String getDeviceId() {
        // Returns the protocol's statusCmd, "CSZD" for ControlState.
        return protocol != null?protocol.statusCmd:"";
    }

    public void notifyStateChanged() {
        if(transport != null) {
            transport.updateStatus(this.getAddressOrEmpty(), ToastUtil.intToString(protocol.deviceAddress), protocol.getCommand(), protocol.getResultStatus(), protocol.getResultCode());
        }

    }

    public String getAddressOrEmpty() {
        return protocol != null?protocol.getDeviceId():"";
    }

    @Override
    public String getCommand() {
        return protocol != null?protocol.getDeviceTypeName():"";
    }

    @Override
    public boolean isPending() {
        // Starts a model query on a background thread; true means only that the thread was
        // started.
        return protocol != null?sendAsync(DeviceLogic.buildModelQuery(this.getAddressOrEmpty())):false;
    }

    @Override
    public void setResultCode(int address) {
        if(protocol != null) {
            protocol.setDeviceAddress(address);
        }

    }

    @Override
    public void setError(boolean enabled) {
        if(protocol != null) {
            // The reply is sent and parsed on a new ParseResultTask thread, so results arrive
            // after this method returns.
            String command = protocol.buildFunctionCommand(enabled);
            if(command != null && transport != null) {
                (new Thread(new ParseResultTask(this, command))).start();
            }

        }
    }

    public String buildCommand(String value, boolean flag) {
        String command = protocol.buildWifiCommand(value, flag);
        // Sends synchronously and returns the transport reply, or "ERROR" when the protocol builds
        // no command.
        return command != null?sendToAddress(command):"ERROR";
    }

    @Override
    public void setPowerState(boolean enabled) {
        rawMode = enabled;
    }

    public String sendToAddress(String command) {
        return sendPacket(protocol.getDeviceId(), command);
    }

    public boolean sendAsync(String command) {
        // Commands of three characters or fewer are dropped; each accepted command gets its own
        // thread, so two quick calls may reach the transport in either order.
        if(protocol != null && command != null && command.length() > 3) {
            (new Thread(new SendCommandTask(this, command))).start();
            return true;
        } else {
            return false;
        }
    }

    public boolean applyConfigString(String config) {
        // Forwards the comma list to the protocol's saveAllFunctions, as the ControlState
        // constructor does.
        return protocol != null?protocol.saveAllFunctions(config):false;
    }
}
