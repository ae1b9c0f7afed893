package cn.lorreren.android.core;

/** What the host app started the SDK with (FMAgent.init). */
public final class Settings {
	public final String partner;
	public final String bundle;
	public final String environment;

	public Settings(String partner, String bundle, String environment) {
		this.partner = partner;
		this.bundle = bundle;
		this.environment = environment;
	}
}
