/*
 * Connects the YHSDK callbacks to RoSDK for initialization, login, logout, payment, role data
 * upload and exit, and reports each outcome through YHSDK.onResult with a numeric code. A single
 * instance tracks progress in an SDKState field: initSDK moves it to StateInited, login moves it
 * to StateLogin and then StateLogined, and failures move it back. A login that arrives before
 * initialization has finished triggers initSDK and is retried automatically once that succeeds.
 * pay is refused until a login has succeeded.
 */
package com.evvavio.sdk;

import android.content.Intent;
import android.view.View;

import com.evvavio.center.sdk.RoSDK;
import com.evvavio.center.sdk.bean.PayFKBean;
import com.evvavio.center.sdk.bean.PayInfoBean;
import com.evvavio.center.sdk.bean.RoleInfo;
import com.evvavio.center.sdk.bean.UserBean;
import com.evvavio.center.sdk.dialog.JurisdictionDialog;
import com.evvavio.center.sdk.listener.LoginListener;
import com.evvavio.center.sdk.listener.PayListener;
import com.evvavio.center.sdk.listener.SplashListener;
import com.evvavio.center.sdk.listener.UploadPlayInfoListener;
import com.evvavio.center.sdk.utils.FloatingUtils;
import com.evvavio.sdk.ui.GameExitDialog;

public class EvvaVioCenterSDK{

	/**
	 * Holder class whose INSTANCE is created when getInstance first loads it, and JVM class
	 * initialization guarantees this happens once.
	 */
	public static class EvvaVioCenterSDKInstance {
		private static final EvvaVioCenterSDK INSTANCE = new EvvaVioCenterSDK();
	}

	public static EvvaVioCenterSDK getInstance() {
		return EvvaVioCenterSDK.EvvaVioCenterSDKInstance.INSTANCE;
	}

	/**
	 * Declaration order matters, because login and pay compare ordinals, so later states count as
	 * further progress.
	 */
	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}
	private SDKState state = SDKState.StateDefault;
	/**
	 * Set when login is called before initialization; initSDK clears it and calls login once it
	 * succeeds.
	 */
	private boolean loginAfterInit = false;

	private String appKey;
	private int appID;
	private boolean showSplash = true;

	public void initSDK(SDKParams param) {
		parseSDKParams(param);
		initSDK();
	}

	/**
	 * Reads YH_AppID, YH_AppKey and YH_ShowSplash. It must run before initSDK, which passes these
	 * values to RoSDK.initialize.
	 */
	public void parseSDKParams(SDKParams param) {
		this.appID = param.getInt("YH_AppID");
		this.appKey = param.getString("YH_AppKey");
		this.showSplash = param.getBoolean("YH_ShowSplash");
	}

	private void initSDK() {
		YHLogger.DEBUG_MODES = false;
		YHLogger.getInstance().setTesting( 4086, 1, "initSDK()");
		state = SDKState.StateIniting;
		YHLogger.getInstance().i("initSDK()");
		YHLogger.getInstance().i("==appID="+appID+"----appKey=***"+"----showSplash="+showSplash);
		try {
			YHLogger.getInstance().setTesting( 4086, 1, "" +
					"==appID"+appID
					+"--appKey***"
					+"--showSplash"+showSplash
			);
			YHLogger.getInstance().i("init=="+YHSDK.getInstance().getContext());
			// Without a context nothing is initialized and no result is reported. State stays
			// StateIniting, so a later login calls initSDK again.
			if(YHSDK.getInstance().getContext()!=null){
				RoSDK.showJurisdictionDialog(new JurisdictionDialog.JurisdHintListener() {
					@Override
					public void open() {

					}

					@Override
					public void over() {
						// Ends the process: it hides the floating view, logs out and destroys
						// RoSDK before the activity finishes and System.exit runs.
						RoSDK.hideFloatingView();
						RoSDK.doLogout();
						RoSDK.destroy();
						YHSDK.getInstance().onSureQuitResult();
						YHSDK.getInstance().getContext().finish();
						System.exit(0);
					}
				});

				RoSDK.initialize(  YHSDK.getInstance().getContext(), appID, appKey, showSplash );

				RoSDK.setSplashListener(new SplashListener() {
					@Override
					public void onSplashComplete() {

					}
				});
				// Ties the floating view to the activity lifecycle, showing it on resume and
				// hiding it on stop.
				YHSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
					@Override
					public void onResume() {
						RoSDK.showFloatingView();
						super.onResume();

					}
					@Override
					public void onStop() {
						RoSDK.hideFloatingView();
						super.onStop();
					}

					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						super.onActivityResult(requestCode, resultCode, data);

						// 从MIUI悬浮窗权限设置返回后重新初始化
						if (requestCode == 1) {
							// If the permission is still denied, nothing is done here.
							if (FloatingUtils.isMiuiFloatWindowOpAllowed(YHSDK.getInstance().getContext())) {
								RoSDK.initialize(  YHSDK.getInstance().getContext(),appID, appKey, showSplash );
								RoSDK.setSplashListener(new SplashListener() {
									@Override
									public void onSplashComplete() {

									}
								});
							}
						}
					}
				});

				// Result code 1 means initialized. A login deferred by an earlier call runs right
				// after it.
				state = SDKState.StateInited;
				YHLogger.getInstance().setTesting( 4086, 1, "==初始化成功" );
				YHLogger.getInstance().e( "============初始化成功" );
				YHSDK.getInstance().onResult(1, "初始化成功");
				YHLogger.getInstance().e( "============初始化成功==========" );
				if (this.loginAfterInit) {
					this.loginAfterInit = false;
					login();
				}
			}

		}catch ( final Exception e){
			e.printStackTrace();
			// On failure the state returns to StateDefault and code 2 is reported, so the next
			// login tries initSDK again.
			state = SDKState.StateDefault;
			YHSDK.getInstance().onResult(2, "初始化失败");
			YHLogger.getInstance().setTesting( 4086, 4, "初始化失败=>"+e.getMessage());
		}

	}


	public void login() {
		// StateDefault and StateIniting come before StateInited, so the login is deferred until
		// initSDK succeeds. Any later state, including StateLogined, goes on to a fresh doLogin,
		// which switchLogin relies on.
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			this.loginAfterInit = true;
			initSDK();
			return;
		}else {
			if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
				// Code 0 means no network, and the state is left unchanged.
				YHSDK.getInstance().onResult(0, "The network now is unavailable");
				return;
			}else {
				try {
					state = SDKState.StateLogin;

					RoSDK.doLogin(new LoginListener() {
						@Override
						public void onSuccess(UserBean userBean) {
							super.onSuccess(userBean);
							state = SDKState.StateLogined;
							YHLogger.getInstance().setTesting( 4086, 1, "Login success...");
							YHLogger.getInstance().i("Login success...");
							//运营商status 为4时,为登陆成功标识
							YHSDK.getInstance().onResult(4, userBean.getUserName()+"");
							YHSDK.getInstance().onLoginResult(userBean.getToken()+"");

						}

						@Override
						public void onFailure() {
							super.onFailure();
							// Failure and cancel both return to StateInited so login can be
							// retried. Only failure reports code 5; cancel reports nothing.
							state = SDKState.StateInited;
							YHLogger.getInstance().setTesting( 4086, 1, "Login onFailure...");
							YHLogger.getInstance().i("Login onFailure...");
							YHSDK.getInstance().onResult(5, "Login onFailure...");

						}

						@Override
						public void onCancel() {
							super.onCancel();
							state = SDKState.StateInited;
							YHLogger.getInstance().setTesting( 4086, 1, "Login onCancel...");
							YHLogger.getInstance().i("Login onCancel...");

						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
				    state = SDKState.StateInited;
					YHSDK.getInstance().onResult(5, e.getMessage()+"Login onError...");

				}
			}

		}

	}

	public void logout() {
		try {

			RoSDK.doLogout();
			// Only a completed login is undone, so a login still in progress stays in StateLogin.
			if (state == SDKState.StateLogined) {
				state = SDKState.StateInited;
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public void pay(YHPayParams params) {

		// Payment needs StateLogined, and any earlier state is reported with code 2.
		if (state.ordinal() < SDKState.StateLogined.ordinal()) {
			YHSDK.getInstance().onResult(2, "The sdk is not inited.");
			return;
		}else {
			if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
				YHSDK.getInstance().onResult(0, "The network now is unavailable");
				return;
			}else {
				try {
					PayInfoBean pib = new PayInfoBean();
					// The extension value serves both as the CP order ID and as the extension.
					pib.setCpOrderID(params.getExtension());
					pib.setMoney(String.valueOf(params.getPrice()) );
					pib.setProductName(params.getProductName());
					pib.setProductDesc(params.getProductDesc()); //商品描述
					pib.setServerID(params.getServerId());  //支付服务器id
					pib.setServerName(params.getServerName());//支付服务器name
					pib.setRoleID(params.getRoleId());
					pib.setRoleName(params.getRoleName());
					pib.setExtension(params.getExtension()); //接收订单号

					YHLogger.getInstance().e("CpOrderID="+params.getExtension());
					YHLogger.getInstance().e("Extension="+params.getExtension());
					YHLogger.getInstance().e("Price="+params.getPrice());
					YHLogger.getInstance().e("ProductName="+params.getProductName());
					YHLogger.getInstance().e("ProductDesc="+params.getProductDesc());
					YHLogger.getInstance().e("ServerId="+params.getServerId());
					YHLogger.getInstance().e("ServerName="+params.getServerName());
					YHLogger.getInstance().e("RoleId="+params.getRoleId());
					YHLogger.getInstance().e("RoleName="+params.getRoleName());
					YHLogger.getInstance().e("========支付测试====");

					RoSDK.doPay(pib, new PayListener() {

						// Success reports code 10, while failure and cancel-or-error both report
						// 11.
						@Override
						public void onPaysSuccess(PayFKBean payFKBean) {
							YHLogger.getInstance().i("========支付成功=========");
							YHSDK.getInstance().onResult(10,"pay success");
							YHLogger.getInstance().setTesting( 4086, 1, "pay success");

						}

						@Override
						public void onPaysFailure() {
							YHLogger.getInstance().i("========pay onPayFailure=========");
							YHSDK.getInstance().onResult(11,"pay onPayFailure");
							YHLogger.getInstance().setTesting( 4086, 1, "pay onPayFailure");

						}

						@Override
						public void onPaysCancelOrError() {

							YHLogger.getInstance().i("========pay cancelled===== 取消支付====");
							YHSDK.getInstance().onResult(11,"pay cancelled.");
							YHLogger.getInstance().setTesting( 4086, 1, "pay cancelled");

						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					YHSDK.getInstance().onResult(11,e.getMessage()+"--pay error");
				}
			}
		}
	}


	public void submitExtraData(UserExtraData userExtraData) {
		//提交用户数据到CP服务器
		if (userExtraData == null) {
			// A null argument returns without any result callback.
			return;
		} else {
			try {
				// Integer.valueOf throws NumberFormatException for a non-numeric role level. The
				// catch below only logs it and reports no result.
				final RoleInfo mRoleInfo = new RoleInfo(userExtraData.getRoleName(),
						Integer.valueOf(userExtraData.getRoleLevel()), String.valueOf(userExtraData.getServerID()), userExtraData.getMoneyNum());

				RoSDK.uploadPlayInfo(mRoleInfo, new UploadPlayInfoListener() {

					@Override
					public void onSuccess(String wrapper) {
						super.onSuccess(wrapper);
						YHLogger.getInstance().i("----------->>> 提交扩展数据成功："+wrapper);
						// Codes 25 and 26 report upload success and failure.
						YHSDK.getInstance().onResult(25,"--user info submit onSuccess--");

					}

					@Override
					public void onFailure(String wrapper) {
						super.onFailure(wrapper);

						YHLogger.getInstance().e("扩展参数提交失败"+wrapper);
						YHSDK.getInstance().onResult(26,"--user info submit onFailure--");
					}
				});

			}catch (final Exception e){
				e.printStackTrace();
				YHLogger.getInstance().e("扩展参数提交失败"+e.getMessage());
			}
		}
	}


	public void switchLogin() {
		if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
			YHSDK.getInstance().onResult(0, "WARNING:The network now is unavailable");
		}else {
			// The account switch is announced before login runs. With no network, neither happens.
			YHSDK.getInstance().onSwitchAccount();
			login();
		}
	}

	public void exitSDK() {
		try {

			// The positive button ends the process the same way as the permission dialog's over().
			// The negative button only dismisses the dialog and reports onCancelQuitResult.
			GameExitDialog mGameExitDialog = new GameExitDialog(YHSDK.getInstance().getContext());
			mGameExitDialog.setPositiveOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGameExitDialog.dismiss();
					RoSDK.hideFloatingView();
					RoSDK.doLogout();
					RoSDK.destroy();

					YHSDK.getInstance().onSureQuitResult();
					YHSDK.getInstance().getContext().finish();

					System.exit(0);
				}
			});
			mGameExitDialog.setNegativeOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGameExitDialog.dismiss();
					YHSDK.getInstance().onCancelQuitResult();
				}
			});
			mGameExitDialog.show();

		} catch (final Exception e) {
			e.printStackTrace();
			// If the dialog cannot be shown, the activity finishes and the process exits without
			// asking.
			YHSDK.getInstance().getContext().finish();
			System.exit(0);
		}

	}

}
