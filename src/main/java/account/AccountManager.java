package account;

import androidx.lifecycle.MediatorLiveData;

import util.AppUtils;

// the phone number a phone-pay purchase is bound to
public final class AccountManager {
    public static final MediatorLiveData accountState = new MediatorLiveData();

    private AccountManager() {
    }

    public static boolean hasAccount() {
        return ((String) AppUtils.getPref("", "k_account")).length() != 0;
    }

    public static void unbind() {
        AppUtils.putPref("k_account", "");
        // Uses setValue, so this must be called on the main thread; observers get null only after
        // the pref is cleared.
        accountState.setValue(null);
    }
}
