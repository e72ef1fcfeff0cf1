/*
 * Plain mutable holder for one purchase as described by the game: product name and description,
 * price, server and role identity, and an extension string. Setters store values unchanged with no
 * checks, so unset strings are null and an unset price is 0.
 */
package com.evvavio.sdk;

/**
 * 游戏的支付参数
 */
public class YHPayParams {

	/**
	 * Free-form text carried with the order; nothing in this class reads it.
	 */
	private String extension;
	private int price;
	private String productName;
	private String productDesc;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
