/*
 * Holds the one logged-in user for the process and wraps the portal service calls that need that
 * user's identity. One of the three init overloads must run first. Each builds the single instance
 * by logging in, by registering, or by looking up an open-id user and creating it when missing,
 * and each can first point the shared PortalClient at a new server. Later methods build a
 * JsonRequest carrying the local IP, the device string and the stored userId and userName, send it
 * through ServiceInvoker, pass the answer through copyResponse and read attributes from its "row"
 * children. Some results are kept as state: loadProductInfo fills productInfo for the product
 * getters, checkUpdate fills version for submitUpdate, and getModule caches one ServerClient per
 * module number.
 */
package com.dorvadex.android.livehome.session;

import android.os.Build;

import app.address.Address;
import app.address.AddressLookup;
import app.portal.PortalClient;
import app.protocol.ResultException;
import app.transport.ServiceInvoker;
import app.service.http.HttpClient;
import app.util.DateUtils;
import app.xml.JsonRequest;
import app.xml.XmlParser;
import xml.element.Element;
import xml.element.ElementConverter;
import com.belnerel.request.BossUserRequest;
import com.app.version.api.AppVersionApi;
import com.home.api.appliance.service.ModuleWeixinApi;
import com.home.api.appliance.service.ProductCommentApi;
import com.home.api.appliance.service.SmartProductApi;
import com.home.api.appliance.service.UserProductApi;
import com.home.api.platform.cdn.service.CdnApi;
import com.norvino.request.NorvinoUserRequest;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
盒子用户数据会话
*/
public class UserSession2
{
	/**
	 * Set by the first successful init call and returned by getInstance; it is null before that,
	 * after a constructor throws, and after clear.
	 */
	private static UserSession2 instance=null;


	/**
	 * Maps a module number to the ServerClient that getModule built for it; entries live as long
	 * as this instance.
	 */
	private HashMap moduleCache=new HashMap();

	/**
	 * Stays null unless a constructor got a non-empty server address; the same value is pushed to
	 * PortalClient, which every request here goes through.
	 */
	private String serverAddress=null;
	int sdkVersion=Build.VERSION.SDK_INT;

	//*****************************************************************************************************************************
	// 用户数据
	//*****************************************************************************************************************************
	private String userId;
	private String userName;
	/**
	 * Holds the password as sent at login, or as replaced by changePassword; changePassword
	 * compares the old password against it.
	 */
	private String password;
	private String country;
	private String address;
	private String idCard;
	private String mobile;
	private String email;
	private String userSex;
	/**
	 * domain and appCode are set only by the register and open-id constructors, and only to fixed
	 * literals.
	 */
	private String domain;
	private String appCode;
	/**
	 * Comes from user_type_id at login, or is fixed to APP or WEIXIN by the other constructors;
	 * addComment sends it with each comment.
	 */
	private String userType;

	//*****************************************************************************************************************************
	// 生成
	//*****************************************************************************************************************************
	private UserSession2()
	{
	}
	private UserSession2(String userId,String password,String serverAddress)
	throws ResultException
	{
		// Only a null userId is rejected; an empty one still goes to the server.
		if(userId==null) throw new NullPointerException("USER ID is null!");
		if(password==null) password="";

		//------------------------------------------------
		// 设置服务器地址
		//------------------------------------------------
		if(serverAddress!=null&&serverAddress.length()>0)
		{
			this.serverAddress=serverAddress;
			// PortalClient is shared, so this changes the server for every later request in the
			// process, not only for this session.
			PortalClient.getInstance().setMainUrl(this.serverAddress);
		}

		//------------------------------------------------
		// 登录
		//------------------------------------------------
		String localIp=getLocalIp();

		// localIp may be null when no IPv4 address is found; it is passed on as is.
		JsonRequest request=BossUserRequest.login(localIp,getDeviceInfo(),"","","","",userId,password);
		// Login posts to an explicit BOSSUserServ path under the current base URL, and
		// copyResponse runs before the row is read.
		Element response=ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(request,PortalClient.getInstance().getServerBaseUrl()+"/BSSServer/BOSSUserServ"));
		// Only the first row is used; its attributes fill the profile, with sample_address stored
		// as country.
		Element e_User=response.getChild("row");

		//保存登录信息
		this.userId=userId;
		// The stored password is the one that was sent, after null has been turned into an empty
		// string.
		this.password=password;
		this.userName=e_User.getAttributeValue("name");
		this.country=e_User.getAttributeValue("sample_address");
		this.address=e_User.getAttributeValue("detail_address");
		this.idCard=e_User.getAttributeValue("id_card");
		this.mobile=e_User.getAttributeValue("mobile");
		this.email=e_User.getAttributeValue("email");
		this.userSex=e_User.getAttributeValue("sex");
		this.userType=e_User.getAttributeValue("user_type_id");
	}
	private UserSession2(String userId,String password,String mobile,String email,String serverAddress)
	throws ResultException
	{
		if(userId==null) throw new NullPointerException("USER ID is null!");
		if(password==null) password="";

		//------------------------------------------------
		// 设置服务器地址
		//------------------------------------------------
		if(serverAddress!=null&&serverAddress.length()>0)
		{
			this.serverAddress=serverAddress;
			PortalClient.getInstance().setMainUrl(this.serverAddress);
		}

		//------------------------------------------------
		// 注册
		//------------------------------------------------
		String localIp=getLocalIp();

		JsonRequest request=BossUserRequest.register(localIp,getDeviceInfo(),"","","","",
			userId,password,mobile,email);
		// Unlike login, this uses sendRequest without an explicit service path, and the response
		// body is not read; the profile below comes from the arguments and fixed defaults.
		ServiceInvoker.copyResponse(ServiceInvoker.sendRequest(request));

		//保存登录信息
		this.userId=userId;
		this.userName="unknow";
		this.password=password;
		this.country="CN";
		this.address="中国";
		this.idCard="unknow";
		this.mobile=mobile;
		this.email=email;
		this.userSex="unknow";
		this.domain="service.example";
		this.appCode="5819";
		this.userType="APP";
		// productInfo starts empty, so the product getters return their empty defaults until
		// loadProductInfo runs.
		this.productInfo=null;
	}
	private UserSession2(String appCode,String userName,String userSex,String userOpenId,String appName,String serverAddress)
		throws ResultException,java.text.ParseException {

		// A sex code of "1" becomes the male label; anything else, including null, becomes the
		// female label.
		if("1".equals(userSex)) {
			userSex = "男";
		}else{
			userSex = "女";
		}

		// The open id is the only required argument and becomes userId.
		if(userOpenId==null) {
			throw new NullPointerException("USER ID is null!");
		}
		if(userName==null) {
			userName="";
		}
		//------------------------------------------------
		// 设置服务器地址
		//------------------------------------------------
		if(serverAddress!=null&&serverAddress.length()>0)
		{
			this.serverAddress=serverAddress;
			PortalClient.getInstance().setMainUrl(this.serverAddress);
		}
		//------------------------------------------------
		// 查询用户是否存在
		//------------------------------------------------
		List<Element> list_users=ServiceInvoker.copyResponse(ServiceInvoker.sendRequest(BossUserRequest.queryUser(getLocalIp(),getDeviceInfo(),"","","","","","","","","WEIXIN","",userOpenId,
			"","","","","","","","","","","","","","","","","Single","1","1"))).getChildren("row");
		//用户不存在则注册用户
		Element e_User = null;
		String new_user_name;
		// When the query finds no user with this open id and the WEIXIN type, the user is created
		// here before the session is filled; otherwise the first row found supplies the mobile
		// number.
		if(list_users.size()==0) {
			//去掉用户名中的XML字符实体（如&#1;）
			String[] table=userName.split(";");
			new_user_name = "";
			for(int i=0;i<table.length;i++) {
				if(!table[i].startsWith("&#")) {
					new_user_name +=table[i];
				}
			}
			// If every piece was dropped, the raw name is used again, so the first pass leaves the
			// name empty only when it was empty to begin with.
			if(new_user_name.equals("")) {
				new_user_name = userName;
			}
			// The second pass handles an entity with no trailing ";". It splits on "&#" and keeps
			// the last non-empty piece, so "Bob&#128512" becomes "128512".
			if(new_user_name.lastIndexOf("&#") >= 0) {
				String[] table2=new_user_name.split("&#");
				for(int i=0;i<table2.length;i++) {
					if(table2[i].length()>0) {
						new_user_name = table2[i];
					}
				}
			}
			// Registers the open-id user with the cleaned name, the mapped sex label and the
			// current time converted through DateUtils.toMillisString; if this throws, the
			// constructor fails and instance stays null.
			ServiceInvoker.copyResponse(ServiceInvoker.sendRequest(BossUserRequest.addUser(getLocalIp(),getDeviceInfo(),"","","","",
				userOpenId,"0","0","WEIXIN","111111","111111",new_user_name,userSex,"","","",DateUtils.toMillisString(getCurrentTime()),"","","$","","","CN","中国","OPEN",""
			)));
		}else{
			e_User=list_users.get(0);
			// An existing user keeps the name that was passed in, without cleaning.
			new_user_name = userName;
		}

		this.userId=userOpenId;
		this.userName=new_user_name;
		// The stored password is the same literal passed as both password fields to addUser, so
		// changePassword can match it.
		this.password="111111";
		this.country="CN";
		this.address="中国";
		this.idCard="unknow";
		// e_User is null exactly when the user was just created, so a new user's mobile starts
		// empty.
		if(e_User!=null) {
			this.mobile=e_User.getAttributeValue("mobile");
		}else{
			this.mobile="";
		}
		this.email="";
		this.userSex=userSex;
		this.domain="cdn1.service.example";
		this.appCode="5820";
		this.userType="WEIXIN";
		this.productInfo=null;
	}


	//----------------------------------------------------------------
	// 向指定服务器发送请求
	//----------------------------------------------------------------
	public static Element queryRow(JsonRequest request,String serverIp)
	{
		// Returns null on any failure, because every Throwable is swallowed; callers must check
		// for null.
		Element e_Data=null;
		try
		{
			// setMainUrl changes the shared PortalClient, so every later request, including this
			// session's, goes to serverIp after this call.
			PortalClient.getInstance().setMainUrl(serverIp);
			e_Data=ElementConverter.toElement(PortalClient.getInstance().sendRequest(request));
		}
		catch(Throwable ex)
		{
		}
		return e_Data;
	}
	/**
	 * Returns null until an init overload succeeds, and again after clear.
	 */
	public static UserSession2 getInstance()
	{
		return instance;
	}
	/**
	 * Builds the session by logging in only when none exists. If one exists, the arguments are
	 * ignored and the existing session is returned, so switching users needs clear first.
	 */
	public static UserSession2 init(String userId,String password,String serverAddress) throws ResultException
	{
		if(instance==null)
		{
			instance=new UserSession2(userId,password,serverAddress);
		}
		return instance;
	}
	public static UserSession2 init(String userId,String password,String mobile,String email,String serverAddress) throws ResultException
	{
		if(instance==null)
		{
			// Same create-once rule as the login overload; the register constructor runs only when
			// no session exists.
			instance=new UserSession2(userId,password,mobile,email,serverAddress);
		}
		return instance;
	}
	public static UserSession2 init(String appCode,String userName,String sex,String userOpenId,String appName,String serverAddress) throws ResultException,ParseException
	{
		if(instance==null)
		{
			// Open-id variant with the same create-once rule; it can also throw ParseException
			// from the constructor.
			instance=new UserSession2(appCode,userName,sex,userOpenId,appName,serverAddress);
		}
		return instance;
	}
	/**
	 * Filled only by checkUpdate with the checked type and version; submitUpdate reads it and does
	 * nothing while it is null.
	 */
	private HashMap version;
	/**
	 * Filled by loadProductInfo, and reset to null by clear and by the register and open-id
	 * constructors; getProductCode, isOnline and getWifiName read it.
	 */
	private HashMap productInfo;



	//----------------------------------------------------------------
	// 获取远程IP地址
	//----------------------------------------------------------------
	public static String getRemoteIp()
	{
		String serverUrl="http://service.example:6819/PortalServer/ClientInfo";
		String formName="request";
		String formContent="";
		String charset="UTF-8";

		// Posts a form field named request, with empty content, to a fixed host and port that does
		// not depend on PortalClient's configured server.
		String s_Response=HttpClient.postForm(serverUrl,formName,formContent,charset);

		// 解析应答信息
		String remoteIp=XmlParser.parseString(s_Response).getRoot().getChild("resultdata").getChild("row").getAttributeValue("RemoteIP");

		// The address comes from the RemoteIP attribute of resultdata/row; getIpLocation turns any
		// failure along this path into its fallback address.
		return remoteIp;
	}
	public static String getLocalIp()
	{
		// Ends as the last non-loopback IPv4 address seen across all interfaces, or null when
		// there is none or when listing the interfaces fails.
		String result=null;
		Enumeration<NetworkInterface> netInterfaces;
		try
		{
			netInterfaces=NetworkInterface.getNetworkInterfaces();
			while(netInterfaces.hasMoreElements())
			{
				NetworkInterface netInterface=netInterfaces.nextElement();
				Enumeration<InetAddress> ips=netInterface.getInetAddresses();
				while(ips.hasMoreElements())
				{
					InetAddress ip=ips.nextElement();
					// IPv6 and loopback addresses are skipped. A later match overwrites an earlier
					// one, so the result depends on the order in which the platform lists
					// interfaces.
					if(!ip.isLoopbackAddress()&&ip instanceof Inet4Address)
					{
						result=ip.getHostAddress().toString();
					}
				}
			}
		}
		catch(SocketException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	private String getDeviceInfo()
	{
		// Example result: MODEL:X1,SYS:Android,SDK:33,VER:13, built from the model, the string
		// form of the SDK level and the release name.
		String s_Info="MODEL:"+Build.MODEL+",SYS:"+"Android"+",SDK:"+Build.VERSION.SDK+",VER:"+Build.VERSION.RELEASE;
		return s_Info;
	}

	//----------------------------------------------------------------
	// 获取CDN配置
	//----------------------------------------------------------------
	public Element getCdnInfo(String moduleNo) throws ResultException
	{
		JsonRequest j_Req=CdnApi.queryCdn("",getDeviceInfo(),"","","","","","","","CDN_MAIN","","","","","","","","","","","","Single","1","1");

		// Sends a CDN_MAIN query to SASysCDNServ; the first row of the answer is returned as is.
		Element j_Resp=ServiceInvoker.sendRequestWithParam(j_Req,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/SASysCDNServ");
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);
		Element e_Cdn=rn_Response.getChild("row");
		return e_Cdn;
	}

	//----------------------------------------------------------------
	// 获取app版本信息
	//----------------------------------------------------------------
	public HashMap getAppVersion(String appCode,String appVersion,String appType,String providerId)
	throws ResultException
	{
		// Filters by providerId, appCode, appType and appVersion together with the session user;
		// callers pass empty strings to leave a filter blank, as checkNewVersion does.
		JsonRequest j_Req=AppVersionApi.queryAppVersions(getLocalIp(),getDeviceInfo(),"","",userId,userName,providerId,appCode,appType,appVersion,"","","","List","1","1");

		Element j_Resp=ServiceInvoker.sendRequestWithParam(j_Req,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/APPVersionInfoServ");
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);
		List<Element> list_Data=(List<Element>)rn_Response.getChildren("row");
		// No row means there is no version to offer, so null is returned; the same happens when
		// the first row has a blank download path.
		if(list_Data.size()==0) return null;

		Element e_Data=list_Data.get(0);
		String s_Url=e_Data.getAttributeValue("storge_path");
		if(s_Url==null||s_Url.trim().length()==0) return null;

		// The map copies eleven attributes of the first row under their own names, including the
		// storge_path spelling, so callers must use these exact keys.
		HashMap map_result=new HashMap();
		map_result.put("app_id",e_Data.getAttributeValue("app_id"));
		map_result.put("app_os",e_Data.getAttributeValue("app_os"));
		map_result.put("app_version",e_Data.getAttributeValue("app_version"));
		map_result.put("version_comment",e_Data.getAttributeValue("version_comment"));
		map_result.put("release_man",e_Data.getAttributeValue("release_man"));
		map_result.put("release_date",e_Data.getAttributeValue("release_date"));
		map_result.put("storge_path",e_Data.getAttributeValue("storge_path"));
		map_result.put("is_update",e_Data.getAttributeValue("is_update"));
		map_result.put("note",e_Data.getAttributeValue("note"));
		map_result.put("remark",e_Data.getAttributeValue("remark"));
		map_result.put("provider_id",e_Data.getAttributeValue("provider_id"));

		return map_result;
	}


	//----------------------------------------------------------------
	//   添加产品评论
	//----------------------------------------------------------------
	public boolean addComment(String productCode,int comLevel,String comCmt)
		throws ResultException {

		// userId is sent both as the requesting user and as the commenter, with userType beside
		// it. comLevel goes as its decimal string, so 5 becomes "5". True is returned whenever
		// copyResponse does not throw.
		Element j_Resp=ServiceInvoker.sendRequest(ProductCommentApi.addProductComment(getLocalIp(),getDeviceInfo(),"","",userId,userName,userId,userType,productCode
			,String.valueOf(comLevel),comCmt));
		ServiceInvoker.copyResponse(j_Resp);
		return true;
	}

	public boolean bindBox(String nfcModule,String productId)
	throws ResultException
	{
		// Sends the deleteUser request built from nfcModule and productId to the NorviNoUserServ
		// path; the answer is not read beyond copyResponse.
		Element j_Resp=ServiceInvoker.sendRequestWithParam(NorvinoUserRequest.deleteUser(getLocalIp(),getDeviceInfo(),"","",userId,userName,nfcModule,productId)
			,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/NorviNoUserServ");
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);

		return true;
	}

	public String getCurrentTime() {
		// Builds a new formatter on every call and formats the current moment in the default time
		// zone as year-month-day and 24-hour time, down to seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}


	//----------------------------------------------------------------
	// 添加产品
	//----------------------------------------------------------------
	public boolean addProduct(String moduleNo,String moduleModel,String productCode,String productName,String addressId,String addressName,String wifi_ssid,String totalType)
	{
		// Every failure, including the checks below, is rethrown unchanged through rethrow, so
		// callers can get a checked Exception or a ResultException that the signature does not
		// declare.
		try
		{
			//--------------------------------------------------
			// 检查合法性
			//--------------------------------------------------
			if(moduleNo==null) throw new NullPointerException("Module No is Null.");
			// A product code must be at least 15 characters. A blank product name becomes the
			// code's first 14 characters, and a blank module model becomes the last 4 characters
			// of moduleNo, so a moduleNo shorter than 4 characters throws at that step.
			if(productCode==null) throw new NullPointerException("Product Code is Null.");
			if(wifi_ssid==null) throw new NullPointerException("Wifi SSID is Null.");

			//--------------------------------------------------
			// 产品编码
			//--------------------------------------------------
			if(productCode.length()<15) throw new Exception("Product Code is Error.");

			//--------------------------------------------------
			// 模块型号
			//--------------------------------------------------
			if(moduleModel==null||moduleModel.trim().length()==0)
			{
				// 默认为主板编码最后4位数字
				moduleModel=moduleNo.substring(moduleNo.length()-4);
			}

			//--------------------------------------------------
			// 产品名称
			//--------------------------------------------------
			if(productName==null||productName.trim().length()==0)
			{
				// 默认为产品编码前14位
				productName=productCode.substring(0,14)+"";
			}

			//--------------------------------------------------
			// IP地址
			//--------------------------------------------------
			Address addrClient=null;
			// getIpLocation is called only when the id or the name is missing, and at most once,
			// because addrClient is reused for the name.
			if(addressId==null||addressId.trim().length()==0)
			{
				addrClient=getIpLocation();
				addressId=addrClient.getAddressId();
			}
			if(addressName==null||addressName.trim().length()==0)
			{
				if(addrClient==null) addrClient=getIpLocation();
				addressName=addrClient.getLocalName();
			}

			//--------------------------------------------------
			// 采集标记
			//--------------------------------------------------
			if(totalType==null) throw new Exception("sa_total_type  is Null.");

			//--------------------------------------------------
			// 发送请求
			//--------------------------------------------------
			Element j_Resp=ServiceInvoker.sendRequestWithParam(UserProductApi.registerProduct(getLocalIp(),getDeviceInfo(),"","",userId,userName,userId,moduleNo,moduleModel,productCode,productName,addressId,addressName,wifi_ssid,totalType)
				,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/TUserProductServ");
			// The request goes to TUserProductServ with userId as both caller and owner; true
			// means copyResponse accepted the answer.
			ServiceInvoker.copyResponse(j_Resp);

			return true;
		}
		catch(Throwable ex)
		{
			// rethrow never returns; the throw keyword only tells the compiler that this path
			// ends.
			throw rethrow(ex);
		}
	}
	public boolean saveBoxUser(String proCode,String serviceType,String station,String type,String model,String bindCode,String modulePasswd,String ip,String port,String wifi1,String wifi2,String wifi3,String totalType,String acqMethod,String acqMethodRule,String useCloud)
	throws ResultException
	{
		// All sixteen arguments are passed in order to registerUser after the session identity.
		// None is checked here, and true follows any response that copyResponse accepts.
		Element j_Resp=ServiceInvoker.sendRequestWithParam(NorvinoUserRequest.registerUser(getLocalIp(),getDeviceInfo(),"","",userId,userName,proCode,serviceType,station,type,model,bindCode,modulePasswd,ip,port,wifi1,wifi2,wifi3,totalType,acqMethod,acqMethodRule,useCloud)
			,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/NorviNoUserServ");
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);

		return true;
	}

	public String getUserId()
	{
		return userId;
	}

	//----------------------------------------------------------------
	// 检查升级
	//----------------------------------------------------------------
	public HashMap checkUpdate(String appCode,String appType)
		throws ResultException
	{

		// Unlike getAppVersion, the service picks the update from appType and appCode alone.
		JsonRequest j_Req=AppVersionApi.appVersionUpdate(getLocalIp(),getDeviceInfo(),"","",userId,userName,appType,appCode);

		Element j_Resp=ServiceInvoker.sendRequestWithParam(j_Req,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/APPVersionInfoServ");
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);

		List<Element> list_Data=(List<Element>)rn_Response.getChildren("row");
		if(list_Data.size()==0) return null;

		Element e_Data=list_Data.get(0);
		String s_Url=e_Data.getAttributeValue("storge_path");
		if(s_Url==null||s_Url.trim().length()==0) return null;

		HashMap map_result=new HashMap();
		map_result.put("app_id",e_Data.getAttributeValue("app_id"));
		map_result.put("app_os",e_Data.getAttributeValue("app_os"));
		map_result.put("app_version",e_Data.getAttributeValue("app_version"));
		map_result.put("version_comment",e_Data.getAttributeValue("version_comment"));
		map_result.put("release_man",e_Data.getAttributeValue("release_man"));
		map_result.put("release_date",e_Data.getAttributeValue("release_date"));
		map_result.put("storge_path",e_Data.getAttributeValue("storge_path"));
		map_result.put("is_update",e_Data.getAttributeValue("is_update"));
		map_result.put("note",e_Data.getAttributeValue("note"));
		map_result.put("remark",e_Data.getAttributeValue("remark"));
		map_result.put("provider_id",e_Data.getAttributeValue("provider_id"));

		// The version is remembered only when a downloadable row was found, so after a null result
		// submitUpdate still sees the previous check, or nothing.
		version=new HashMap();
		version.put("type",appType);
		version.put("version",e_Data.getAttributeValue("app_version"));

		return map_result;
	}

	//----------------------------------------------------------------
	// 判断该产品的所有者是否当前用户
	//----------------------------------------------------------------
	public boolean isBound(String productCode) throws ResultException
	{
		// Queries the binding of productCode for this user.
		JsonRequest j_Req=UserProductApi.queryProductBinding(getLocalIp(),getDeviceInfo(),"","",userId,userName,userId,productCode,"","","","","","Single","1","1");
		Element j_Resp=ServiceInvoker.sendRequestWithParam(j_Req,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/TUserProductServ");

		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);
		Element rn_Data=rn_Response.getChild("row");
		String s_Bind=rn_Data.getAttributeValue("bind_status");

		// True only when bind_status is exactly "1"; any other value, such as "0", gives false.
		return s_Bind.equals("1");
	}

	//----------------------------------------------------------------
	// 更新产品名称
	//----------------------------------------------------------------
	public boolean updateProductName(String productCode,String address_id,String productName)
		throws ResultException
	{
		// This request leaves the local IP and the header user fields empty and passes userId only
		// as the owner, with a fixed home-name literal placed before productName.
		JsonRequest j_Req=UserProductApi.updateProductInfo("",getDeviceInfo(),"","","","",userId,productCode,address_id,"会呼吸的家",productName);

		Element j_Resp=ServiceInvoker.sendRequestWithParam(j_Req,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/TUserProductServ");
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);

		String s_Result=rn_Response.getAttributeValue("result");

		// Success is read from the response's own result attribute, compared ignoring case, rather
		// than from a row.
		return "success".equalsIgnoreCase(s_Result);
	}


	//----------------------------------------------------------------
	// 修改密码
	//----------------------------------------------------------------
	public boolean changePassword(String mobile,String email,String oldPwd,String newPwd,String newPwdAgain)
	{
		try
		{
			// A mobile or email that equals the stored value, ignoring case, is sent as "$"
			// instead; the check below treats "$" in both as nothing changed.
			String useMobile=mobile;
			if(useMobile.equalsIgnoreCase(this.mobile)) useMobile="$";
			String useEmail=email;
			if(useEmail.equalsIgnoreCase(this.email)) useEmail="$";

			// Checks run in this order before anything is sent: the two new passwords must match,
			// the old one must equal the stored password, and a request that changes neither
			// password, mobile nor email is refused.
			if(!newPwd.equals(newPwdAgain)) throw new Exception("新密码不相同");
			if(!this.password.equals(oldPwd)) throw new Exception("旧密码不正确");

			if(oldPwd.equals(newPwd)&&useMobile.equals("$")&&useEmail.equals("$")) throw new Exception("新密码与当前密码相同");


			// The user id appears twice, once as caller and once as the account to change.
			Element j_Resp=ServiceInvoker.sendRequest(BossUserRequest.updateUserInfo(getLocalIp(),getDeviceInfo(),"","",userId,userName,userId,useMobile,useEmail,oldPwd,newPwd,newPwdAgain));
			ServiceInvoker.copyResponse(j_Resp);

			// Local fields change only after the server accepted, and only for values longer than
			// 2 characters, so an empty email or mobile keeps the stored one.
			if(newPwd.length()>2)
			{
				// 修改密码
				this.password=newPwd;
			}
			if(email.length()>2)
			{
				// 修改邮件
				this.email=email;
			}
			if(mobile.length()>2)
			{
				// 修改手机
				this.mobile=mobile;
			}

			return true;
		}
		catch(Throwable ex)
		{
			// Both the Exceptions thrown above and server errors leave through rethrow unchanged,
			// though the method declares no checked exception.
			throw rethrow(ex);
		}
	}
	public String getPassword()
	{
		return this.password;
	}

	//----------------------------------------------------------------
	// 读取产品信息
	//----------------------------------------------------------------
	public HashMap loadProductInfo(String productCode)
		throws ResultException
	{
		//--------------------------------------------------
		// 发送请求
		//--------------------------------------------------
		JsonRequest j_Req=SmartProductApi.queryProduct(getLocalIp(),getDeviceInfo(),"","",userId,userName,"","","","","","","",productCode,"","","","","","","Single","1","1");
		// Queries SAAppliancebProductServ by productCode only, with every other filter left blank.
		Element j_Resp=ServiceInvoker.sendRequestWithParam(j_Req,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/SAAppliancebProductServ");

		//--------------------------------------------------
		// 解析应答结果的数据区域
		//--------------------------------------------------
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);
		Element rn_Data=rn_Response.getChild("row");


		//--------------------------------------------------
		// 保存产品信息
		//--------------------------------------------------
		productInfo=new HashMap();
		// productInfo is replaced before it is filled, so the getters reflect only the latest
		// product loaded. The same map is returned, so changes the caller makes to it show up in
		// those getters.
		productInfo.put("pro_id",rn_Data.getAttributeValue("pro_id"));
		productInfo.put("pro_name",rn_Data.getAttributeValue("pro_name"));
		productInfo.put("pro_model",rn_Data.getAttributeValue("pro_model"));
		productInfo.put("pro_status",rn_Data.getAttributeValue("pro_status"));
		productInfo.put("sa_total_type",rn_Data.getAttributeValue("sa_total_type"));
		productInfo.put("note",rn_Data.getAttributeValue("note"));
		productInfo.put("remark",rn_Data.getAttributeValue("remark"));
		productInfo.put("version",rn_Data.getAttributeValue("version"));
		productInfo.put("module_no",rn_Data.getAttributeValue("module_no"));
		productInfo.put("pro_code",rn_Data.getAttributeValue("pro_code"));
		productInfo.put("start_date",rn_Data.getAttributeValue("start_date"));
		productInfo.put("guarantee_date",rn_Data.getAttributeValue("guarantee_date"));
		productInfo.put("command_resolver",rn_Data.getAttributeValue("command_resolver"));
		productInfo.put("provider_id",rn_Data.getAttributeValue("provider_id"));
		productInfo.put("is_online",rn_Data.getAttributeValue("is_online"));
		productInfo.put("wifi_name",rn_Data.getAttributeValue("wifi_name"));


		//--------------------------------------------------
		// 返回产品信息
		//--------------------------------------------------
		return productInfo;

	}
	public String getEmail()
	{
		return email;
	}

	//----------------------------------------------------------------
	// 检查新版本
	//----------------------------------------------------------------
	public HashMap checkNewVersion(String currentVersion)
	{
		try
		{
			// A blank current version is refused before any request is sent, and that failure
			// leaves through rethrow.
			if(currentVersion==null||currentVersion.trim().length()==0) throw new Exception("currentVersion is null.");

			// Uses a fixed appCode of "0" and a fixed appType, with the other filters blank.
			HashMap j_Version=getAppVersion("0","","app_kelong_android","");
			if(j_Version==null) return null;

			String s_Version=(String)j_Version.get("app_version");
			// Equal strings, ignoring case, mean no update. Otherwise compareVersions decides, and
			// the map is returned unless the current version compares higher.
			if(s_Version.equalsIgnoreCase(currentVersion)) return null;

			// 如果当前版本比远程版本大，则不需要升级
			if(compareVersions(currentVersion,s_Version)>0) return null;

			return j_Version;
		}
		catch(Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	// Compares dotted versions number by number, so "1.10" is newer than "1.9".
	private static int compareVersions(String a,String b)
	{
		// Example: 1.10 against 1.9 splits into [1,10] and [1,9]. The first parts tie and 10 beats
		// 9, so the result is positive.
		String[] x=a.trim().split("\\."),y=b.trim().split("\\.");
		for(int i=0;i<Math.max(x.length,y.length);i++)
		{
			// A missing part counts as "0", so 1.2 and 1.2.0 compare equal.
			String p=i<x.length?x[i]:"0",q=i<y.length?y[i]:"0";
			// All-digit parts compare as numbers and other parts as text ignoring case, so beta
			// comes after alpha. A digit part too long for a long throws NumberFormatException.
			int c=p.matches("\\d+")&&q.matches("\\d+")?Long.compare(Long.parseLong(p),Long.parseLong(q)):p.compareToIgnoreCase(q);
			if(c!=0) return c;
		}
		return 0;
	}

	//----------------------------------------------------------------
	// 获取模块访问入口
	//----------------------------------------------------------------
	public ServerClient getModule(String moduleNo) throws ResultException,IOException,ParseException
	{
		// Builds at most one ServerClient per module number and returns the cached one afterwards.
		// If the constructor throws, nothing is cached and the next call tries again.
		ServerClient j_Module=(ServerClient)moduleCache.get(moduleNo);
		if(j_Module==null)
		{
			j_Module=new ServerClient(moduleNo);
			moduleCache.put(moduleNo,j_Module);
		}
		return j_Module;
	}

	public String getMobile()
	{
		return mobile;
	}

	public String getUserType() {
		return userType;
	}

	public boolean unbindProduct(String proCode)
	throws ResultException
	{
		// Sends removeAllUserBind for proCode to NorviNoUserServ; the answer is not read beyond
		// copyResponse.
		Element j_Resp=ServiceInvoker.sendRequestWithParam(NorvinoUserRequest.removeAllUserBind(getLocalIp(),getDeviceInfo(),"","",userId,userName,proCode)
			,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/NorviNoUserServ");
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);

		return true;
	}

	public String getUserName()
	{
		return userName;
	}
	public HashMap loadModuleDetail(String moduleNo)
	throws ResultException
	{

		// Queries module details for moduleNo with a fixed kelong value; only the first row of the
		// answer is read.
		JsonRequest j_Req=ModuleWeixinApi.buildModuleWeixinQuery(getLocalIp(),getDeviceInfo(),"","",userId,userName,moduleNo
			,"","","kelong","","","List","1","100");
		// Goes through sendRequest without an explicit service path, unlike most calls here.
		Element j_Resp=ServiceInvoker.sendRequest(j_Req);
		Element rn_Response=ServiceInvoker.copyResponse(j_Resp);
		Element rn_Data=rn_Response.getChild("row");
		HashMap j_Module=new HashMap();

		//--------------------------------------------------
		// 保存模块信息
		//--------------------------------------------------
		j_Module.put("module_id",rn_Data.getAttributeValue("module_id"));
		j_Module.put("weixin_public",rn_Data.getAttributeValue("weixin_public"));
		j_Module.put("weixin_qrcode",rn_Data.getAttributeValue("weixin_qrcode"));
		j_Module.put("model_type",rn_Data.getAttributeValue("model_type"));
		// create_time must be a whole number of milliseconds. It is parsed with Long.valueOf and
		// formatted by DateUtils.formatMillis, so a missing or non-numeric value throws.
		j_Module.put("create_time", DateUtils.formatMillis(Long.valueOf(rn_Data.getAttributeValue("create_time"))));

		//--------------------------------------------------
		// 返回模块信息
		//--------------------------------------------------
		return j_Module;


	}
	//----------------------------------------------------------------
	// 读取位置
	//----------------------------------------------------------------
	public Address getIpLocation()
	{
		// Resolves the public address from getRemoteIp. Any failure there or in the lookup gives
		// the fixed fallback address, and the result is null only if even that cannot be built.
		Address address=null;
		try
		{
			address=AddressLookup.lookup(getRemoteIp());
		}
		catch(Throwable ex)
		{
			//默认广东
			try
			{
				address=new Address("CN:44:3");
			}
			catch(Throwable ex2)
			{
				ex2.printStackTrace();
			}
		}

		return address;
	}

	//----------------------------------------------------------------
	// 清除
	//----------------------------------------------------------------
	public void clear()
	{
		// Dropping the static instance lets the next init call log in again; the profile fields
		// are nulled as well, for callers still holding this object.
		instance=null;
		userId=null;
		userName=null;
		password=null;
		country=null;
		address=null;
		idCard=null;
		mobile=null;
		email=null;
		userSex=null;
		productInfo=null;

	}

	//----------------------------------------------------------------
	// 获取产品编码
	//----------------------------------------------------------------
	public String getProductCode()
	{
		// Returns an empty string until loadProductInfo has stored a product, and again after
		// clear.
		if(productInfo!=null&&productInfo.containsKey("pro_code"))
		{
			return (String)productInfo.get("pro_code");
		}
		else
		{
			return "";
		}
	}
	public boolean isOnline()
	{
		String s_IsOnline="";
		if(productInfo!=null&&productInfo.containsKey("is_online"))
		{
			s_IsOnline=(String)productInfo.get("is_online");
		}
		// Online only when is_online is exactly "1"; before any product is loaded the answer is
		// false.
		if(s_IsOnline.equals("1"))
			return true;
		else
			return false;
	}
	public String getWifiName()
	{
		String s_ssid="";
		if(productInfo!=null&&productInfo.containsKey("wifi_name"))
		{
			s_ssid=(String)productInfo.get("wifi_name");
		}
		// Empty until a product has been loaded through loadProductInfo.
		return s_ssid;
	}

	//----------------------------------------------------------------
	// 提交更新
	//----------------------------------------------------------------
	public boolean submitUpdate() throws ResultException
	{
		// Needs a prior checkUpdate that found a downloadable row; without one, false is returned
		// and nothing is sent.
		if(version==null) return false;

		// 发送请求
		String s_Version=(String)version.get("version");
		String s_Type=(String)version.get("type");

		// Reports the type and version remembered from that check; true follows an accepted
		// answer.
		JsonRequest j_Req=AppVersionApi.forceVersionUpdate(getLocalIp(),getDeviceInfo(),"","",userId,userName,s_Type,s_Version);
		Element j_Resp=ServiceInvoker.sendRequestWithParam(j_Req,PortalClient.getInstance().getServerBaseUrl()+"/SAOSSServer/APPVersionInfoServ");
		ServiceInvoker.copyResponse(j_Resp);

		return true;
	}

	// 不声明地抛出受检异常
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, and at call sites T is inferred as
		// RuntimeException, so the original throwable, checked or not, propagates unchanged
		// without wrapping. The RuntimeException return type lets callers write throw rethrow(ex)
		// to end a path.
		throw (T)thrown;
	}

}
