/*
 * Turns the server's update reply into an ApkVersion for the update check.
 */
package com.britevel.ovalnumberclock.util;

import com.britevel.ovalnumberclock.model.ApkVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolverJSON {

    /**
     * Text that is not a JSON object is printed and gives an ApkVersion with empty fields, so the
     * caller treats the check as failed.
     */
    public static ApkVersion resolverApkUpdateJSON(String response){
        ApkVersion apkVersion=new ApkVersion();
        try{
            // Only this constructor can throw here, so a failure always leaves all three fields at
            // their empty defaults.
            JSONObject object=new JSONObject(response);
            // optString gives "" for a missing key, so an object with no "version" also ends with
            // an empty version, the same as unparseable text.
            apkVersion.setVersion(object.optString("version"));
            apkVersion.setDate(object.optString("date"));
            apkVersion.setLog(object.optString("log"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return apkVersion;
    }
}
