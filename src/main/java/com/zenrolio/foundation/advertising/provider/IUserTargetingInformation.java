/*
 * Queries describing the device, its installed apps, the version and the language, available to
 * the advertising code.
 */
package com.zenrolio.foundation.advertising.provider;

public interface IUserTargetingInformation {

	boolean hasAmazonAppStore();

	boolean hasAmazonApp();

	boolean hasKindleReader();

	String getVersion();

	String getDeviceModel();

	String getDeviceManufacturer();

	String getLanguage();

}
