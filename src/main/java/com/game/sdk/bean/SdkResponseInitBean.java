/*
 * Mutable bean grouping update flags, update notes and URL, an announcement object, a client IP
 * and a nested contact record, each with a getter and setter. updateGame and updateSDK are ints
 * that default to 0. The object fields stay null until their setters run, so getGameAnnouncement
 * and getCustomerService return null on an unfilled instance. The nested CustomerServiceBean
 * follows the same pattern for six String fields.
 */
package com.game.sdk.bean;

public class SdkResponseInitBean {

	private int updateGame;
	private int updateSDK;
	private String updateNotes;
	private String updateVersionUrl;
	/**
	 * SdkGameAnnouncementBean is used without an import, so it belongs to this same package.
	 */
	private SdkGameAnnouncementBean gameAnnouncement;
	private String clientIp;

	private CustomerServiceBean customerService;

	public int getUpdateGame() {
		return updateGame;
	}

	public void setUpdateGame(int updateGame) {
		this.updateGame = updateGame;
	}

	public int getUpdateSDK() {
		return updateSDK;
	}

	public void setUpdateSDK(int updateSDK) {
		this.updateSDK = updateSDK;
	}

	public String getUpdateNotes() {
		return updateNotes;
	}

	public void setUpdateNotes(String updateNotes) {
		this.updateNotes = updateNotes;
	}

	public String getUpdateVersionUrl() {
		return updateVersionUrl;
	}

	public void setUpdateVersionUrl(String updateVersionUrl) {
		this.updateVersionUrl = updateVersionUrl;
	}

	public SdkGameAnnouncementBean getGameAnnouncement() {
		return gameAnnouncement;
	}

	public void setGameAnnouncement(SdkGameAnnouncementBean gameAnnouncement) {
		this.gameAnnouncement = gameAnnouncement;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	/**
	 * Returns the stored object itself, so changes made to it are seen through this bean as well.
	 */
	public CustomerServiceBean getCustomerService() {
		return customerService;
	}

	public void setCustomerService(CustomerServiceBean customerService) {
		this.customerService = customerService;
	}

	/**
	 * Being static, this class can be created without an outer SdkResponseInitBean; its six String
	 * fields all start null, and the setters do no validation.
	 */
	public static class CustomerServiceBean {

		private String qq;
		private String wx;
		private String tel;
		private String email;
		private String service_time;
		private String qqgroup;

		public String getQq() {
			return qq;
		}

		public void setQq(String qq) {
			this.qq = qq;
		}

		public String getWx() {
			return wx;
		}

		public void setWx(String wx) {
			this.wx = wx;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getService_time() {
			return service_time;
		}

		public void setService_time(String service_time) {
			this.service_time = service_time;
		}

		public String getQqgroup() {
			return qqgroup;
		}

		public void setQqgroup(String qqgroup) {
			this.qqgroup = qqgroup;
		}
	}
}
