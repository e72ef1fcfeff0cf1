/*
 * Shows a prompt dialog whose title, text and click action depend on a prompt type that is set
 * before show(). Construction sets up a transparent, untitled window that ignores outside touches,
 * inflates the layout, looks up its views and wires the close button to cancel. On each show(),
 * showDesc asks getContentAndTitleByType for a title, body text and ClickableSpan, puts the body
 * in the description view, hands the title and span to a TextViewPrinter and starts its animation.
 * Clicking the span opens a VAuthenDialog, opens a web page for binding an ID card or phone, or
 * does nothing, and then dismisses this dialog. openDialog is separate: it builds a non-cancelable
 * AlertDialog offering an update download, and in forced mode its other button finishes the host
 * Activity.
 */
package com.evvavio.center.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.VersionBean;
import com.evvavio.center.sdk.http.Api;
import com.evvavio.center.sdk.listener.VersionAuthenListener;
import com.evvavio.center.sdk.utils.Logger;
import com.evvavio.center.sdk.utils.ResourceUtils;
import com.evvavio.center.sdk.widget.TextViewPrinter;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 版本更新或实名认证 提示
 */
public class VersionAndAuthenticationDialog extends BaseDialog {

	/**
	 * Context from the constructor, used for resource id lookups and, in openDialog, to build the
	 * AlertDialog, start the download Intent and, in forced mode, be cast to Activity, so there it
	 * must be an Activity.
	 */
	private Context mContext;

	public static String PROMPT_CONTENT = "";

	//显示实名认证
	public static int PROMPT_AUTHEN = 100;

	//显示实名认证
	public static int PROMPT_AUTHEN_URL = 1001;

	//显示版本更新
	public static int PROMPT_VERSION = 101;

	//显示绑定手机
	public static int PROMPT_BIND = 102;

	ImageButton imgBtnClose;
	TextView tvClick;
	TextView tvDesc;
	LinearLayout layoutAuthenCenter;
	ImageView imgShowAD;

	/**
	 * Must be set through setPromptType before show(), because show() reads it while building the
	 * text.
	 */
	private int promptType = 0;

	public VersionAndAuthenticationDialog(Context context, int toUpdate) {
		super(context);
		// initWindow runs before setContentView because Android requires requestWindowFeature to
		// be called before content is added.
		initWindow();
		mContext = context;
		setContentView(ResourceUtils.getLayoutId(context,"yh_dialog_center_authentication"));
		initViews();
		eventView();
	}

	public VersionAndAuthenticationDialog(Context context) {
		super(context);
		initWindow();
		mContext = context;
		setContentView(ResourceUtils.getLayoutId(context,"yh_dialog_center_authentication"));
		initViews();
		eventView();
	}

	private void createView() {
	}


	private void eventView(){
		/**
		 * 退出
		 */
		imgBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

	}


	/**
	 * 根据Type 获取文本内容
	 */
	private Object[] getContentAndTitleByType(){
		String content = "温馨提示：请不要沉迷网络游戏";
		String title = "不知道呢";

		if(getPromptType() == PROMPT_AUTHEN){
			title = " 查看详情 ";
			content = "6月22日，文化部出台了《网络游戏管理暂行办法》，" +
					"首次系统地对网络游戏的娱乐内容、市场主体、经营活动、运营行为、管理监督和法律责任作出了明确的规定。" +
					"这也是中国网络游戏行业十年以来，第一份专项的系统管理法规。" +
					"8月1日起办法实施，中国网游“无法可依”的状况宣告结束。 " +
					"\n网游实名制这也是自去年明确新闻出版总署和文化部对网络游戏的监管权责之后，" +
					"文化部交出的首份答卷。在暂行办法中，亦明确提出“经有关部门前置审批的网络游戏出版物，国务院文化行政部门不再进行重复审查”。" +
					"\n请进入 实名认证";
		}else if(getPromptType() == PROMPT_AUTHEN_URL){
			title = " 实名认证 ";
			content = "6月22日，文化部出台了《网络游戏管理暂行办法》，" +
					"首次系统地对网络游戏的娱乐内容、市场主体、经营活动、运营行为、管理监督和法律责任作出了明确的规定。" +
					"这也是中国网络游戏行业十年以来，第一份专项的系统管理法规。" +
					"8月1日起办法实施，中国网游“无法可依”的状况宣告结束。 " +
					"\n网游实名制这也是自去年明确新闻出版总署和文化部对网络游戏的监管权责之后，" +
					"文化部交出的首份答卷。在暂行办法中，亦明确提出“经有关部门前置审批的网络游戏出版物，国务院文化行政部门不再进行重复审查”。" +
					"\n请进入 ";
		}else if(getPromptType() == PROMPT_VERSION){
			title = " 查看更新 ";
			content = "版本需要更新，请进入 版本更新";
		}else if(getPromptType() == PROMPT_BIND){
			title = " 立即绑定 ";
			content = "用户的安全首选,异常通知及时接收、快速找回帐号密码。" +
					" 绑定密保手机后,一旦忘记密码可以通过短信快速找回。还可实时接收帐号风险提醒、开通更多安全保护。";
		}

		// The span checks getPromptType at click time, not when it is built, so changing the type
		// after show changes the action.
		return new Object[]{title,content,new ClickableSpan(){

			@Override
			public void onClick(View v) {
				try{
					Logger.i("加载主题");

					if(getPromptType() == PROMPT_AUTHEN){
						new VAuthenDialog(getContext(), new VersionAuthenListener() {
							@Override
							public void onSuccess(JSONObject data, String msg, VersionBean version) {
							}

							@Override
							public void onFailure(String msg) {
							}
							@Override
							public void onExcetion(Object error){
							}
						}).show();
					}else if(getPromptType() == PROMPT_AUTHEN_URL){
						// The channel id is turned into a String before formatting so
						// MessageFormat inserts it as is. For example, channel 1234 gives
						// "?flag=dobind&cid=1234&" rather than a grouped "1,234".
						String urlParams = MessageFormat.format("?flag={0}&cid={1}&","dobind",RoSDK.getChannelId()+"");
						RoSDK.startHWebViewActivity(Api.BIND_AUTHEN_URL, urlParams, 0,"绑定身份证");
					}else if(getPromptType() == PROMPT_VERSION){

					}else if(getPromptType() == PROMPT_BIND){
						String urlParams = MessageFormat.format("?flag={0}&cid={1}&","dobind",RoSDK.getChannelId()+"");
						RoSDK.startHWebViewActivity(Api.BIND_MOBILE, urlParams, 0,"绑定手机号");
					}
					// Reached for every type after its branch, including PROMPT_VERSION, whose
					// branch is empty.
					dismiss();

				}catch (Exception ex){
					// If the action throws, dismiss is skipped, so the dialog stays open and only
					// a log line is written.
					Logger.e("Exception Error ："+ex.getMessage());
				}
			}
		}
		};
	}
	private void initViews(){
		imgBtnClose = findViewById(ResourceUtils.getId(mContext,"imgbtn_authentication_close"));
		tvClick = findViewById(ResourceUtils.getId(mContext,"tv_authentication_click"));
		tvDesc = findViewById(ResourceUtils.getId(mContext,"tv_authentication_desc"));
		layoutAuthenCenter = findViewById(ResourceUtils.getId(mContext,"layout_authen_center"));
		imgShowAD = findViewById(ResourceUtils.getId(mContext,"img_authen_showad"));
	}
	private void showDesc(){
		TextViewPrinter mTextViewPrinter = null;
		try{
			// This span opens VAuthenDialog and dismisses. setClickListener below then passes the
			// type-specific span from getContentAndTitleByType.
			mTextViewPrinter = new TextViewPrinter(getContext(), tvDesc, imgShowAD,new ClickableSpan() {

				@Override
				public void onClick(View v) {
					try{
						new VAuthenDialog(getContext(), new VersionAuthenListener() {
							@Override
							public void onSuccess(JSONObject data, String msg, VersionBean version) {
							}

							@Override
							public void onFailure(String msg) {
							}
							@Override
							public void onExcetion(Object error){
							}
						}).show();
						dismiss();
					}catch (Exception ex){
						Logger.e("Exception "+ex.getMessage());
					}
				}
			});
			Object[] data = getContentAndTitleByType();
			if(data != null){
				// The body goes straight into tvDesc. The title goes through the printer, together
				// with the span that makes it clickable.
				tvDesc.setText(data[1] + "");
				mTextViewPrinter.setText(data[0]+"");
				mTextViewPrinter.setClickListener((ClickableSpan)data[2]);
				// These params are FrameLayout ones, so layoutAuthenCenter's parent must be a
				// FrameLayout. Width fills the parent and height wraps the content.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutAuthenCenter.setLayoutParams(layoutParams);
				Logger.i("-ok");
			}else{
				tvDesc.setText("");
				mTextViewPrinter.setText("");
				Logger.i("-no");
			}
			Logger.i("-over");
		}catch (Exception ex){
			Logger.e("Exception->XML "+ex.getStackTrace());
		}finally {
			// In finally, so the animation is started whether or not the text setup threw.
			mTextViewPrinter.startAnimation();
		}
	}

	/**
	 * 无标题、透明背景、点击外部不关闭
	 */
	private void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	public int getPromptType() {
		return promptType;
	}

	/**
	 * @param strongUpdate  是否强制更新  1--强制 0--非强制更新
	 */
	public void openDialog(String updateMessage,final String downURL,int strongUpdate ){
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(mContext);
		updateDialog.setMessage(updateMessage);
		if(strongUpdate == 1){
			updateDialog.setTitle("强制更新");
			updateDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
									int which) {
					dialog.dismiss();
					((Activity)mContext).finish();
				}
			});
		}else{
			updateDialog.setTitle("升级提示");
			updateDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
									int which) {
					dialog.dismiss();
				}
			});
		}


		updateDialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
				// downURL is used as given. ACTION_VIEW lets the system choose a handler such as a
				// browser, and startActivity throws ActivityNotFoundException if none exists.
				Uri uri = Uri.parse(downURL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});
		updateDialog.create();
		// Builder.show() builds a new dialog from the builder's current settings, so the dialog
		// shown cannot be dismissed with back or an outside touch, only with its buttons.
		updateDialog.setCancelable(false);
		updateDialog.show();
	}

	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}

	@Override
	public void show() {
		super.show();
		createView();
		// The text is rebuilt on every show, using the promptType current at that moment.
		showDesc();
	}
}
