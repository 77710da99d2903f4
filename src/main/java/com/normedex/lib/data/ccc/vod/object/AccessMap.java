/*
 * Answers whether an asset ID is accessible, using a map built from two parallel lists.
 * setAccessInfo pairs strList and boolList by index and adds the pairs without clearing the map,
 * so a later call overwrites repeated IDs and keeps the rest; a null or empty boolList is ignored.
 * Unknown IDs read as false. destroy clears the map and also the very list objects the caller
 * passed in, since they are stored by reference.
 */
package com.normedex.lib.data.ccc.vod.object;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class AccessMap
{
    private static final String TAG = "AccessMap";

    private HashMap<String, Boolean> assetIdAccessMap = null;
    private ArrayList<String> assetIdList = null;
    private ArrayList<Boolean> accessList = null;
    
    public AccessMap()
    {
        assetIdAccessMap = new HashMap<String, Boolean>();
    }
    
    public void destroy()
    {
        assetIdAccessMap.clear();
        // the lists are only set once setAccessInfo() got data
        if(assetIdList != null)
        {
            assetIdList.clear();
        }
        if(accessList != null)
        {
            accessList.clear();
        }
        System.gc();
    }
    
    public Boolean isAssetAccessable(String assetId)
    {
        Boolean accessable = assetIdAccessMap.get(assetId);
        if(accessable == null)
        {
            Log.debug(TAG, "AccessMap accessable = null");
            accessable = Boolean.FALSE;
        }
        
        return accessable;
    }
    
    public void setAccessInfo(ArrayList<String> strList, ArrayList<Boolean> boolList)
    {
        if(boolList == null || boolList.isEmpty())
        {
            return;
        }
        
        assetIdList = strList;
        accessList = boolList;
        for(int i = 0; i < assetIdList.size(); i++)
        {
            assetIdAccessMap.put(strList.get(i), boolList.get(i));
        }
    }
}
