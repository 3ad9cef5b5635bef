package com.alsanor.crm.application.initial;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** Loads an anim resource; a resource with a &lt;set&gt; root comes back as an AnimationSet. */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
