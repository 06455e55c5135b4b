/*
 * Handles native crashes on top of the shared base class. The constructor fixes the type to
 * CrashType.NATIVE, and the staged builder lets the base process each stage before editing the
 * Header held in the data.
 */
package com.ralnevan.insight.runtime.a;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;
import com.ralnevan.insight.nativecrash.NativeCrashCollector;

final class l_2 extends c_2 {

    @Override
    public final int a() {
        return NativeCrashCollector.a();
    }

    public l_2(Context context, b config, d_2 callback) {
        super(CrashType.NATIVE, context, config, callback);
    }

    @Override
    public final com.ralnevan.insight.entity.a_2 a(int stage, com.ralnevan.insight.entity.a_2 data) {

        // Every stage goes through the base first; stages other than 0, 1 and 2 return its result
        // untouched.
        data = super.a(stage, data);
        Header header;
        switch (stage) {
            case 0:
                header = Header.a(super.b);
                header.c();
                data.a(header);
                com.ralnevan.insight.a_2.a(data, header, super.a);
                break;
            case 1:
                // Stages 1 and 2 reuse the header already stored in the data rather than building
                // a new one.
                header = data.d();
                header.d();
                header.e();
                break;
            case 2:
                header = data.d();
                Header.a(header);
        }

        return data;
    }

    @Override
    public final boolean c() {
        return false;
    }


}
