package com.ralravo.android.application.gaf.rest;

import com.ralravo.android.services.business.rest.RestApiResult;

import java.util.List;

/**
 * The launch definition of a business's apps: global style, the modules the consumer may not
 * open, and the modules of each app with their ARS.
 */
public class AppDefinitionResponse extends RestApiResult {

	private GlobalStyle globalStyle;
	private List<String> unauthorizedModuleIds;
	private List<ModuleDefinition> modules;

	public static class GlobalStyle {
		private String buttonBackgroundColor;

		/** A colour such as "#RRGGBB". */
		public String getButtonBackgroundColor() {
			return buttonBackgroundColor;
		}
	}

	public static class ModuleDefinition {
		public String id;
		public String appId;
		public String title;
		public ArsDefinition ars;
	}

	public static class ArsDefinition {
		public boolean playlistEnabled;
		public Boolean iconEnabled;
	}

	public GlobalStyle getGlobalStyle() {
		return globalStyle;
	}

	public List<String> getUnauthorizedModuleIds() {
		return unauthorizedModuleIds;
	}

	public List<ModuleDefinition> getModules() {
		return modules;
	}
}
