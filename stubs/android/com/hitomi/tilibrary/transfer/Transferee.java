// Stands in for com.hitomi transferee, which no registry here serves: only what the app calls.
package com.hitomi.tilibrary.transfer;

import android.content.Context;

public class Transferee {
    private final Context context;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }
}
