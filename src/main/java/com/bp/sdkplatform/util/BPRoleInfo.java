/*
 * A plain bean for one game role's id, server id, money, level and name.
 * BPLoginUtil.updateUserInfo reads the role name and server id for the share text and passes the
 * whole object to BPHttpAction.updateUserInfo.
 */
package com.bp.sdkplatform.util;

public class BPRoleInfo {

	private String roleId;
	/**
	 * Appended with a suffix to form the server label in the share text.
	 */
	private int serverId;
	private int role_money;
	private int role_level;
	private String roleName;
	
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public int getServerId() {
		return serverId;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	public int getRole_money() {
		return role_money;
	}
	public void setRole_money(int role_money) {
		this.role_money = role_money;
	}
	public int getRole_level() {
		return role_level;
	}
	public void setRole_level(int role_level) {
		this.role_level = role_level;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
	
}
