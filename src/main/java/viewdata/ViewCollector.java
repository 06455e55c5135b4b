/*
 * Turns a View into JSON, either by filling a given object using ViewInfo or by returning a new
 * object.
 */
package viewdata;

import android.view.View;

import org.json.JSONObject;

public interface ViewCollector {
   void fillViewInfo(View view, JSONObject json, ViewInfo info, boolean recursive, boolean force);

   JSONObject collectViewJson(View view);
}
