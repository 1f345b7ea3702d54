/*
 * Android service that owns the app's socket endpoints: a table of direct DeviceConnection objects
 * keyed by source id and, for NAT mode, a CloudClient plus two local listening servers on fixed
 * ports. Clients bind through ServiceBinder and must call setConnectListener first, since every
 * endpoint is built around that DeviceInfo listener and nothing is created while it is null. The
 * send methods look up their target endpoint and return its reply, or the string "ERROR" when it
 * does not exist. onCreate builds the connection table and reads the device serial used by the
 * cloud client, and onDestroy stops the servers and closes every direct connection.
 */
package com.sd.android.livehome.net;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.dorvadex.android.livehome.socket.AccessRequestHandler;
import com.dorvadex.android.livehome.socket.AccessSocketServer;
import com.dorvadex.android.livehome.socket.CloudClient;
import com.dorvadex.android.livehome.socket.DeviceConnection;
import com.dorvadex.android.livehome.socket.DeviceInfo;
import com.dorvadex.android.livehome.socket.PhoneRequestHandler;
import com.dorvadex.android.livehome.socket.PhoneSocketServer;

import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

public class SBoxSocketService extends Service {

	private ServiceBinder binder = null;
	private DeviceInfo listener = null;
	private PhoneSocketServer phoneServer =null;
	private AccessSocketServer accessServer =null;
	private CloudClient cloudClient = null;
	private Socket socket = null;
	private String deviceSerial=null;
	/**
	 * Raw table of srcId to DeviceConnection; it is created in onCreate and set to null in
	 * onDestroy, so every access first checks it for null.
	 */
	private Hashtable connections=null;
	
	
	
	/**
	 * Returns the stored connection for deviceId, or null when the table or id is null, the id is
	 * absent, or the lookup throws; callers treat null as "not connected".
	 */
	private com.dorvadex.android.livehome.socket.DeviceConnection getConnection(String deviceId)
	{
		try {
			if(connections!=null&&deviceId!=null&&connections.containsKey(deviceId))
				return (DeviceConnection) connections.get(deviceId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean connect(String deviceAddr,String activationCode,int connectType,boolean nat,String srcId,String video_port)
	{
		// NAT mode uses the address and activation code as cloud credentials and then starts both
		// local servers; success needs both servers to exist, and otherwise both are torn down so
		// a later call starts from scratch.
		if(nat)
		{
			connectCloud(deviceAddr,activationCode);
			startAccessServer();
			startPhoneServer();
			if(accessServer!=null&&phoneServer!=null)
				return true;
			else
				stopServers();
		}else
		{
			// Direct mode refuses a second connection for an srcId already in the table instead of
			// replacing it, returning false.
			if(getConnection(srcId)!=null)
				return false;
			if(listener!=null){
				com.dorvadex.android.livehome.socket.DeviceConnection connection=new com.dorvadex.android.livehome.socket.DeviceConnection(deviceAddr,activationCode,connectType, srcId,video_port,listener);
				// The connection is stored only after open() succeeds, so a failed attempt leaves
				// no entry and the same srcId can be retried.
				if(connection.open())
				{
					if(connections!=null)
						connections.put(srcId, connection);
					 return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Stops the connection but leaves it in the table, unlike disconnectAndRemove, so
	 * getConnection still returns it afterwards.
	 */
	public void stopConnection(String addrId)
	{
		com.dorvadex.android.livehome.socket.DeviceConnection connection=getConnection(addrId);
		if(connection!=null)
		{
			connection.stop();
		}
	}
	
	
	public void disconnectAndRemove(String addrId)
	{
		com.dorvadex.android.livehome.socket.DeviceConnection connection=getConnection(addrId);
		if(connection!=null){
			connection.close();
			if(connections!=null)
				connections.remove(addrId);
			}
	}
	public void connectCloud(String username,String password)
	{
		if(listener!=null)
		{
			// Every call builds a new CloudClient and replaces the reference in cloudClient,
			// passing the serial read in onCreate.
			cloudClient = new CloudClient(username, password, listener, deviceSerial);
		}else
		{
			Log.e("SBoxSocketService", "CND socket client SocketConnectListen is null!");
		}
	}
	
	public void startAccessServer()
	{
		if(listener!=null)
		{
			// The first call creates the server on port 8899; later calls reuse the existing
			// instance and only restart listening if it has stopped.
			if (accessServer == null) {
				accessServer = new AccessSocketServer(8899,
						listener);
			} else if (!accessServer.isListening()) {
				accessServer.startListening();
			}
		}else
		{
			Log.e("SBoxSocketService", "sa socket server SocketConnectListen is null!");
		}
	}
	public void startPhoneServer()
	{
		if(listener!=null)
		{
			// Same create-once, restart-if-stopped rule as startAccessServer, on port 9988.
			if (phoneServer == null) {
				phoneServer = new PhoneSocketServer(9988,
						listener);
			} else if (!phoneServer.isListening()) {
				phoneServer.startListening();
			}
		}else
		{
			Log.e("SBoxSocketService", "phone socket server SocketConnectListen is null!");
		}
	}
	/**
	 * Handlers are looked up by name on the access server; with no server running the result is
	 * null.
	 */
	public AccessRequestHandler getAccessHandler(String accessName)

	{
		if(accessServer!=null)
			return accessServer.getHandler(accessName);
		return null;
	}
	public PhoneRequestHandler getPhoneHandler(String accessName)
	{
		if(phoneServer!=null)
			return phoneServer.getHandler(accessName);
		return null;
	}
	public String sendPhoneRequest(String username,String request)
	{
		PhoneRequestHandler handler=getPhoneHandler(username);
		if(handler!=null)
			return handler.send(request);
		// "ERROR" is the in-band result for every send method when no handler or connection
		// matches the given name or id.
		return "ERROR";
		
	}
	public String sendAccessRequest(String username,byte[] cmdBytes)
	{
		AccessRequestHandler handler=getAccessHandler(username);
		if(handler!=null)
			return handler.send(cmdBytes);
		return "ERROR";
		
	}
	public String sendBytesRequest(String srcId,byte[] data)
	{
		com.dorvadex.android.livehome.socket.DeviceConnection connection=getConnection(srcId);
		 if(connection!=null)
			 return connection.send(data);
		 return "ERROR";
	}
	public String sendTextRequest(String srcId,String text)
	{
		com.dorvadex.android.livehome.socket.DeviceConnection connection=getConnection(srcId);
		 if(connection!=null)
			 return connection.send(text);			
		 return "ERROR";
	}
	public String sendToCloud(String text)
	{
		if(cloudClient!=null){
			try {
				cloudClient.send(text);
			} catch (IOException e) {
				e.printStackTrace();
				return "ERROR";
			}
		}
		// Yields "SUCCEED" after a send that did not throw, and "ERROR" when there is no cloud
		// client or the send raised IOException.
		return cloudClient==null ? "ERROR" : "SUCCEED";	
	}
	public void setConnectListener(DeviceInfo listener)
	{
		this.listener=listener;
	}
	public void sendAccessNotice(String message)
	{
		if(accessServer!=null){
			accessServer.sendNotice(message);
		}
	}
	/**
	 * Each server stops listening before it is closed, and its field is nulled so the start
	 * methods build a fresh instance next time.
	 */
	public void stopServers()
	{
		if(phoneServer!=null)
		{
			phoneServer.stopListening();
			phoneServer.close();
			phoneServer = null;
		}
		if(accessServer!=null)
		{
			accessServer.stopListening();
			accessServer.close();
			accessServer = null;
		}
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		// One binder is created lazily and the same instance is returned for every bind.
		if (binder == null) {
			binder = new ServiceBinder(this);
		}
		return binder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		this.deviceSerial = Build.SERIAL;
		this.connections=new Hashtable();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Servers go first, then each direct connection is closed before the table is cleared and
		// nulled, after which getConnection returns null for any id.
		stopServers();
		if(connections!=null)
		{
			for (Object c : connections.values())
				((DeviceConnection) c).close();
			connections.clear();
			connections=null;
		}	
	}
	
}
