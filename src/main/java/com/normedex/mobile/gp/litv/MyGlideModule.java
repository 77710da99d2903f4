package com.normedex.mobile.gp.litv;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * This is for glide image library usage
 */
@GlideModule
public class MyGlideModule extends AppGlideModule
{

}
