/*
 * Read-only view over the given string map with typed getters.
 */
package com.evvavio.sdk;

import java.util.Map;

/**
 * 游戏的配置参数，如 YH_AppID、YH_AppKey、YH_ShowSplash
 */
public class SDKParams {

	private final Map<String, String> configs;

	public SDKParams(Map<String, String> configs) {
		this.configs = configs;
	}

	public String getString(String key) {
		return configs.get(key);
	}

	public int getInt(String key) {
		String value = getString(key);
		// Null or blank gives 0 and " 12 " gives 12; text that is not an integer throws
		// NumberFormatException.
		return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	public boolean getBoolean(String key) {
		// Only "true", in any case, gives true; null or anything else gives false.
		return Boolean.parseBoolean(getString(key));
	}
}
