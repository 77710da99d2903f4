/*
 * Adds nothing to LiAdBannerObject; LiAds types its preroll, midroll, postroll and jingle lists
 * with it.
 */
package com.normedex.lib.data.ccc.vod.object;

public class LiAdSourceObject extends LiAdBannerObject
{
}
