/*
 * Real-name dialog. Both fields are trimmed and required, then posted to the authentication
 * endpoint, and the listener hears about success, failure or an exception.
 */
package com.evvavio.center.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.http.HttpListener;
import com.evvavio.center.sdk.http.HttpUtils;
import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.utils.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：姓名、身份证号
 */
public class VAuthenDialog extends BaseDialog {

	/**
	 * Called without a null check in every reply, so a listener is required.
	 */
	private final VersionAuthenListener mListener;

	public VAuthenDialog(Context context, VersionAuthenListener listener) {
		super(context);
		mListener = listener;
		setContentView(ResourceUtils.getLayoutId(context, "yh_dialog_vauthen"));
		find("yh_btn_submit").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String name = ((EditText) find("yh_et_name")).getText().toString().trim();
		String idCard = ((EditText) find("yh_et_idcard")).getText().toString().trim();
		// Empty input shows a toast and sends nothing.
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
			Toast.makeText(getContext(), "请输入姓名和身份证号", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("realName", name);
		params.put("idCard", idCard);
		HttpUtils.post(Api.AUTHEN, params, new HttpListener() {
			@Override
			public void onSuccess(JSONObject jsonObject, String message) {
				dismiss();
				// Dismissed before the listener runs. The listener gets the whole reply, its
				// message and null as the third argument.
				mListener.onSuccess(jsonObject, message, null);
			}

			@Override
			public void onFailure(String result, String message) {
				// A failure keeps the dialog open so the input can be corrected.
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
				mListener.onFailure(message);
			}

			@Override
			public void onExcetion(String message) {
				// Exceptions reach the listener only, with no toast.
				mListener.onExcetion(message);
			}
		});
	}
}
