/*
 * Registers the AdMob ad provider, then hands the mediator an extras factory whose create callback
 * adds custom extras named AdmobCustomBanner1 through AdmobCustomBanner9, all tied to the banner
 * ad unit configuration type.
 */
package com.zenrolio.foundation.advertising.admob.adapter.admob;

import com.zenrolio.foundation.advertising.admob.AdMobAdMediator;
import com.zenrolio.foundation.advertising.admob.AdMobAdProvider;
import com.zenrolio.foundation.advertising.admob.IExtrasFactory;
import com.zenrolio.foundation.advertising.admob.IExtrasHelper;
import com.zenrolio.foundation.advertising.configuration.AdMobBannerAdUnitConfiguration;

public class AdmobAdmobMediation
{
  public static void register()
  {
    AdMobAdProvider.register();
    // Each call to register passes a new anonymous factory instance, so the extras are only added
    // when the mediator invokes create with its helper.
    AdMobAdMediator.registerExtrasFactory(new IExtrasFactory()
    {
      @Override
      public void create(IExtrasHelper helper)
      {
        // Every entry pairs the same banner configuration class with one label; the nine labels
        // differ only by their trailing digit.
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner1");
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner2");
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner3");
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner4");
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner5");
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner6");
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner7");
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner8");
        helper.addCustomExtras(AdMobBannerAdUnitConfiguration.class, "AdmobCustomBanner9");
      }
    });
  }
}
