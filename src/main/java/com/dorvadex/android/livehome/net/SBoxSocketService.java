/*
 * A bound service that holds the app's sockets: a CND client, the phone and sa servers, and client
 * sessions keyed by uuid. Callers bind through LocalBinder and call setListener first, since every
 * connect or start method only logs an error while the listener is null. They then open links with
 * initSocket or openSession and send through the send methods, which return the session's reply or
 * "ERROR" when the id is unknown. onCreate creates the session table and reads the serial number,
 * and onDestroy stops the servers, closes every session and drops the table.
 */
package com.dorvadex.android.livehome.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import base.core.android.app.socket.SocketConnectListener;
import base.core.android.app.socket.PhoneClientSession;
import base.core.android.app.socket.PhoneServer;
import base.core.android.app.socket.SaClientSession;
import base.core.android.app.socket.SaServer;
import base.core.android.app.socket.SocketSession;
import base.core.android.app.socket.CndClient;

import java.io.IOException;
import java.util.Hashtable;

/**
 * 接口类，主要功能：sa，phone接口。sbox的socket接口
 */
public class SBoxSocketService extends Service {
	private LocalBinder binder = null;
	private SocketConnectListener listener = null;
	private PhoneServer phoneServer = null;
	private SaServer saServer = null;
	private CndClient cndClient = null;
	private String serialNumber = null;//序列号
	/**
	 * Hashtable rejects null keys, hence the null checks in findSession. The field is null before
	 * onCreate and after onDestroy.
	 */
	private Hashtable<String, SocketSession> sessions = null;//按uuid保存的会话
	
	/**
	 * Returns null for a null id, an unknown id, or a missing table, so callers treat null as "no
	 * session".
	 */
	private SocketSession findSession(String callId){
		try {
			if(sessions != null){
				if(callId != null){
					if(sessions.containsKey(callId)){
						return sessions.get(callId);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void stopServers(){
		if(phoneServer != null){
			phoneServer.closeAllClients();
			phoneServer.stopServer();
			phoneServer = null;
		}
		if(saServer != null){
			saServer.closeAllClients();
			saServer.stopServer();
			saServer = null;
		}
	}
	
	/**
	 * The socket is closed before its entry is removed. Unknown ids are ignored.
	 */
	public void closeSession(String callId){
		SocketSession session = findSession(callId);
		if(session != null){
			session.close();
			if(sessions != null){
				sessions.remove(callId);
			}
		}
	}
	
	/**
	 * 获取phone server中的client
	 **/
	public PhoneClientSession getPhoneClient(String callId){
		if(phoneServer != null){
			return phoneServer.getPhoneClient(callId);
		}
		return null;
	}
	
	/**
	 * 获取sa server中的client
	 **/
	public SaClientSession getSaClient(String callId){
		if(saServer != null){
			return saServer.getSaClient(callId);
		}
		return null;
	}
	/**
	 * 链接CND 服务器
	 **/
	public void connectCnd(String host,String user){
		// Any existing CND client is closed first, so only one stays open. serialNumber was set in
		// onCreate.
		if(listener != null){
			if(cndClient != null){
				cndClient.close();
			}
			cndClient = new CndClient(host, user, listener,serialNumber);
		}else{
			Log.e("SBoxSocketService", "CND socket client SocketConnectListen is null!");
		}
	}
	public void startPhoneServer(){
		if(listener != null){
			// The server is created once; later calls only restart it if it has stopped running.
			if(phoneServer == null){
				phoneServer = new PhoneServer(9988,listener);
			}else{
				if(!phoneServer.isRunning()){
					phoneServer.restart();
				}
			}
		}else{
			Log.e("SBoxSocketService", "phone socket server SocketConnectListen is null!");
		}
	}
	public void startSaServer(){
		if(listener != null){
			// Same pattern as the phone server: create once, then restart only when it is not
			// running.
			if(saServer == null){
				saServer = new SaServer(8899,listener);
			}else{
				if(!saServer.isRunning()){
					saServer.restart();
				}
			}
		}else{
			Log.e("SBoxSocketService", "sa socket server SocketConnectListen is null!");
		}
	}
	/**
	 * 打开一个通话或连接server
	 * **/
	public boolean openSession(String host,String userName,int port ,boolean isConnectService,String uuid,String sbox){
		// Service mode needs both servers. If either is still null, for example because no
		// listener was set, both are stopped and false is returned. The CND connection is not part
		// of this check.
		if(isConnectService){
			connectCnd(host,userName);
			startSaServer();
			startPhoneServer();
			if(saServer != null && phoneServer != null){
				return  true;
			}else{
				stopServers();
			}
		}else{
			// An existing session for the uuid is never replaced; the call falls through to false.
			if(findSession(uuid) == null){
				if(listener != null){
					SocketSession session = new  SocketSession(host,userName,port,uuid,sbox,listener);
					// The session is stored only after connect succeeds. It still has to be
					// started with startSession, as initSocket and reconnect do.
					if(session.connect()){
						if(sessions != null){
							sessions.put(uuid, session);
						}
						return true;
					}
				}
			}
		}
		
		return false;
		
	}
	public void startSession(String uuid){
		SocketSession session = findSession(uuid);
		if(session != null){
			session.start();
		}
		
	}
    public void disconnectSaClient(String uuid){
		if(saServer != null){
			saServer.disconnectClient(uuid);
		}
	}
    
	public String sendCndMessage(String data) {
		if(cndClient != null){
			try {
				cndClient.send(data);
			} catch (IOException e) {
				e.printStackTrace();
				return "ERROR";
			}
		}
		return "SUCCEED";
	}
	/**
	 * 发送Phone 消息
	 * **/
	public String sendPhoneMessage(String callId, String message){
		PhoneClientSession client = getPhoneClient(callId); 
		if(client != null){
			return client.sendMessage(message);
		}
		return "ERROR";
	}
	/**
	 * 发送sa 数据
	 * **/
	public String sendSaData(String callId, byte[] data) {
		SaClientSession client = getSaClient(callId);
		if(client!= null){
			return client.sendData(data);
		}
		
		return "ERROR";
	}
	public void setConnectListener(SocketConnectListener mycnnListener){
		listener = mycnnListener;
	}
	
    /*-----------------------------------------------Service--------------------------------------------------------*/
	public class LocalBinder extends Binder {
		public SBoxSocketService getService(){
			return SBoxSocketService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// One binder is created on the first bind and reused for every later bind.
		if(binder == null){
			binder = new LocalBinder();
		}
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before connectCnd, which passes it to CndClient.
		serialNumber = android.os.Build.SERIAL;
		sessions = new Hashtable<String, SocketSession>();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopServers();
		if(cndClient != null){
			cndClient.close();
			cndClient = null;
		}
		if(sessions != null){
			// Every session is closed before the table is cleared and set to null, so later
			// lookups return null.
			for(SocketSession session : sessions.values()){
				session.close();
			}
			sessions.clear();
			sessions = null;
		}
	}
	/**
	 * 发送session 消息
	 * **/
	public String sendSessionText(String callId, String message) {
		SocketSession session = findSession(callId);
		if(session != null){
			return session.sendText(message);
		}
		return "ERROR";
	}
	/**
	 * 发送session 数据
	 * **/
	public String sendSessionBytes(String callId, byte[] data) {
		SocketSession session = findSession(callId);
		if(session != null){
			return session.sendBytes(data);
		}
		return "ERROR";
	}

	/*------------------------------------- calls of the device service -------------------------------------*/
	public void setListener(SocketConnectListener listener){
		setConnectListener(listener);
	}

	/** Opens and starts a session (or, for a box, the servers and the CND link) for the id. */
	public boolean initSocket(String host, String port, int connectMode, boolean isConnectService, String uuid, String userName){
		int p;
		try {
			// For example, "8080" parses to 8080, while "abc" is logged and returns false without
			// opening anything.
			p = Integer.parseInt(port);
		} catch (NumberFormatException e) {
			Log.e("SBoxSocketService", "bad port " + port + " for " + uuid);
			return false;
		}
		boolean opened = openSession(host, userName, p, isConnectService, uuid, serialNumber);
		// Only client sessions are started here; service mode has no session under the uuid to
		// start.
		if(opened && !isConnectService){
			startSession(uuid);
		}
		return opened;
	}

	public void disconnect(String uuid){
		closeSession(uuid);
	}

	/** Closes the id's session and opens it again to the same host and port. */
	public boolean reconnect(String uuid){
		// Host, user name, port and sbox are read from the old session before closeSession removes
		// it. They are then reused to open and start a new session under the same uuid.
		SocketSession session = findSession(uuid);
		if(session == null){
			return false;
		}
		closeSession(uuid);
		if(openSession(session.getHost(), session.getUserName(), session.getPort(), false, uuid, session.getSbox())){
			startSession(uuid);
			return true;
		}
		return false;
	}

	public String sendBytes(String uuid, byte[] data){
		return sendSessionBytes(uuid, data);
	}

	public String sendString(String uuid, String text){
		return sendSessionText(uuid, text);
	}

	public String sendToSa(String moduleId, byte[] data){
		return sendSaData(moduleId, data);
	}

	public String sendToUser(String userId, String message){
		return sendPhoneMessage(userId, message);
	}

	public String sendToPhone(String message){
		return sendCndMessage(message);
	}

	public void removeSa(String moduleId){
		disconnectSaClient(moduleId);
	}

}
