/*
 * Cordova bridge that opens the SCORM player for a "playScorm" call and forwards the time the user
 * spent in it. execute stores the callback and starts the player with request code 100.
 * onActivityResult then sends the elapsed milliseconds through that stored callback and keeps it
 * open.
 */
package info.taldaro.plugins.custom.scormplayerplugin;

import android.content.Context;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ScormPlayerPlugin extends CordovaPlugin {

    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        Context context = cordova.getActivity().getApplicationContext();
        // Read before the action check, so an empty argument array throws JSONException whatever
        // the action is.
        String url = data.getString(0);

        if (action.equals("playScorm")) {
            this.callbackContext = callbackContext;
            openNewActivity(context, url);
            return true;
        }
        return false;
    }

    private void openNewActivity(Context context, String url) {
        Intent intent = new Intent(context, ScormPlayer.class);
        intent.putExtra("Url", url);
        cordova.setActivityResultCallback(this);
        cordova.getActivity().startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode, intent);
        // Only the player's back path sets 101; any other result code, such as a cancel, sends
        // nothing to JavaScript.
        if (resultCode == 101) {
            long timeSpent = intent.getLongExtra("timeSpent", 101);
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, timeSpent);
            // Leaves the JavaScript callback open rather than completing it.
            mPlugin.setKeepCallback(true);
            callbackContext.sendPluginResult(mPlugin);
        }
    }
}
