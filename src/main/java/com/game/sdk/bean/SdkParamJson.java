/*
 * Collects request parameters as String fields, each starting as "", and turns them into three
 * wire forms. buildParams makes a JSONObject of only the fields that pass its StringUtil.isEmpty
 * check, each under a short key such as "a" for appid. buildParamsWithoutSelf always writes the
 * first 26 fields under "a" to "z". getParamsString and getAllString join those same 26 fields
 * plus version and ipaddrid as key=value pairs separated by "&". Callers fill fields through the
 * setters before calling a builder; the builders only read the fields and change none of them.
 */
package com.game.sdk.bean;

import com.game.sdk.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, and every instance field is a String, so a filled set serializes with
 * default Java serialization.
 */
public class SdkParamJson implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int ANDROID = 1;

	/**
	 * Each field starts as "" rather than null, so the joined strings show an empty value, never
	 * "null", for a field no setter has touched.
	 */
	private String appid = "";// 游戏ID
	private String username = "";// SDK登录用户名
	private String imei = "";// 设备码
	private String from = "";
	private String agentgame = "";
	private String deviceinfo = "";// 设备号
	private String userua = "";// 用户当前UA
	private String password = "";// 用户密码
	private String server = "";// 服务器
	private String payway = "";// 支付方式
	private String productname = "";// 物品名称
	private String productdesc = "";// 物品描述
	private String attach = "";// 扩展参数
	private String ptbnum_yxbnum = "";// 平台币数量
	private String amount = "";
	private String role = "";// 角色
	private String issend = "";
	private String sendcode = "";
	private String userphone = "";// 手机号码
	private String paystatus = "";// 支付状态
	private String page = "";// 页码
	private String userid = "";// 用户ID
	private String code = "";// 签名
	private String client_id = "";// 客户端id
	private String api_token = "";// api_token
	private String user_token = "";// 用户token
	private String params_key = "";// 安全签名
	private String version = "";// 版本号
	private String ipaddrid = "";
	private String pay_token = "";// 支付验证串
	private String orderid = "";// 订单id
	private String realAmount = "";
	private String newpassword = "";// 用户新密码
	private String sdkversion = "";// SDK版本号
	private String server_id = "";// 服务器id
	private String role_id = "";// 角色id
	private String avatarUrl = "";// 渠道头像
	private String user_ip = "";// 用户ip地址
	private String packagename = "";
	private String merchatAccountId = "";
	private String ptb = "";

	/**
	 * Builds the sparse JSON form: each of the 41 fields is put under its fixed key only when
	 * StringUtil.isEmpty says it is not empty. Unlike buildParamsWithoutSelf, it also covers
	 * params_key and every later field. Example: with only appid "9" and username "u" non-empty,
	 * the result is {"a":"9","b":"u"}.
	 */
	public JSONObject buildParams() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Every key below depends on this same StringUtil.isEmpty check, so changing that
			// check changes which keys the result holds.
			if (!StringUtil.isEmpty(appid)) {
				jsonObject.put("a", appid);
			}
			if (!StringUtil.isEmpty(username)) {
				jsonObject.put("b", username);
			}
			if (!StringUtil.isEmpty(imei)) {
				jsonObject.put("c", imei);
			}
			if (!StringUtil.isEmpty(from)) {
				jsonObject.put("d", from);
			}
			if (!StringUtil.isEmpty(agentgame)) {
				jsonObject.put("e", agentgame);
			}
			if (!StringUtil.isEmpty(deviceinfo)) {
				jsonObject.put("f", deviceinfo);
			}
			if (!StringUtil.isEmpty(userua)) {
				jsonObject.put("g", userua);
			}
			if (!StringUtil.isEmpty(password)) {
				jsonObject.put("h", password);
			}
			if (!StringUtil.isEmpty(server)) {
				jsonObject.put("i", server);
			}
			if (!StringUtil.isEmpty(payway)) {
				jsonObject.put("j", payway);
			}
			if (!StringUtil.isEmpty(productname)) {
				jsonObject.put("k", productname);
			}
			if (!StringUtil.isEmpty(productdesc)) {
				jsonObject.put("l", productdesc);
			}
			if (!StringUtil.isEmpty(attach)) {
				jsonObject.put("m", attach);
			}
			if (!StringUtil.isEmpty(ptbnum_yxbnum)) {
				jsonObject.put("n", ptbnum_yxbnum);
			}
			if (!StringUtil.isEmpty(amount)) {
				jsonObject.put("o", amount);
			}
			if (!StringUtil.isEmpty(role)) {
				jsonObject.put("p", role);
			}
			if (!StringUtil.isEmpty(issend)) {
				jsonObject.put("q", issend);
			}
			if (!StringUtil.isEmpty(sendcode)) {
				jsonObject.put("r", sendcode);
			}
			if (!StringUtil.isEmpty(userphone)) {
				jsonObject.put("s", userphone);
			}
			if (!StringUtil.isEmpty(paystatus)) {
				jsonObject.put("t", paystatus);
			}
			if (!StringUtil.isEmpty(page)) {
				jsonObject.put("u", page);
			}
			if (!StringUtil.isEmpty(userid)) {
				jsonObject.put("v", userid);
			}
			// 签名
			if (!StringUtil.isEmpty(code)) {
				jsonObject.put("w", code);
			}
			// 客户端id
			if (!StringUtil.isEmpty(client_id)) {
				jsonObject.put("x", client_id);
			}
			if (!StringUtil.isEmpty(api_token)) {
				jsonObject.put("y", api_token);
			}
			// 用户token
			if (!StringUtil.isEmpty(user_token)) {
				jsonObject.put("z", user_token);
			}
			// The two-letter keys are fixed strings, not derived from field order: params_key uses
			// "az", and version on the next check uses "ab".
			if (!StringUtil.isEmpty(params_key)) {
				jsonObject.put("az", params_key);
			}
			if (!StringUtil.isEmpty(version)) {
				jsonObject.put("ab", version);
			}
			if (!StringUtil.isEmpty(ipaddrid)) {
				jsonObject.put("ac", ipaddrid);
			}
			if (!StringUtil.isEmpty(pay_token)) {
				jsonObject.put("ai", pay_token);
			}
			// orderid is written as "ak" and realAmount just below as "aj", so key order does not
			// follow field order.
			if (!StringUtil.isEmpty(orderid)) {
				jsonObject.put("ak", orderid);
			}
			if (!StringUtil.isEmpty(realAmount)) {
				jsonObject.put("aj", realAmount);
			}
			if (!StringUtil.isEmpty(newpassword)) {
				jsonObject.put("am", newpassword);
			}
			if (!StringUtil.isEmpty(sdkversion)) {
				jsonObject.put("an", sdkversion);
			}
			if (!StringUtil.isEmpty(server_id)) {
				jsonObject.put("ao", server_id);
			}
			if (!StringUtil.isEmpty(role_id)) {
				jsonObject.put("ap", role_id);
			}
			if (!StringUtil.isEmpty(avatarUrl)) {
				jsonObject.put("ar", avatarUrl);
			}
			// The last four fields use their own names as keys instead of short codes.
			if (!StringUtil.isEmpty(user_ip)) {
				jsonObject.put("user_ip", user_ip);
			}
			if (!StringUtil.isEmpty(packagename)) {
				jsonObject.put("packagename", packagename);
			}
			if (!StringUtil.isEmpty(merchatAccountId)) {
				jsonObject.put("merchatAccountId", merchatAccountId);
			}
			if (!StringUtil.isEmpty(ptb)) {
				jsonObject.put("ptb", ptb);
			}

		} catch (JSONException e) {
			// A JSONException is only printed; the method still returns the object holding
			// whatever keys were put before it.
			e.printStackTrace();
		}
		// Each call returns a new JSONObject, so later setter calls do not alter an object already
		// returned.
		return jsonObject;
	}

	/**
	 * Writes the first 26 fields, appid to user_token, under "a" to "z" with no emptiness check,
	 * so untouched fields appear as "". params_key, version and every later field are left out.
	 * Example: with only appid "9" set, the object holds "a":"9" and 25 keys mapped to "".
	 */
	public JSONObject buildParamsWithoutSelf() {
		JSONObject jsonObject = new JSONObject();

		try {
			// Values go in unconditionally; org.json's JSONObject.put removes the key instead of
			// storing it when the value is null, so a field set to null is absent here.
			jsonObject.put("a", appid);
			jsonObject.put("b", username);
			jsonObject.put("c", imei);
			jsonObject.put("d", from);
			jsonObject.put("e", agentgame);
			jsonObject.put("f", deviceinfo);
			jsonObject.put("g", userua);
			jsonObject.put("h", password);
			jsonObject.put("i", server);
			jsonObject.put("j", payway);
			jsonObject.put("k", productname);
			jsonObject.put("l", productdesc);
			jsonObject.put("m", attach);
			jsonObject.put("n", ptbnum_yxbnum);
			jsonObject.put("o", amount);
			jsonObject.put("p", role);
			jsonObject.put("q", issend);
			jsonObject.put("r", sendcode);
			jsonObject.put("s", userphone);
			jsonObject.put("t", paystatus);
			jsonObject.put("u", page);
			jsonObject.put("v", userid);
			// 签名
			jsonObject.put("w", code);
			// 客户端id
			jsonObject.put("x", client_id);
			jsonObject.put("y", api_token);
			// 用户token
			jsonObject.put("z", user_token);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Getters return the stored reference directly; a field reads as "" until its setter runs.
	 */
	public String getAgentgame() {
		return agentgame;
	}

	/**
	 * This repeats getParamsString and then appends "&ai=" carrying pay_token.
	 * Values are joined as they are, with no URL encoding.
	 */
	public String getAllString() {
		StringBuilder sb = new StringBuilder();
		sb.append("a=").append(appid).append("&b=").append(username)
				.append("&c=").append(imei).append("&d=").append(from)
				.append("&e=").append(agentgame).append("&f=")
				.append(deviceinfo).append("&g=").append(userua).append("&h=")
				.append(password).append("&i=").append(server).append("&j=")
				.append(payway).append("&k=").append(productname).append("&l=")
				.append(productdesc).append("&m=").append(attach).append("&n=")
				.append(ptbnum_yxbnum).append("&o=").append(amount)
				.append("&p=").append(role).append("&q=").append(issend)
				.append("&r=").append(sendcode).append("&s=").append(userphone)
				.append("&t=").append(paystatus).append("&u=").append(page)
				.append("&v=").append(userid).append("&w=").append(code)
				.append("&x=").append(client_id).append("&y=").append(api_token)
				.append("&z=").append(user_token).append("&ab=").append(version)
				.append("&ac=").append(ipaddrid).append("&ai=")
				.append(pay_token);
		return sb.toString();
	}

	public String getAmount() {
		return amount;
	}

	public String getApi_token() {
		return api_token;
	}

	public String getAppid() {
		return appid;
	}

	public String getAttach() {
		return attach;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getCode() {
		return code;
	}

	public String getDeviceinfo() {
		return deviceinfo;
	}

	public String getFrom() {
		return from;
	}

	public String getImei() {
		return imei;
	}

	public String getIpaddrid() {
		return ipaddrid;
	}

	public String getIssend() {
		return issend;
	}

	public String getMerchatAccountId() {
		return merchatAccountId;
	}

	public String getNewpassword() {
		return newpassword;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getPage() {
		return page;
	}

	/**
	 * Joins the 26 fields from appid to user_token, then version and ipaddrid, as key=value pairs
	 * separated by "&", using the same short keys as buildParams. Every pair is written even when
	 * its value is empty, values are not encoded, and a null field appears as the text "null"
	 * through StringBuilder.append. Example: appid "9" and username "u" with the rest untouched
	 * give "a=9&b=u&c=&d=..." ending in "&ab=&ac=".
	 */
	public String getParamsString() {
		StringBuilder sb = new StringBuilder();
		sb.append("a=").append(appid).append("&b=").append(username)
				.append("&c=").append(imei).append("&d=").append(from)
				.append("&e=").append(agentgame).append("&f=")
				.append(deviceinfo).append("&g=").append(userua).append("&h=")
				.append(password).append("&i=").append(server).append("&j=")
				.append(payway).append("&k=").append(productname).append("&l=")
				.append(productdesc).append("&m=").append(attach).append("&n=")
				.append(ptbnum_yxbnum).append("&o=").append(amount)
				.append("&p=").append(role).append("&q=").append(issend)
				.append("&r=").append(sendcode).append("&s=").append(userphone)
				.append("&t=").append(paystatus).append("&u=").append(page)
				.append("&v=").append(userid).append("&w=").append(code)
				.append("&x=").append(client_id).append("&y=").append(api_token)
				.append("&z=").append(user_token).append("&ab=").append(version)
				.append("&ac=").append(ipaddrid);
		return sb.toString();
	}

	public String getParams_key() {
		return params_key;
	}

	public String getPassword() {
		return password;
	}

	public String getPay_token() {
		return pay_token;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public String getPayway() {
		return payway;
	}

	public String getProductdesc() {
		return productdesc;
	}

	public String getProductname() {
		return productname;
	}

	public String getPtb() {
		return ptb;
	}

	public String getPtbnum_yxbnum() {
		return ptbnum_yxbnum;
	}

	public String getRealAmount() {
		return realAmount;
	}

	public String getRole() {
		return role;
	}

	public String getRole_id() {
		return role_id;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public String getSendcode() {
		return sendcode;
	}

	public String getServer() {
		return server;
	}

	public String getServer_id() {
		return server_id;
	}

	public String getUser_ip() {
		return user_ip;
	}

	public String getUser_token() {
		return user_token;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUserphone() {
		return userphone;
	}

	public String getUserua() {
		return userua;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Setters store the value as given with no check; passing null replaces the "" default, and
	 * the joined strings then show "null" for that field.
	 */
	public void setAgentgame(String agentgame) {
		this.agentgame = agentgame;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setApi_token(String api_token) {
		this.api_token = api_token;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDeviceinfo(String deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIpaddrid(String ipaddrid) {
		this.ipaddrid = ipaddrid;
	}

	public void setIssend(String issend) {
		this.issend = issend;
	}

	public void setMerchatAccountId(String merchatAccountId) {
		this.merchatAccountId = merchatAccountId;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setParams_key(String params_key) {
		this.params_key = params_key;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPay_token(String pay_token) {
		this.pay_token = pay_token;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	public void setProductdesc(String productdesc) {
		this.productdesc = productdesc;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public void setPtb(String ptb) {
		this.ptb = ptb;
	}

	public void setPtbnum_yxbnum(String ptbnum_yxbnum) {
		this.ptbnum_yxbnum = ptbnum_yxbnum;
	}

	public void setRealAmount(String realAmount) {
		this.realAmount = realAmount;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	public void setSendcode(String sendcode) {
		this.sendcode = sendcode;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setUser_ip(String user_ip) {
		this.user_ip = user_ip;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public void setUserua(String userua) {
		this.userua = userua;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
