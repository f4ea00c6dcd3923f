/*
 * Looks up a value in nested JSON by a dot-separated key path such as "a.b.c", stepping into the
 * first element whenever an intermediate key holds an array.
 */
package com.calravia.tubepack.model.feed;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSON
{

    public static Object valueForPath(JSONObject inParent, String  inKeys)
    {
        String[] keyArray = inKeys.split("\\.");

        JSONObject docRoot = inParent;

        for (int i = 0; i < keyArray.length - 1; i++)
        {
            String key = keyArray[i];
            // A missing intermediate key yields the string "0" instead of null; a missing final
            // key yields whatever opt returns, which is null.
            if (docRoot == null || !docRoot.has(key))
                return "0";
            if (docRoot.opt(key).getClass().equals(JSONArray.class))
            {
                JSONArray theArray = docRoot.optJSONArray(key);
                assert theArray.length() == 1;
                docRoot = theArray.optJSONObject(0);
            } else
                docRoot = docRoot.optJSONObject(key);
        }

        return   docRoot.opt(keyArray[keyArray.length - 1]);
    }


}
