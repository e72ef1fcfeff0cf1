/*
 * Login dialog that reads the account and password and posts them to the login endpoint. On
 * success it writes the user into Consts, marks the SDK logged in, shows the floating view,
 * dismisses itself and notifies the optional listener. On failure it stays open and shows a toast,
 * so the player can retry.
 */
package com.evvavio.center.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvavio.center.sdk.Consts;
import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.UserBean;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.LoginListener;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录框：账号、密码、登录。listener 可以为空
 */
public class MainDialog extends BaseDialog {

	private final LoginListener mListener;

	public MainDialog(Activity activity, LoginListener listener) {
		super(activity);
		mListener = listener;
		setContentView(ResourceUtils.getLayoutId(activity, "yh_dialog_login"));
		// Fires on a cancel, such as back, but not on the dismiss after a successful login, so
		// onCancel and onSuccess never both fire.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
		find("yh_btn_login").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	public void show(boolean cancelable) {
		setCancelable(cancelable);
		show();
	}

	private void login() {
		// The account is trimmed; the password is sent exactly as typed.
		String account = ((EditText) find("yh_et_account")).getText().toString().trim();
		String password = ((EditText) find("yh_et_password")).getText().toString();
		if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
			Toast.makeText(getContext(), "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("userName", account);
		params.put("password", password);
		HttpUtils.post(Api.LOGIN, params, new HttpListener() {
			@Override
			public void onSuccess(JSONObject jsonObject, String message) throws JSONException {
				// A reply without a data object throws here. HttpUtils catches that and calls
				// onExcetion, which shows up as a login failure.
				UserBean user = new UserBean(jsonObject.getJSONObject("data"));
				// State is written before the listener runs, so the listener already sees CUR_UID
				// set.
				Consts.LOGIN_USEID = user.getUid();
				Consts.CUR_UID = String.valueOf(user.getUid());
				Consts.CUR_USERNAME = user.getUserName();
				RoSDK.setLogined(true);
				RoSDK.showFloatingView();
				dismiss();
				if (mListener != null) {
					mListener.onSuccess(user);
				}
			}

			@Override
			public void onFailure(String result, String message) {
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
				if (mListener != null) {
					mListener.onFailure();
				}
			}

			@Override
			public void onExcetion(String message) {
				// Exceptions reuse the failure path with a prefixed message, so the player gets a
				// toast and the listener gets onFailure.
				onFailure(null, "登录异常：" + message);
			}
		});
	}
}
