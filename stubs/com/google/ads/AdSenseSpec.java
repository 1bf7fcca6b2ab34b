// Stand-in for the ad service's request settings: the old ad SDK is served by no registry, and an
// ad service is not rebuilt. Each setter keeps its value and returns the spec.
package com.google.ads;

public class AdSenseSpec {
	public enum AdType {
		TEXT
	}

	private final String clientId;
	private String companyName, appName, keywords, channel;
	private AdType adType;
	private boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	public AdSenseSpec setCompanyName(String companyName) {
		this.companyName = companyName;
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		this.adType = adType;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		this.adTestEnabled = adTestEnabled;
		return this;
	}
}
