/*
 * Downloads a config string from one of two URLs, chosen by the debug flag, and stores it in
 * shared preferences named after the package, under key_save_json.
 */
package com.daldato.app.theme.dx_theme.download;

import android.content.SharedPreferences;
import android.util.Log;

class ConfigFetchTask implements Runnable {

  final ThemeApplication application;

  ConfigFetchTask(ThemeApplication application) {
    this.application = application;
  }

  @Override
  public void run() {
        String url = ThemeApplication.debug ? "http://203.0.113.10:8080/dxhome_config?type=theme" :
                "http://config.example/launcher/theme";
        String json = application.fetchUrl(url);

        if (ThemeApplication.debug) Log.i("ThemeApplication", "onReceive json=" + json);

        // A null result leaves any previously stored copy untouched.
        if(json != null) {
            SharedPreferences pref = application.getSharedPreferences(application.getPackageName(),
                                    PrefsConfig.PREFS_MODE);
            String oldJson = pref.getString("key_save_json", null);
            // Writes only when the text differs from the stored copy; commit is synchronous, so
            // the disk write happens on the thread running this task.
            if(oldJson == null || !oldJson.equals(json)) {
                pref.edit()
	            .putString("key_save_json", json)
                    .commit();
            }
        }
  }

}
