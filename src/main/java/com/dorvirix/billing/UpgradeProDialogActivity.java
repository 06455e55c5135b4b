/*
 * Takes payment for the pro upgrade after phone verification: the user picks a pay channel,
 * requests a code, then places or resumes an order. Channel buttons come from a JSON array in the
 * k_pay_plat preference, with a single Alipay button as the fallback. selectChannel keeps
 * selectedChannel and the checked states in step. On pay, a stored transaction id is resumed
 * through PaymentHelper when the channel and product match the stored ones. Otherwise a signed
 * order request is sent with a progress dialog and answered through OrderCallback.
 */
package com.dorvirix.billing;

import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.datepicker.d_2;
import com.dorvirix.billing.view.VerifyCodeButton;

import entity.Product;

import app.music.task.AppStateHolder;
import core.AppState;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Pattern;

import kotlin.random.Random;

import download.ListenerHolder;

import org.json.JSONArray;

import pay.BillingManager;
import pay.OrderCallback;
import pay.PaymentHelper;
import pay.ProductRepository;
import pay.VerifyCodeCallback;

import util.ApiHelper;
import util.AppUtils;

public class UpgradeProDialogActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {

    public static final int ZERO_INDEX = 0;

    public PaymentHelper payHelper;
    public EditText phoneEdit;
    public TextView tipView;
    public EditText codeEdit;
    public VerifyCodeButton sendCodeButton;
    public ProductRepository productState;
    public View payButton;
    /**
     * Channel views in the order they were added; index 0 is selected on create.
     */
    public ArrayList<CheckedTextView> payChannelViews;
    /**
     * onCreate always replaces this with the tag of the first channel view.
     */
    public String selectedChannel = "wechatpay";
    /**
     * One listener is shared by every channel view.
     */
    public final d_2 channelClickListener = new d_2(this, 3);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_pro_dialog);
        payHelper = BillingManager.getInstance(this).payments;
        productState = BillingManager.getInstance(this).products;
        setFinishOnTouchOutside(true);
        phoneEdit = findViewById(R.id.phone_input);
        phoneEdit.setOnFocusChangeListener(this);
        tipView = findViewById(R.id.phone_error);
        codeEdit = findViewById(R.id.code_input);
        sendCodeButton = findViewById(R.id.send_code_button);
        sendCodeButton.setOnClickListener(this);
        LinearLayout payChannelsLayout = findViewById(R.id.pay_channels_layout);
        payChannelsLayout.setVisibility(View.VISIBLE);
        String payChannels = (String) AppUtils.getPref("", "k_pay_plat");
        // With no stored list, only the default channel is added.
        if (!TextUtils.isEmpty(payChannels)) {
            try {
                JSONArray channels = new JSONArray(payChannels);
                int channelCount = channels.length();
                // An empty array also falls back to the default Alipay button.
                if (channelCount == 0) {
                    addDefaultChannel(payChannelsLayout);
                } else {
                    payChannelViews = new ArrayList<>(channelCount);
                    for (int i = 0; i < channelCount; i++) {
                        addPayChannel(payChannelsLayout, channels.getString(i));
                    }
                    // If no name is "wx" or "ali", the list stays empty and get(0) throws. The
                    // catch below then adds the default channel, so ["card"] ends with only
                    // Alipay.
                    selectChannel((String) payChannelViews.get(0).getTag());
                }
            } catch (Exception e) {
                addDefaultChannel(payChannelsLayout);
            }
        } else {
            addDefaultChannel(payChannelsLayout);
        }
        payButton = findViewById(R.id.upgrade_pro_btn);
        payButton.setOnClickListener(this);
    }

    public final void addPayChannel(LinearLayout channelsLayout, String channelName) {
        String channelType;
        int channelLayout;
        // Only "wx" and "ali" are known, and any other name adds nothing. The view's tag holds the
        // internal channel type that selectChannel compares against.
        if ("wx".equals(channelName)) {
            channelType = "wechatpay";
            channelLayout = R.layout.view_channel_wechat;
        } else if ("ali".equals(channelName)) {
            channelType = "alipay";
            channelLayout = R.layout.view_channel_ali;
        } else {
            return;
        }
        // The view is inflated without attaching and then added by hand, so it is also recorded in
        // payChannelViews.
        CheckedTextView channelView = (CheckedTextView) LayoutInflater.from(this).inflate(channelLayout, channelsLayout, false);
        channelView.setTag(channelType);
        channelView.setOnClickListener(channelClickListener);
        channelsLayout.addView(channelView);
        payChannelViews.add(channelView);
    }

    public final void addDefaultChannel(LinearLayout channelsLayout) {
        // Replaces any previous list, adds one Alipay view and selects it, so selectedChannel
        // becomes "alipay".
        payChannelViews = new ArrayList<>(2);
        addPayChannel(channelsLayout, "ali");
        selectChannel((String) payChannelViews.get(ZERO_INDEX).getTag());
    }

    public final void selectChannel(String channel) {
        if (channel == null) {
            return;
        }
        // selectedChannel is updated even when no views exist yet. The loop checks only the view
        // whose tag equals it.
        selectedChannel = channel;
        if (payChannelViews == null) {
            return;
        }
        for (CheckedTextView channelView : payChannelViews) {
            channelView.setChecked(channel.equals(channelView.getTag()));
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            tipView.setVisibility(Pattern.compile("^1\\d{10}$").matcher(phoneEdit.getText()).matches() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Editable phoneText = phoneEdit.getText();
        int id = v.getId();
        if (id == R.id.upgrade_pro_btn) {
            Editable codeText = codeEdit.getText();
            // Paying requires a phone that matches the 11-digit pattern, not just a non-empty
            // field.
            if (!Pattern.compile("^1\\d{10}$").matcher(phoneText).matches()) {
                if (tipView.getVisibility() != View.VISIBLE) {
                    tipView.setVisibility(View.VISIBLE);
                }
                return;
            }
            if (TextUtils.isEmpty(codeText)) {
                AppUtils.toast(R.string.bp_tip_input_verify_code);
                return;
            }
            payButton.setClickable(false);
            // A missing valid time reads as 0, so now >= 0 holds and any stored pro_trans_id is
            // removed.
            long transIdValidTime = (long) AppUtils.getPref(0L, "trans_id_valid_time");
            long now = System.currentTimeMillis();
            AppState provider = AppStateHolder.state;
            // An expired transaction id is dropped before placing a new order
            if (now >= transIdValidTime) {
                SharedPreferences.Editor editor = provider.getContext().getSharedPreferences("bp_prefs", Context.MODE_PRIVATE).edit();
                editor.remove("pro_trans_id");
                // commit writes synchronously, so the removal has finished before the lookups
                // below.
                editor.commit();
            }
            Product skuDetails = productState.current;
            // With no current product, the id "2" is used.
            String productId = skuDetails == null ? "2" : skuDetails.id;
            String transId;
            // A stored id is reused only if both the channel and the product match the last stored
            // ones. Otherwise it is blanked so this order starts fresh.
            if (selectedChannel.equals(AppUtils.getPref("", "pay_chn"))
                    && productId.equals(AppUtils.getPref("", "pay_product_id"))) {
                transId = (String) AppUtils.getPref("", "pro_trans_id");
            } else {
                AppUtils.putPref("pro_trans_id", "");
                transId = null;
            }
            // A non-empty id resumes that payment, with no new request and no progress dialog.
            if (!TextUtils.isEmpty(transId)) {
                payHelper.resumePayment(this, transId, selectedChannel);
            } else {
                String channelId;
                // Maps the selected type back to the short name the order request uses. An unknown
                // type leaves payment_chn out.
                if (selectedChannel.equals("wechatpay")) {
                    channelId = "wx";
                } else if (selectedChannel.equals("alipay")) {
                    channelId = "ali";
                } else {
                    channelId = null;
                }
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.show();
                String phone = phoneText.toString();
                String code = codeText.toString();
                // OrderCallback is handed the progress dialog and the product id, along with this
                // activity and mode 1.
                OrderCallback callback = new OrderCallback(this, 1, progressDialog, productId);
                String appChannel = provider.getChannel();
                TreeMap<String, String> params = new TreeMap<>();
                params.put("phone_number", phone);
                params.put("device_id", provider.getDeviceId());
                params.put("channel", TextUtils.isEmpty(appChannel) ? "default" : appChannel);
                params.put("version_code", String.valueOf(provider.getVersionCode()));
                params.put("verify_code", code);
                params.put("ts", String.valueOf(System.currentTimeMillis()));
                if (!TextUtils.isEmpty(channelId)) {
                    params.put("payment_chn", channelId);
                }
                params.put("wares_id", productId);
                // The nonce is the code followed by a random double in [0, 1).
                params.put("nonce", code + Random.Default.nextDouble());
                // Signing runs after every parameter, including the optional payment_chn and
                // wares_id, is in the key-ordered map.
                ApiHelper.sign(params);
                ListenerHolder.instance.requestWithHeaders("https://api-v2.vendor.example/v1.0/payment/order/place/music_lab_domestic", params, null, callback);
            }
        } else if (id == R.id.send_code_button) {
            if (!Pattern.compile("^1\\d{10}$").matcher(phoneText).matches()) {
                if (tipView.getVisibility() != View.VISIBLE) {
                    tipView.setVisibility(View.VISIBLE);
                }
                return;
            }
            codeEdit.requestFocus();
            // The send button is disabled before the request so repeated taps cannot ask for
            // several codes.
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(R.string.bp_tip_verifying_verify_code);
            ApiHelper.sendVerifyCode(phoneEdit.getText().toString(), new VerifyCodeCallback(this, 1));
        }
    }

}
