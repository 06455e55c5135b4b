// Stand-in for Firebase's JavaDataStorage (not in this build): the app's merged lambda class
// DispatchingLambda (case 0) calls its migration lambda; nothing here constructs that case.
package com.google.firebase.datastorage;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class JavaDataStorage {
    public static List loadWithContext(JavaDataStorage storage, Context context) {
        return Collections.emptyList();
    }
}
