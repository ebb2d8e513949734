/*
 * Cordova bridge that opens the in-app video player for a "playVideo" call and reports back
 * whether the video ran to the end. The JavaScript callback is held in a field between execute and
 * onActivityResult. Each result is sent with keep-callback set, so that callback stays open for
 * further messages.
 */
package info.androidvideo.plugins.custom.videoplayerplugin;

import android.content.Context;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class VideoPlayerPlugin extends CordovaPlugin {

    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        Context context = cordova.getActivity().getApplicationContext();
        // Read before the action check, so an empty argument array throws JSONException whatever
        // the action is.
        String url = data.getString(0);

        if (action.equals("playVideo")) {
            this.callbackContext = callbackContext;
            openNewActivity(context, url);
            return true;
        }
        return false;
    }

    private void openNewActivity(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("Url", url);
        // Registers this plugin to receive the player's result when it closes.
        cordova.setActivityResultCallback(this);
        cordova.getActivity().startActivityForResult(intent, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (callbackContext != null) {
            // The player sets a result only when the video completes, so the intent may be null
            int completionFlag = intent != null ? intent.getIntExtra("completed", 0) : 0;
            // Sends 1 when playback completed, or 0 when the user closed early and the player set
            // no result.
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, completionFlag);
            mPlugin.setKeepCallback(true);
            callbackContext.sendPluginResult(mPlugin);
        }
    }

}
