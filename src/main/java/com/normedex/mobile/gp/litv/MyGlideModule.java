package com.normedex.mobile.gp.litv;

import imagemodule.ImageLoaderModule;

/**
 * This is for glide image library usage
 */
public class MyGlideModule extends ImageLoaderModule
{

}
