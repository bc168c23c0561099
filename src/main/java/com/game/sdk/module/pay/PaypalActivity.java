/*
 * Takes a one-time PayPal payment through Braintree and reports the result to the server. onCreate
 * reads the currency code, amount, client token and order id from its intent, creates a
 * BraintreeFragment from the token, and starts the payment with the request from getPayPalRequest.
 * Because the activity implements Braintree's listener interfaces, the fragment reports back here.
 * A created nonce goes to paypalTransaction, which sends it with the order details through
 * PayRequest, then shows a toast and finishes on either reply. Cancel and error also show a toast
 * and finish, while a fetched configuration is only logged.
 */
package com.game.sdk.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.PostalAddress;
import com.game.sdk.base.BaseActivity;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.module.account.PayRequest;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ToastUtil;

public class PaypalActivity extends BaseActivity implements BraintreeCancelListener, BraintreeErrorListener, ConfigurationListener,PaymentMethodNonceCreatedListener {
    /**
     * Currency code for the PayPal request, also sent to the server along with the nonce.
     */
    private String paypal_type;
    /**
     * Amount string, passed unchanged both to PayPalRequest and to the server.
     */
    private String amount_rate;
    private BraintreeFragment mBraintreeFragment;
    /**
     * Replaced in onCreate by the "pay_token" extra, which is null when absent.
     */
    private String clientToken = "";
    private String order_id ;

    private static final int DROP_IN_REQUEST = 1;
    /**
     * Extra keys read from a result intent in onActivityResult.
     */
    static final String EXTRA_DEVICE_DATA = "device_data";
    static final String EXTRA_PAYMENT_RESULT = "payment_result";

    /**
     * The authorize intent has PayPal authorize the payment rather than capture it at once. The
     * commit user action has the buyer confirm the payment on PayPal's page, and offerCredit
     * allows PayPal Credit as a funding option.
     */
    private PayPalRequest getPayPalRequest(@Nullable String amount) {
        Logger.msg("onCreate:getPayPalRequest:paypal_type="+paypal_type);
        return new PayPalRequest(amount)
                .currencyCode(paypal_type)
                .landingPageType("login")//paypal所支持的浏览器登录分类：billing/login
                .intent(PayPalRequest.INTENT_AUTHORIZE)
                .userAction(PayPalRequest.USER_ACTION_COMMIT)
                .offerCredit(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View payView = inflater.inflate(MResource.getIdByName(this, "layout", "sdk_pay_null"), null);
        setContentView(payView);//设置界面显示内容

        Intent intent = getIntent();
        // Each extra is null when missing; newInstance below must accept the token, or the
        // activity closes.
        paypal_type = intent.getStringExtra("paypal_type");
        amount_rate = intent.getStringExtra("amount_rate");
        clientToken = intent.getStringExtra("pay_token");
        order_id = intent.getStringExtra("order_id");
        try {
            // The catch returns early, so requestOneTimePayment never receives a null fragment.
            mBraintreeFragment = BraintreeFragment.newInstance(this, clientToken);
        }catch (InvalidArgumentException ex){
            // A missing or rejected token leaves no fragment to pay with.
            Logger.msg("onCreate:BraintreeFragment=error");
            ToastUtil.getInstance(this,"支付失败,请重新尝试").show();
            finish();
            return;
        }
        // Returns without a result; the outcome arrives later through this activity's listener
        // methods.
        PayPal.requestOneTimePayment(mBraintreeFragment, getPayPalRequest(amount_rate));

    }



    /**
     * The server reply is the last step: both callbacks close the activity.
     */
    private void paypalTransaction(String nonce){
        PayRequest.requestPaypalTransaction(amount_rate,nonce,order_id,paypal_type,clientToken,this,new NetCallBack() {
            @Override
            public void onInitFail(SdkResultCode result) {
                Logger.msg("paypal:上传nonce信息失败");
                ToastUtil.getInstance(PaypalActivity.this,"支付失败").show();
                finish();
            }

            @Override
            public void onInitSuccess(SdkResultCode result) {
                Logger.msg("paypal:上传nonce信息成功");
                ToastUtil.getInstance(PaypalActivity.this, "订单支付成功").show();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the result carries no intent.
        Logger.msg("paypal:onActivityResult:requestCode="+requestCode+"\nresultCode="+resultCode+"\ndata="+(data == null ? null : data.getDataString()));
        // DROP_IN_REQUEST is 1; any other request code, or a result without data, is ignored here.
        if (requestCode == DROP_IN_REQUEST && data != null) {
            // On RESULT_OK, the payment result and device data extras are read and only the device
            // data is logged; a canceled result skips both reads.
            if (resultCode == RESULT_OK) {
                PaymentMethodNonce paymentMethodNonce = data.getParcelableExtra(EXTRA_PAYMENT_RESULT);

                String deviceData = data.getStringExtra(EXTRA_DEVICE_DATA);
                Logger.msg("paypal:deviceData="+deviceData);
            } else if (resultCode != RESULT_CANCELED) {
                // Any other result code reads an error stored under the literal key "EXTRA_ERROR".
                Exception error = (Exception) data.getSerializableExtra("EXTRA_ERROR");
            }
            Logger.msg("paypal:onActivityResult:requestCode="+requestCode);
        }
    }

    @Override
    public void onCancel(int requestCode) {
        // Cancelling sends nothing to the server; the activity just shows a toast and closes.
        Logger.msg("paypal:onCancel:requestCode="+requestCode+"\namount_rate="+amount_rate);
        ToastUtil.getInstance(this,"订单支付取消").show();
        finish();
    }

    @Override
    public void onConfigurationFetched(Configuration configuration) {
        // Builds one log line from the fetched configuration; the access token is written as a
        // fixed mask instead of its value.
        String configText = "getAnalytics:"+configuration.getAnalytics().toJson().toString()+
        "\ngetPayPal:getClientId="+configuration.getPayPal().getClientId()+";"+
        "\ngetPayPal:getCurrencyIsoCode="+configuration.getPayPal().getCurrencyIsoCode()+";"+
        "\ngetPayPal:getDirectBaseUrl="+configuration.getPayPal().getDirectBaseUrl()+";"+
        "\ngetPayPal:getDisplayName="+configuration.getPayPal().getDisplayName()+";"+
        "\ngetPayPal:getEnvironment="+configuration.getPayPal().getEnvironment()+";"+
        "\ngetPayPal:getPrivacyUrl="+configuration.getPayPal().getPrivacyUrl()+";"+
        "\ngetPayPal:getUserAgreementUrl="+configuration.getPayPal().getUserAgreementUrl()+";"+
        "\ngetClientApiUrl="+configuration.getClientApiUrl()+";"+
        "\ngetEnvironment="+configuration.getEnvironment()+";"+
        "\ngetAssetsUrl="+configuration.getAssetsUrl()+";"+
        "\nisPayPalEnabled="+configuration.isPayPalEnabled()+";"+
        "\ngetBraintreeApiConfiguration:getAccessToken=***;"+
        "\ngetBraintreeApiConfiguration:getUrl="+configuration.getBraintreeApiConfiguration().getUrl()+";"+
        "\ngetBraintreeApiConfiguration:isEnabled="+configuration.getBraintreeApiConfiguration().isEnabled()+";"+
        "\ngetMerchantAccountId="+configuration.getMerchantAccountId()+";";

        Logger.msg("paypal:configura="+configText);
    }

    @Override
    public void onError(Exception error) {
        // Any Braintree error ends this attempt, so the user must start the payment again.
        Logger.msg("paypal:errorWithResponse:setErrorMessage="+error.getMessage());
        ToastUtil.getInstance(this,"支付失败,请重新尝试").show();
        finish();
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        // The nonce is the one-time token the server needs to complete the transaction; it is
        // uploaded before the payer details below are read.
        String nonce = paymentMethodNonce.getNonce();
        Logger.msg("paypal:nonce="+nonce);
        paypalTransaction(nonce);
        // Only PayPal account nonces carry payer details such as name, email and addresses; they
        // are personal data and stay out of the device log.
        if (paymentMethodNonce instanceof PayPalAccountNonce) {
            PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;

            // Access additional information
            String email = payPalAccountNonce.getEmail();
            String firstName = payPalAccountNonce.getFirstName();
            String lastName = payPalAccountNonce.getLastName();
            String phone = payPalAccountNonce.getPhone();
            PostalAddress billingAddress = payPalAccountNonce.getBillingAddress();
            PostalAddress shippingAddress = payPalAccountNonce.getShippingAddress();
            Logger.msg("paypal:nonce:payer details received");
        }
    }
}
