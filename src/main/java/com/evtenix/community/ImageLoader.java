/*
 * Wraps Glide.with so callers get a RequestManager tied to a Context or a support Fragment,
 * letting Glide follow that owner's lifecycle.
 */
package com.evtenix.community;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for image loading (Glide 4.9 without the generated API).
 */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
