/*
 * An empty View subclass with only the context constructor and no behaviour of its own.
 */
package com.galrinor.fbb.lawyer.widget;

import android.content.Context;
import android.view.View;

public class MyToggleButtonView extends View {

    public MyToggleButtonView(Context context) {
        super(context);
    }


}
