/*
 * Shows the user's wallet: the balance and its expiry, VIP status, and how many call minutes the
 * balance buys. Each onStart requests the balance through ApiRequests2, with this activity as the
 * callback. onResult saves a returned BalanceInfo on TaskExecutor and passes it to showWallet,
 * which fills the views and looks up a call rate to derive the minutes. The wallet field keeps the
 * last shown balance, so a VIP member's click on the VIP recharge row is ignored.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cc.velroro.hotapp.ColorRes;
import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.ConfigStore;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.api.ApiRequests2;
import cc.velroro.hotapp.model.BalanceInfo;
import cc.velroro.hotapp.data.InternationalCodes;
import cc.velroro.hotapp.data.RateInfoDao;
import cc.velroro.hotapp.data.RateRecord;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;
import cc.velroro.hotapp.util.DefaultAvatarLoader;
import hk.taldazo.common.net.RequestResult;
import hk.taldazo.common.net.ResultCallback;
import hk.taldazo.common.task.TaskExecutor;
import hk.taldazo.common.util.DateFormatUtils;

/**
 * 钱包
 */
public class WalletActivity extends BaseActivity implements
		View.OnClickListener, ResultCallback {
	/**
	 * Preferences-backed store that is read for the user token, the current user and the recharge
	 * flow.
	 */
	ConfigStore account;
	private TextView vipSignView, pointView, callFeeView, minutesView,
			rechargeBeVipView, balanceDateView, minTagView;
	private BalanceInfo wallet;
	/**
	 * Created in onCreate and passed to getBalance together with this activity as the callback.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_wallet);
		handler = new Handler();
		account = new SharedPrefsConfigStore(this);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Requests the balance on every start, so coming back to this screen refreshes the shown
		// values.
		loadWallet();
	}

	public void loadWallet() {
		ApiRequests2.getBalance(this,
				UserSession.getCurrentUser(new SharedPrefsConfigStore(this)),
				handler, this);
	}

	private void initViews() {
		callFeeView = (TextView) findViewById(HotappViewIds.tv_call_fee);
		minutesView = (TextView) findViewById(HotappViewIds.tv_min);
		vipSignView = (TextView) findViewById(HotappViewIds.tv_vip_sign);
		rechargeBeVipView = (TextView) findViewById(HotappViewIds.tv_recharge_be_vip);
		balanceDateView = (TextView) findViewById(HotappViewIds.tv_blance_date);
		pointView = (TextView) findViewById(HotappViewIds.tv_point);
		// Placeholder rate text until a balance arrives; when no rate is found for the user, it is
		// replaced by the not_open_line text.
		callFeeView.setText(getString(StringResourceIds.call_max, 0, 0));
		minTagView = (TextView) findViewById(HotappViewIds.tv_min_tag);
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);// 返回
		findViewById(HotappViewIds.rl_des).setOnClickListener(this);// 计费说明
		findViewById(HotappViewIds.tv_rate).setOnClickListener(this);// 费率查询
		findViewById(HotappViewIds.tv_recharge).setOnClickListener(this);// 话费充值
		findViewById(HotappViewIds.tv_sign).setOnClickListener(this);// 签到+
		findViewById(HotappViewIds.tv_recharge_be_vip).setOnClickListener(this);// VIP充值
		findViewById(HotappViewIds.tv_invite).setOnClickListener(this);// 邀请
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_back) {
			finish();
		} else if (id == HotappViewIds.rl_des) {// 计费说明
			DefaultAvatarLoader.showChargeDescription(this);
		} else if (id == HotappViewIds.tv_rate) {// 费率查询
			DefaultAvatarLoader.showCallRates(this);
		} else if (id == HotappViewIds.tv_recharge
				|| id == HotappViewIds.tv_recharge_be_vip) {// 话费充值和vip充值
			if (id == HotappViewIds.tv_recharge_be_vip) {
				// 充值为会员
				if (wallet != null && wallet.getVipLevel() > 0) {
					return;
				}
			}
			DefaultAvatarLoader.startRecharge(this, account);
		} else if (id == HotappViewIds.tv_sign) {
			// 签到
			startActivity(new Intent(this, ShakeActivity.class));
		} else if (id == HotappViewIds.tv_invite) {
			startActivity(new Intent(this, SharePlatformActivity.class));
		}
	}

	/**
	 * Stores the balance first so that onClick sees the current VIP level, then fills the views.
	 */
	private void showWallet(BalanceInfo wallet) {
		this.wallet = wallet;
		pointView.setText(wallet.getBalance());
		if (wallet.getBalanceExpiredDate() != null) {
			balanceDateView.setText(DateFormatUtils.formatDate(wallet.getBalanceExpiredDate()));// 余额过期时间
		} else {
			balanceDateView.setText("");
		}

		// VIP: grey text and no arrow, showing the VIP expiry date, or hiding the row when no date
		// is given.
		if (wallet.getVipLevel() > 0) {
			vipSignView.setText(getString(StringResourceIds.vip_validity));
			rechargeBeVipView.setTextColor(getResources().getColor(
					ColorRes.main_grey));
			rechargeBeVipView.setCompoundDrawables(null, null, null, null);
			if (wallet.getVipExpiredDate() == null) {
				rechargeBeVipView.setVisibility(View.INVISIBLE);
				// VIP余额过期时间
			} else {
				rechargeBeVipView.setVisibility(View.VISIBLE);
				rechargeBeVipView.setText(DateFormatUtils.formatDate(wallet
						.getVipExpiredDate()));
			}
		} else {
			// Not VIP: the row gets an arrow and the blue_purple colour, and the sign reads
			// not_vip.
			rechargeBeVipView.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(DrawableIds.arrow), null);// 充箭头
			vipSignView.setText(getString(StringResourceIds.not_vip));
			rechargeBeVipView.setTextColor(getResources().getColor(
					ColorRes.blue_purple));
		}

		String userApiToken = UserSession.getUserToken(account);
		String inter = UserSession.getCurrentUser(account).getNewCode();
		// Display name for the user's country code, used in both the rate text and the not-open
		// text.
		String code = InternationalCodes.getNameForCode(this, inter );

		// The rate is looked up by the prefix "00" followed by the user token value; with no
		// match, the minutes tag is hidden and the not-open texts are shown.
		RateRecord record = RateInfoDao.findRateByPrefix(this,"00"+userApiToken);
		
		if (record != null) {
			try {
				// Both the balance and the rate must parse as integers; a NumberFormatException
				// lands in the catch and leaves the minutes and rate views as they were.
				int balance = Integer.parseInt(wallet.getBalance());//总话费
				
				int rate = Integer.parseInt(record.getRate());
				
				// A rate of 0 would divide by zero, so the minutes come from the highest rate for
				// the same prefix instead. A null record or a zero rate there ends in the catch
				// below.
				if (rate != 0) {
					minTagView.setVisibility(View.VISIBLE);
					// Integer division truncates: a balance of 250 at a rate of 12 shows 20
					// minutes.
					minutesView.setText(balance / rate + "");
					callFeeView.setText(getString(StringResourceIds.call_max,
							code, rate));
				} else {
					int highestRate = Integer.parseInt(RateInfoDao.findHighestRate(
							this,"00"+UserSession.getUserToken(account)).getRate());
					minTagView.setVisibility(View.VISIBLE);
					minutesView.setText(balance / highestRate + "");
					callFeeView.setText(getString(StringResourceIds.call_max,
							code, highestRate));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			minTagView.setVisibility(View.INVISIBLE);
			callFeeView.setText(getString(StringResourceIds.not_open_line, code));
			minutesView.setText(getString(StringResourceIds.not_open));
		}
	}

	/**
	 * Ignores null or failed results and data of any other type; a BalanceInfo is saved on a
	 * background executor and shown right away.
	 */
	@Override
	public void onResult(RequestResult result) {
		if (result != null && result.isSuccess()) {
			Object obj = result.getData();
			if (obj instanceof BalanceInfo) {
				BalanceInfo info = (BalanceInfo) obj;
				TaskExecutor.execute(new WalletSaveRunnable(this, info));
				showWallet(info);
			}
		}
	}
}
