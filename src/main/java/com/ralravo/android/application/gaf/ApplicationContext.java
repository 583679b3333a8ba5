package com.ralravo.android.application.gaf;

import com.ralravo.android.application.gaf.rest.AppDefinitionResponse;

import java.util.ArrayList;

/**
 * The launched app's definition and its feature search.
 */
public class ApplicationContext {

	private static final ApplicationContext INSTANCE = new ApplicationContext();

	private AppDefinitionResponse application;
	private String featureSearchText;
	private final ArrayList<Object> featureSearchList = new ArrayList<>();

	public static ApplicationContext getInstance() {
		return INSTANCE;
	}

	public AppDefinitionResponse getApplication() {
		return application;
	}

	public void setApplication(AppDefinitionResponse application) {
		this.application = application;
	}

	/** Whether the launched definition names the module as one the consumer may not open. */
	public boolean isUnAuthorizedModule(String moduleId) {
		return application != null && application.getUnauthorizedModuleIds() != null
				&& application.getUnauthorizedModuleIds().contains(moduleId);
	}

	public void setFeatureSearchText(String featureSearchText) {
		this.featureSearchText = featureSearchText;
	}

	public ArrayList<Object> getFeatureSearchList() {
		return featureSearchList;
	}
}
