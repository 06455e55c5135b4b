/*
 * Lets a user recover an earlier purchase by phone number. One button asks the server to send a
 * verification code. The other sends the phone number and that code to the retrieve endpoint. Both
 * network calls report back through RetrieveCallback, built with this activity and a mode number:
 * 1 for sending the code and 0 for the retrieve. The phone field is checked when it loses focus,
 * and the activity closes on its close button or on a touch outside it.
 */
package com.dorvirix.billing;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvirix.billing.view.VerifyCodeButton;

import app.music.task.AppStateHolder;
import core.AppState;

import java.util.TreeMap;
import java.util.regex.Pattern;

import kotlin.random.Random;

import download.ListenerHolder;

import pay.BillingManager;
import pay.PaymentHelper;
import pay.RetrieveCallback;

import util.ApiHelper;
import util.AppUtils;

public class BillingRetrieveDialogActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {

    public PaymentHelper paymentHelper;
    public EditText phoneEdit;
    public TextView phoneErrorView;
    public EditText codeEdit;
    public VerifyCodeButton sendCodeButton;
    public View submitButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_professional_retrieve);
        paymentHelper = BillingManager.getInstance(this).payments;
        setFinishOnTouchOutside(true);
        phoneEdit = findViewById(R.id.phone_input);
        phoneEdit.setOnFocusChangeListener(this);
        phoneErrorView = findViewById(R.id.phone_error);
        codeEdit = findViewById(R.id.code_input);

        TextView priceTipView = findViewById(R.id.price_tip);
        // The price tip string holds HTML markup, so it is parsed with Html.fromHtml rather than
        // set as plain text. It is read through the shared app context.
        priceTipView.setText(Html.fromHtml(AppStateHolder.state.getContext().getString(R.string.bp_ad_item_purchase_action)));

        sendCodeButton = findViewById(R.id.send_code_button);
        sendCodeButton.setOnClickListener(this);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // The phone is checked only when the field loses focus. The error is hidden only for
            // exactly 11 digits starting with 1: "13912345678" hides it, while "3912345678" or a
            // ten-digit number shows it.
            phoneErrorView.setVisibility(Pattern.compile("^1\\d{10}$").matcher(phoneEdit.getText()).matches() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Editable phoneText = phoneEdit.getText();
        int id = v.getId();
        if (id == R.id.submit_button) {
            Editable codeText = codeEdit.getText();
            // An empty phone number only reveals the error line and returns, so no request is
            // sent.
            if (TextUtils.isEmpty(phoneText)) {
                if (phoneErrorView.getVisibility() != View.VISIBLE) {
                    phoneErrorView.setVisibility(View.VISIBLE);
                }
                return;
            }
            if (TextUtils.isEmpty(codeText)) {
                AppUtils.toast(R.string.bp_tip_input_verify_code);
                return;
            }
            // Submit becomes unclickable before the request, so a second tap cannot send a
            // duplicate retrieve call.
            submitButton.setClickable(false);
            sendCodeButton.setText(R.string.bp_tip_verifying_verify_code);
            String phone = phoneText.toString();
            String code = codeText.toString();
            RetrieveCallback callback = new RetrieveCallback(this, 0);
            AppState provider = AppStateHolder.state;
            String channel = provider.getChannel();
            // A TreeMap keeps the parameters in key order, so ApiHelper.sign sees them sorted
            // alphabetically whatever order the put calls use.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("phone_number", phone);
            params.put("device_id", provider.getDeviceId());
            // A null or empty app channel is sent as "default".
            params.put("channel", TextUtils.isEmpty(channel) ? "default" : channel);
            params.put("version_code", String.valueOf(provider.getVersionCode()));
            params.put("verify_code", code);
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            // The nonce is the code followed by a random double in [0, 1). For example, code
            // "4821" and 0.37 give "48210.37".
            params.put("nonce", code + Random.Default.nextDouble());
            // Signing runs only after all seven parameters are in the map.
            ApiHelper.sign(params);
            ListenerHolder.instance.requestWithHeaders("https://api-v2.vendor.example/v1.0/payment/user/retrieve/music_lab_domestic", params, null, callback);
        } else if (id == R.id.send_code_button) {
            if (TextUtils.isEmpty(phoneText)) {
                if (phoneErrorView.getVisibility() != View.VISIBLE) {
                    phoneErrorView.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Moving focus to the code field blurs the phone field, which runs the pattern check
            // in onFocusChange. The send button is disabled so repeated taps cannot request
            // several codes.
            codeEdit.requestFocus();
            sendCodeButton.setEnabled(false);
            ApiHelper.sendVerifyCode(phoneEdit.getText().toString(), new RetrieveCallback(this, 1));
        } else if (id == R.id.close_btn) {
            finish();
        }
    }
}
