/*
 * Lets a factory attach a mediated helper under a label, either as custom extras or into given
 * network extras.
 */
package com.zenrolio.foundation.advertising.admob;

public interface IExtrasHelper {

     void addCustomExtras(Class mediatedAdType, String label);
     void addNetworkExtras(Class mediatedAdType, String label, MediatedAdHelpersExtras networkExtras);
}
